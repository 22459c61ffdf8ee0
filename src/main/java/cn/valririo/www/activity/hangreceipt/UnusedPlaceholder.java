package cn.valririo.www.activity.hangreceipt;

/**
 * Declares an empty package-private class with no fields or methods.
 */
class UnusedPlaceholder {
}
