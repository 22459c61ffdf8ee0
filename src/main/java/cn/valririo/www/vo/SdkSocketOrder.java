/*
 * Carries an order received from the server (来自服务器网络订单) with customer details, line items, and
 * totals kept as strings. It also holds delivery type, reservation time, payment method and
 * comment. @SerializedName pins the JSON keys for the first twelve fields, and the last four use
 * their field names. Identity is the id alone: equals and hashCode ignore every other field.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 来自服务器网络订单
 */

public class SdkSocketOrder implements Serializable {
    private static final long serialVersionUID = 6191396276827159129L;
    /**
     * Codes for deliveryType. The field defaults to 0, which is DELIVERY_TYPE_TAKE_OUT, so an
     * order never given setDeliveryType reads as take-out.
     */
    public static final int DELIVERY_TYPE_TAKE_OUT = 0;
    public static final int DELIVERY_TYPE_BYS = 1;
    public static final int DELIVERY_TYPE_TAKE_STORE = 2;
    public static final int DELIVERY_TYPE_BOOK = 3;

    /**
     * Values expected in paymentMethod. Compare them with equals, because the constructor and
     * setter store whatever String is passed.
     */
    public static final String PAY_CUSTOMER_BALANCE = "CustomerBalance";
    public static final String PAY_CASH = "Cash";
    public static final String PAY_CUSTOMER_BANK = "Bank";

    @SerializedName("id")
    private long id;
    @SerializedName("datetime")
    private String datetime;
    @SerializedName("customerNumber")
    private String customerNumber;
    @SerializedName("customerName")
    private String customerName;
    @SerializedName("customerTel")
    private String customerTel;
    @SerializedName("customerAddress")
    private String customerAddress;
    /**
     * This is the one key that differs from its field name: JSON "orderItems" maps to
     * sdkSocketOrderItems.
     */
    @SerializedName("orderItems")
    private List<SdkSocketOrderItem> sdkSocketOrderItems;
    /**
     * Discount, totals and quantity are strings. Callers must parse them, for example with new
     * BigDecimal, and must handle null or non-numeric text.
     */
    @SerializedName("discount")
    private String discount;
    @SerializedName("totalAmount")
    private String totalAmount;
    @SerializedName("totalProfit")
    private String totalProfit;
    @SerializedName("totalQuantity")
    private String totalQuantity;
    @SerializedName("orderNo")
    private String orderNo;

    private int deliveryType;
    private String reservationTime;
    private String paymentMethod;
    private String comment;

    /**
     * The constructor takes paymentMethod and comment but not deliveryType or reservationTime,
     * which stay 0 and null until their setters run. The item list is stored by reference.
     */
    public SdkSocketOrder(long id, String datetime, String customerNumber, String customerName, String customerTel, String customerAddress, List<SdkSocketOrderItem> sdkSocketOrderItems, String discount, String totalAmount, String totalProfit, String totalQuantity, String orderNo, String paymentMethod, String comment) {
        this.id = id;
        this.datetime = datetime;
        this.customerNumber = customerNumber;
        this.customerName = customerName;
        this.customerTel = customerTel;
        this.customerAddress = customerAddress;
        this.sdkSocketOrderItems = sdkSocketOrderItems;
        this.discount = discount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.totalQuantity = totalQuantity;
        this.orderNo = orderNo;
        this.paymentMethod = paymentMethod;
        this.comment = comment;
    }

    @Override
    public boolean equals(Object obj) {
        boolean b = false;
        if (obj != null) {
            // The exact class check excludes subclasses, so only another SdkSocketOrder with the
            // same id is equal.
            if (obj.getClass() == SdkSocketOrder.class) {
                SdkSocketOrder item = (SdkSocketOrder) obj;
                b = this.id == item.id;
            }
        }
        return b;
    }

    @Override
    public int hashCode() {
        // Folds the high and low 32 bits of id with XOR, consistent with equals on id.
        return (int) (id ^ (id >>> 32));
    }

    public String getComment() {
        return comment;
    }

    public String getCustomerAddress() {
        return customerAddress;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getDeliveryType() {
        return deliveryType;
    }

    public String getDiscount() {
        return discount;
    }

    public long getId() {
        return id;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public String getReservationTime() {
        return reservationTime;
    }

    public List<SdkSocketOrderItem> getSdkSocketOrderItems() {
        return sdkSocketOrderItems;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCustomerAddress(String customerAddress) {
        this.customerAddress = customerAddress;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDeliveryType(int deliveryType) {
        this.deliveryType = deliveryType;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public void setReservationTime(String reservationTime) {
        this.reservationTime = reservationTime;
    }

    /**
     * The setter is named setSocketOrderItems while the getter is getSdkSocketOrderItems. Bean
     * introspection therefore sees two property names, one readable only and one writable only.
     */
    public void setSocketOrderItems(List<SdkSocketOrderItem> sdkSocketOrderItems) {
        this.sdkSocketOrderItems = sdkSocketOrderItems;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(String totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }
}
