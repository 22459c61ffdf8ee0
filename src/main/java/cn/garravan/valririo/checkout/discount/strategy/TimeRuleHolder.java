/*
 * Declares an empty package-private class with no fields or methods.
 */
package cn.garravan.valririo.checkout.discount.strategy;

class TimeRuleHolder {
}
