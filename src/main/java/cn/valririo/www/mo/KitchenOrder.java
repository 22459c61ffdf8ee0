/*
 * An order for the kitchen, sent as a print job. It holds the number name, payment methods, order
 * type, meal notice, time, state, product items, cashier and customer text, plus the sending
 * account. toPrintStrings does not format text lines; it hands the printer side the whole object
 * as JSON built by the shared Gson from JsonUtil.
 */
package cn.valririo.www.mo;

import cn.valririo.www.hardware.receipt.PrintJob;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class KitchenOrder extends PrintJob implements Serializable {
    /**
     * Values for orderState: 0 is normal, 1 is ORDER_STATE_MDF and -1 is deleted.
     */
    public static final int ORDER_STATE_NORMAL = 0;
    public static final int ORDER_STATE_MDF = 1;
    public static final int ORDER_STATE_DEL = -1;

    private static final long serialVersionUID = -1325430642536918249L;

    private String account;
    private String password;
    private long uid;
    private String numberName;
    private List<SdkTicketPayment> payMethods;
    private String orderType;
    private int mealnotice;
    private String datetime;
    private int orderState;
    private List<SdkKitchenProductItem> productItems;
    private String cashierName;
    private String customerInfo;

    public KitchenOrder() {
    }

    /**
     * Assigns every field directly, and the lists are kept by reference. Later changes to those
     * lists therefore show up in the JSON that toPrintStrings produces.
     */
    public KitchenOrder(String account, String password, long uid, String numberName, List<SdkTicketPayment> payMethods, String orderType, int mealnotice, String datetime, int orderState, List<SdkKitchenProductItem> productItems, String cashierName, String customerInfo) {
        this.account = account;
        this.password = password;
        this.uid = uid;
        this.numberName = numberName;
        this.payMethods = payMethods;
        this.orderType = orderType;
        this.mealnotice = mealnotice;
        this.datetime = datetime;
        this.orderState = orderState;
        this.productItems = productItems;
        this.cashierName = cashierName;
        this.customerInfo = customerInfo;
    }

    public String getAccount() {
        return account;
    }

    public String getCashierName() {
        return cashierName;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getMealnotice() {
        return mealnotice;
    }

    public String getNumberName() {
        return numberName;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getOrderType() {
        return orderType;
    }

    public String getPassword() {
        return password;
    }

    public List<SdkTicketPayment> getPayMethods() {
        return payMethods;
    }

    public List<SdkKitchenProductItem> getProductItems() {
        return productItems;
    }

    public long getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setCashierName(String cashierName) {
        this.cashierName = cashierName;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setMealnotice(int mealnotice) {
        this.mealnotice = mealnotice;
    }

    public void setNumberName(String numberName) {
        this.numberName = numberName;
    }

    public void setOrderState(int orderState) {
        this.orderState = orderState;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPayMethods(List<SdkTicketPayment> payMethods) {
        this.payMethods = payMethods;
    }

    public void setProductItems(List<SdkKitchenProductItem> productItems) {
        this.productItems = productItems;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public List<String> toPrintStrings() {
        // The result always holds exactly one element, so the list is sized 1. The JSON is built
        // on each call and reflects the field values at that moment.
        List<String> json = new ArrayList<>(1);
        json.add(JsonUtil.getGson().toJson(this));
        return json;
    }

}
