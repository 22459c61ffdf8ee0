/*
 * Decides whether a moment falls inside a rule's allowed time. isAllowedOn first rejects any date
 * in the exclusion list, then, if a time condition is given, parses it into a TimeExpression and
 * checks each calendar field of the moment against it. Date lists are compared as text from
 * DateFormats.formatDate, and the expression is parsed again on every call.
 */
package cn.garravan.valririo.checkout.discount.strategy;

import cn.garravan.valririo.checkout.util.DateFormats;

import java.util.Calendar;
import java.util.Date;

public class TimeRuleMatcher
{
    /**
     * 判定日期是否匹配时间表达式
     * @param dateTime 待判定日期对象
     * @param expression 解析后的时间表达式
     * @return 时间是否匹配
     */
    private static boolean matches(Date dateTime, TimeExpression expression) {
        // Calendar.getInstance uses the default time zone and locale, so the fields tested depend
        // on the JVM's settings.
        Calendar cal  = Calendar.getInstance();
        cal.setTime(dateTime);

        if(!expression.matchesSecond(cal.get(Calendar.SECOND))) return false;
        if(!expression.matchesMinute(cal.get(Calendar.MINUTE))) return false;
        if(!expression.matchesHour(cal.get(Calendar.HOUR_OF_DAY))) return false;
        if(!expression.matchesDayOfMonth(cal.get(Calendar.DAY_OF_MONTH))) return false;
        // Calendar.MONTH counts from 0, so January matches a month field of "0"; DAY_OF_WEEK runs
        // from 1 for Sunday to 7 for Saturday.
        if(!expression.matchesMonth(cal.get(Calendar.MONTH))) return false;
        if(!expression.matchesDayOfWeek(cal.get(Calendar.DAY_OF_WEEK))) return false;

        return true;
    }

    /**
     * 指定日期是否匹配日期列表日期
     * @param dateTime 待判定日期对象
     * @param dateList 以逗号分隔的日期列表
     * @return 日期是否在列表中
     */
    public static boolean matchesDateList(Date dateTime, String dateList) {

        boolean matched = false;

        // A null or blank list returns false before dateTime is checked, so a null date is
        // rejected only when there is a list to compare against.
        if(dateList != null) {
            dateList = dateList.trim();
            if(!"".equals(dateList)) {
                if(dateTime == null) throw new IllegalArgumentException("argumet dateTime is null");

                String targetDate = DateFormats.formatDate(dateTime);

                // The regex splits on runs of commas, so "a,,b" yields two entries; each entry is
                // trimmed before the text comparison.
                String[] dates = dateList.split(",{1,}");

                for(String date: dates)
                {
                    if (null == date) {
                        continue;
                    }
                    if(targetDate.equals(date.trim())) // 日期匹配
                    {
                        matched = true;
                        break;
                    }
                }
            }
        }

        return matched;
    }

    /**
     * 判定指定日期是否允许符合时间条件
     * @param dateTime 待判定日期对象
     * @param timeConition 时间表达式，为空时视为满足
     * @param excludeDateList 排除的日期列表
     * @return 是否允许
     */
    public static boolean isAllowedOn(Date dateTime,String timeConition,String excludeDateList){
        // An excluded date always wins; after that a null or blank condition allows the moment,
        // and any other condition is trimmed and matched.
        return (matchesDateList(dateTime,excludeDateList) ? false : ((timeConition==null || "".equals(timeConition.trim()))? true: matchesTimeExpression(dateTime,timeConition.trim())));
        }

    /**
     * 判定日期是否匹配时间表达式
     * @param dateTime 待 判定日期对象 不能为null
     * @param conExpression 时间表达式 不能为null
     * @return 时间是否匹配
     */
    public static boolean matchesTimeExpression(Date dateTime, String conExpression) {
        if(dateTime == null) throw new IllegalArgumentException("argumet dateTime is null");
        if(conExpression == null) throw new IllegalArgumentException("argumet conExpression is null");
        conExpression = conExpression.trim();
        if("".equals(conExpression)) throw new IllegalArgumentException("argumet conExpression is empty");

        return matches(dateTime,parseTimeExpression(conExpression));
    }

    /**
     * 解析时间表达式并构造TimeExpression对象
     * @param timeExpression 时间表达式
     * @return TimeExpression对象
     */
    private static TimeExpression parseTimeExpression(String timeExpression)
    {
        String[] values = null;

        // Fields are split on runs of spaces only and read as seconds, minutes, hours, day of
        // month, month and day of week; fields after the sixth are not stored. For example "0 30 9
        // * * 2,3" matches 09:30:00 on Mondays and Tuesdays.
        values = timeExpression.split(" {1,}");

        if(values.length < 6)
            throw new TimeExpressionException("时间表达式有误 :" + timeExpression);

        TimeExpression expression = new TimeExpression();

        expression.seconds = values[0];
        expression.minutes = values[1];
        expression.hours = values[2];
        expression.daysOfMonth = values[3];
        expression.months = values[4];
        expression.daysOfWeek = values[5];

        if(values.length >= 7) {

        }

        return expression;
    }
}
