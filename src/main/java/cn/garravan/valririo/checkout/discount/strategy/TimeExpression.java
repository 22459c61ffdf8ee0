/*
 * Holds the six text fields of a parsed time expression and tests one calendar field at a time
 * against them; TimeRuleMatcher fills the fields directly and then calls each matcher in turn.
 */
package cn.garravan.valririo.checkout.discount.strategy;

class TimeExpression {
    String seconds;
    String minutes;
    String hours;
    String daysOfMonth;
    String months;
    String daysOfWeek;
    /**
     * A condition of "?" or "*" accepts any value; otherwise it is a comma list of integers
     * compared for exact equality, so "5,10" matches 5 or 10 only.
     */
    protected boolean matchesValue(int value, String condition) {
        if("?".equals(condition) || "*".equals(condition)) return true;

        String[] conditionValues = condition.split(",");

        for(String conditionValue : conditionValues) {

            // Each entry is parsed with Integer.valueOf, so a range such as "1-5" or a space after
            // a comma throws NumberFormatException.
            if(value == Integer.valueOf(conditionValue)) return true;
        }

        return false;
    }

    protected boolean matchesSecond(int second)
    {
        return matchesValue(second, seconds);
    }

    protected boolean matchesMinute(int minute)
    {
        return matchesValue(minute, minutes);
    }

    protected boolean matchesHour(int hour)
    {
        return matchesValue(hour,hours);
    }

    protected boolean matchesDayOfMonth(int dayOfMonth)
    {
        return matchesValue(dayOfMonth,daysOfMonth);
    }

    protected boolean matchesMonth(int month)
    {
        return matchesValue(month, months);
    }

    protected boolean matchesDayOfWeek(int dayOfWeek)
    {
        return matchesValue(dayOfWeek, daysOfWeek);
    }
}
