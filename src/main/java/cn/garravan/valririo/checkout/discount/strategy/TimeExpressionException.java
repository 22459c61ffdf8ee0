/*
 * Unchecked exception that TimeRuleMatcher throws when a time expression has fewer than six
 * fields.
 */
package cn.garravan.valririo.checkout.discount.strategy;

 class TimeExpressionException extends RuntimeException {
    private static final long serialVersionUID = 4931769980672027319L;

    public TimeExpressionException(String message) {
        super(message);
    }

}
