/*
 * Lists the reasons a basket item can be discounted, each with a numeric code read through
 * getTypeValue.
 */
package cn.garravan.valririo.checkout.vo;

public enum DiscountType {
    NONE(0),
    PROMOTION_GIFT(1),
    PROMOTION_PRODUCT_REDEMPTION(2),
    PROMOTION_PRODUCT_DISCOUNT(3),
    PROMOTION_PRODUCT_HALF_PRICE(4),
    CUSTOMER_DISCOUNT(5),
    ITEM_MANUAL_DISCOUNT(6),
    PROMOTION_COMBO(7),
    PROMOTION_CASH_BACK(8),
    CUSTOMER_PASS_PRODUCT_DISCOUNT(9),
    CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT(10),
    CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT(11),
    ENTIRE_DISCOUNT(12),
    /**
     * Its code, 100, sits apart from the 0 to 12 run of the others.
     */
    ENJOY_CUSTOMER_DISCOUNT(100);

    int typeValue;

    DiscountType(int typeValue) {
        this.typeValue = typeValue;
    }

    /**
     * Prints a constant, its code, and the code found by name; valueOf throws
     * IllegalArgumentException for an unknown name.
     */
    public static void main(String[] args) {
        System.out.println(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
        System.out.println(DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.getTypeValue());
        System.out.println(valueOf("CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT").getTypeValue());
    }

    public int getTypeValue() {
        return typeValue;
    }
}
