/*
 * One order status entry parsed by Gson, adding a quantity to the inherited local order number and
 * payment method.
 */
package cn.valririo.www.net;

public class OrderStatusItem extends OrderPaymentInfo {

    private int quantity;

    public int getQuantity() {
        return quantity;
    }
}
