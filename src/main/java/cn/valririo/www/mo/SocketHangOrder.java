/*
 * Serializable record of one hung order that passes through Gson. It holds the order totals, its
 * line items, the member, the area, the tables, the party size and a serving flag. Several fields
 * are written to and read from JSON under different names, so the Java field name and the wire key
 * do not always match. The large constructor fills every field except sdkRestaurantArea, which
 * stays null until setSdkRestaurantArea is called or Gson fills it.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * HangeJobImp is implemented here, but this class defines no methods beyond its getters and
 * setters.
 */
public class SocketHangOrder implements HangeJobImp, Serializable {

    private static final long serialVersionUID = 4781948308667217311L;

    /**
     * FLAG_SERVING and FLAG_UNSERVING are the two values named for flag. setFlag still accepts any
     * Integer, including null.
     */
    public static final int FLAG_SERVING = 1; // 已上菜
    public static final int FLAG_UNSERVING = 0; // 未上菜

    /**
     * The default of 0 applies only when the constructor is skipped, for example when Gson builds
     * the object. The constructor always overwrites it with its flag argument, even if that
     * argument is null.
     */
    private Integer flag = 0;// 是否已上菜
    private long cashierUid;
    private String datetime;
    private BigDecimal discount;
    private String foodType;
    /**
     * The list is stored by reference in both the constructor and setItems, so changes the caller
     * makes to the list later are visible through getItems.
     */
    private List<SocketHangOrderItem> items;
    private int locked;
    private BigDecimal memberAmount;
    private BigDecimal memberPoint;
    private BigDecimal netAmount;
    private BigDecimal netProfit;
    private long number;
    private String payment;
    private int refund;
    private int reversed;
    private int sent;
    /**
     * Gson reads and writes this field under the JSON key "tabletNO", not "markNO".
     */
    @SerializedName("tabletNO")
    private String markNO;
    private long uid;
    @SerializedName("member")
    private SdkCustomer sdkCustomer;
    @SerializedName("area")
    private SdkRestaurantArea sdkRestaurantArea;
    @SerializedName("tableList")
    private List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * Gson maps the JSON key "peoples" to count.
     */
    @SerializedName("peoples")
    private int count;
    /**
     * The JSON key "markNO" fills this long sameId field, not the String markNO field. Renaming
     * either field or either annotation changes which JSON value ends up where.
     */
    @SerializedName("markNO")
    private long sameId;
    /**
     * servingTime is a plain String, and nothing in this class parses it or checks it against
     * flag.
     */
    private String servingTime;

    /**
     * Every argument is assigned directly. The items and table lists keep the caller's references,
     * and a null flag is kept as null. sdkRestaurantArea is not among the parameters.
     */
    public SocketHangOrder(long cashierUid, String datetime, BigDecimal discount, String foodType, List<SocketHangOrderItem> items, int locked, BigDecimal memberAmount, BigDecimal memberPoint, BigDecimal netAmount, BigDecimal netProfit, long number, String payment, int refund, int reversed, int sent, String markNO, long uid, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables, int count, long sameId, Integer flag, String servingTime) {
        this.cashierUid = cashierUid;
        this.datetime = datetime;
        this.discount = discount;
        this.foodType = foodType;
        this.items = items;
        this.locked = locked;
        this.memberAmount = memberAmount;
        this.memberPoint = memberPoint;
        this.netAmount = netAmount;
        this.netProfit = netProfit;
        this.number = number;
        this.payment = payment;
        this.refund = refund;
        this.reversed = reversed;
        this.sent = sent;
        this.markNO = markNO;
        this.uid = uid;
        this.sdkCustomer = sdkCustomer;
        this.sdkRestaurantTables = sdkRestaurantTables;
        this.count = count;
        this.sameId = sameId;
        this.flag = flag;
        this.servingTime = servingTime;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public int getCount() {
        return count;
    }

    public String getDatetime() {
        return datetime;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    /**
     * Because the result is an Integer, comparing it with FLAG_SERVING through unboxing throws
     * NullPointerException if the order was built with a null flag.
     */
    public Integer getFlag() {
        return flag;
    }

    public String getFoodType() {
        return foodType;
    }

    public List<SocketHangOrderItem> getItems() {
        return items;
    }

    public int getLocked() {
        return locked;
    }

    public String getMarkNO() {
        return markNO;
    }

    public BigDecimal getMemberAmount() {
        return memberAmount;
    }

    public BigDecimal getMemberPoint() {
        return memberPoint;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public BigDecimal getNetProfit() {
        return netProfit;
    }

    public long getNumber() {
        return number;
    }

    public String getPayment() {
        return payment;
    }

    public int getRefund() {
        return refund;
    }

    public int getReversed() {
        return reversed;
    }

    public long getSameId() {
        return sameId;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    /**
     * This returns null for objects made with the constructor until setSdkRestaurantArea is
     * called.
     */
    public SdkRestaurantArea getSdkRestaurantArea() {
        return sdkRestaurantArea;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public int getSent() {
        return sent;
    }

    public String getServingTime() {
        return servingTime;
    }

    public long getUid() {
        return uid;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setFoodType(String foodType) {
        this.foodType = foodType;
    }

    public void setItems(List<SocketHangOrderItem> items) {
        this.items = items;
    }

    public void setLocked(int locked) {
        this.locked = locked;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setMemberAmount(BigDecimal memberAmount) {
        this.memberAmount = memberAmount;
    }

    public void setMemberPoint(BigDecimal memberPoint) {
        this.memberPoint = memberPoint;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public void setNetProfit(BigDecimal netProfit) {
        this.netProfit = netProfit;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }

    public void setRefund(int refund) {
        this.refund = refund;
    }

    public void setReversed(int reversed) {
        this.reversed = reversed;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public void setSdkRestaurantArea(SdkRestaurantArea sdkRestaurantArea) {
        this.sdkRestaurantArea = sdkRestaurantArea;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public void setSent(int sent) {
        this.sent = sent;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
