/*
 * Serializable line item of a hung order. It carries pricing, discount and profit amounts, product
 * identifiers, quantity, remarks, a serving flag and serving time, and a list of guider uids.
 * SocketHangOrder keeps these in its items list. The constructor fills every field except
 * specifiedPrice, which is set only through setSpecifiedPrice. No annotations rename fields, so
 * Gson uses the Java field names as the JSON keys.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute4Hang;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SocketHangOrderItem implements Serializable {

    private static final long serialVersionUID = 8007771329132293493L;

    /**
     * These are the same two flag values as in SocketHangOrder, but setFlag accepts any Integer,
     * including null.
     */
    public static final int FLAG_SERVING = 1; // 已上菜
    public static final int FLAG_UNSERVING = 0; // 未上菜

    /**
     * The BigDecimal amounts are stored exactly as given, with no scale, sign or null check. Any
     * rounding must happen before they are set.
     */
    private BigDecimal discount;
    private BigDecimal memberDiscount;
    private BigDecimal netAmount;
    private BigDecimal netProfit;
    private long orderUid;
    private BigDecimal productBuyingPrice;
    /**
     * This is an int rather than a boolean, so the class accepts any integer value here.
     */
    private int productIsMemberDiscount;
    private BigDecimal productMemberPrice;
    private String productName;
    private BigDecimal productSellingPrice;
    private long productUid;
    private long promotionUid;
    /**
     * As a BigDecimal, the quantity can hold fractional values such as 0.5.
     */
    private BigDecimal quantity;
    private long uid;
    private String remark;// 备注
    private List<SdkProductAttribute4Hang> existingRemarks;// 已有备注
    /**
     * Unlike SocketHangOrder.flag, this has no default value, so it is null whenever the
     * constructor receives null or Gson finds no value.
     */
    private Integer flag;// 是否已上菜
    /**
     * The field name uses a lowercase t, unlike SocketHangOrder.servingTime, so the JSON key is
     * "servingtime" in this class and "servingTime" in that one.
     */
    private String servingtime;
    /**
     * specifiedPrice is not a constructor parameter, so it stays null until setSpecifiedPrice is
     * called or Gson reads a value for it.
     */
    private BigDecimal specifiedPrice;
    /**
     * The list is stored by reference in both the constructor and setGuiderUids.
     */
    private List<Long> guiderUids;

    /**
     * Each argument is assigned directly, except remark, which goes through setRemark. setRemark
     * only stores the value, so the result is the same as direct assignment. The lists keep the
     * caller's references.
     */
    public SocketHangOrderItem(BigDecimal discount, BigDecimal memberDiscount, BigDecimal netAmount, BigDecimal netProfit, long orderUid, BigDecimal productBuyingPrice, int productIsMemberDiscount, BigDecimal productMemberPrice, String productName, BigDecimal productSellingPrice, long productUid, long promotionUid, BigDecimal quantity, long uid, String remark, List<SdkProductAttribute4Hang> existingRemarks, Integer flag, String servingtime, List<Long> guiderUids) {
        this.discount = discount;
        this.memberDiscount = memberDiscount;
        this.netAmount = netAmount;
        this.netProfit = netProfit;
        this.orderUid = orderUid;
        this.productBuyingPrice = productBuyingPrice;
        this.productIsMemberDiscount = productIsMemberDiscount;
        this.productMemberPrice = productMemberPrice;
        this.productName = productName;
        this.productSellingPrice = productSellingPrice;
        this.productUid = productUid;
        this.promotionUid = promotionUid;
        this.quantity = quantity;
        this.uid = uid;
        this.setRemark(remark);
        this.existingRemarks = existingRemarks;
        this.flag = flag;
        this.servingtime = servingtime;
        this.guiderUids = guiderUids;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<SdkProductAttribute4Hang> getExistingRemarks() {
        return existingRemarks;
    }

    public Integer getFlag() {
        return flag;
    }

    public List<Long> getGuiderUids() {
        return guiderUids;
    }

    public BigDecimal getMemberDiscount() {
        return memberDiscount;
    }

    public BigDecimal getNetAmount() {
        return netAmount;
    }

    public BigDecimal getNetProfit() {
        return netProfit;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public BigDecimal getProductBuyingPrice() {
        return productBuyingPrice;
    }

    public int getProductIsMemberDiscount() {
        return productIsMemberDiscount;
    }

    public BigDecimal getProductMemberPrice() {
        return productMemberPrice;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getProductSellingPrice() {
        return productSellingPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemark() {
        return remark;
    }

    public String getServingtime() {
        return servingtime;
    }

    /**
     * This returns null unless setSpecifiedPrice has been called or Gson filled the field.
     */
    public BigDecimal getSpecifiedPrice() {
        return specifiedPrice;
    }

    public long getUid() {
        return uid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setExistingRemarks(List<SdkProductAttribute4Hang> existingRemarks) {
        this.existingRemarks = existingRemarks;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setGuiderUids(List<Long> guiderUids) {
        this.guiderUids = guiderUids;
    }

    public void setMemberDiscount(BigDecimal memberDiscount) {
        this.memberDiscount = memberDiscount;
    }

    public void setNetAmount(BigDecimal netAmount) {
        this.netAmount = netAmount;
    }

    public void setNetProfit(BigDecimal netProfit) {
        this.netProfit = netProfit;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public void setProductBuyingPrice(BigDecimal productBuyingPrice) {
        this.productBuyingPrice = productBuyingPrice;
    }

    public void setProductIsMemberDiscount(int productIsMemberDiscount) {
        this.productIsMemberDiscount = productIsMemberDiscount;
    }

    public void setProductMemberPrice(BigDecimal productMemberPrice) {
        this.productMemberPrice = productMemberPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSellingPrice(BigDecimal productSellingPrice) {
        this.productSellingPrice = productSellingPrice;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServingtime(String servingtime) {
        this.servingtime = servingtime;
    }

    public void setSpecifiedPrice(BigDecimal specifiedPrice) {
        this.specifiedPrice = specifiedPrice;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
