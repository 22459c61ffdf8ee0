/*
 * Holds one line of a sales ticket: the linked ticket, guider, product and promotion rule, its
 * prices, quantity, discounts and totals, and lists of product attributes and discount types.
 * Values are only stored and returned, and no getter or setter computes or checks anything. clone
 * returns a field-by-field copy whose quantity and two totals are set again through their setters
 * from add(ZERO). Linked objects and lists stay shared between the copy and the original. The
 * refund flag is transient, so Java serialization drops it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 订单项
 */
public class SdkTicketItem implements Serializable, Cloneable {

    /**
     * Fixed stream identifier; if it changes, items serialized before the change can no longer be
     * read back into this class.
     */
    private static final long serialVersionUID = -6784890288361986226L;
    private long uid;
    private SdkTicket sdkTicket;
    private SdkGuider sdkGuider;
    private SdkProduct sdkProduct;
    private SdkPromotionRule sdkPromotionRule;
    private String name;
    private BigDecimal buyPrice;
    private BigDecimal sellPrice;
    private BigDecimal customerPrice;
    private BigDecimal quantity;
    private BigDecimal discount;
    private BigDecimal customerDiscount;
    private BigDecimal totalAmount;
    private BigDecimal totalProfit;
    private String remarks;
    private int isCustomerDiscount;
    private int isCustomerPoint;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private String productAttribute1;
    private String productAttribute2;

    private List<SdkProductAttribute> sdkProductAttributes;
    private List<String> discountTypes;
    /**
     * Marked transient, so it is not written when the item is serialized and reads back as false.
     * clone still copies it, since Object.clone copies every field.
     */
    private transient boolean hasRefund;

    /**
     * Sets only the identifier. Every reference, including quantity and the totals, stays null and
     * the ints stay 0, so clone throws NullPointerException until quantity, totalAmount and
     * totalProfit are set.
     */
    public SdkTicketItem(long uid) {
        this.uid = uid;
    }

    /**
     * Fills every field except remarks, isCustomerPoint, sdkCustomerPassProductCost,
     * sdkProductAttributes, discountTypes and hasRefund, which keep null, 0 or false. Arguments
     * are stored as passed, with no check on sign or on agreement between price, quantity and
     * total.
     */
    public SdkTicketItem(long uid, SdkTicket sdkTicket, SdkGuider sdkGuider,
                         SdkProduct sdkProduct, SdkPromotionRule sdkPromotionRule,
                         String name, BigDecimal buyPrice, BigDecimal sellPrice,
                         BigDecimal customerPrice, BigDecimal quantity, BigDecimal discount,
                         BigDecimal customerDiscount, BigDecimal totalAmount,
                         BigDecimal totalProfit, int isCustomerDiscount, String productAttribute1, String productAttribute2) {
        this.uid = uid;
        this.sdkTicket = sdkTicket;
        this.sdkGuider = sdkGuider;
        this.sdkProduct = sdkProduct;
        this.sdkPromotionRule = sdkPromotionRule;
        this.name = name;
        this.buyPrice = buyPrice;
        this.sellPrice = sellPrice;
        this.customerPrice = customerPrice;
        this.quantity = quantity;
        this.discount = discount;
        this.customerDiscount = customerDiscount;
        this.totalAmount = totalAmount;
        this.totalProfit = totalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.productAttribute1 = productAttribute1;
        this.productAttribute2 = productAttribute2;
    }

    /**
     * Starts from the shallow copy made by Object.clone. This works only because the class
     * implements Cloneable; without that interface super.clone throws CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        SdkTicketItem sdkTicketItem = (SdkTicketItem) super.clone();
        // add(BigDecimal.ZERO) keeps value and scale, e.g. 2.50 plus 0 gives 2.50 with scale
        // max(2, 0) = 2. It also dereferences the field, so a null quantity or total throws
        // NullPointerException here.
        sdkTicketItem.setQuantity(quantity.add(BigDecimal.ZERO));
        sdkTicketItem.setTotalAmount(totalAmount.add(BigDecimal.ZERO));
        sdkTicketItem.setTotalProfit(totalProfit.add(BigDecimal.ZERO));
        // Other references such as sdkTicket, sdkProduct and both lists are the same objects in
        // the copy, so adding to getDiscountTypes() on one shows in the other.
        return sdkTicketItem;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public int getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public String getName() {
        return name;
    }

    public String getProductAttribute1() {
        return productAttribute1;
    }

    public String getProductAttribute2() {
        return productAttribute2;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public String getRemarks() {
        return remarks;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public SdkTicket getSdkTicket() {
        return sdkTicket;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Returns false for an item that went through serialization, whatever was set before, because
     * the field is transient.
     */
    public boolean isHasRefund() {
        return hasRefund;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setDiscountTypes(List<String> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setHasRefund(boolean hasRefund) {
        this.hasRefund = hasRefund;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsCustomerPoint(int isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProductAttribute1(String productAttribute1) {
        this.productAttribute1 = productAttribute1;
    }

    public void setProductAttribute2(String productAttribute2) {
        this.productAttribute2 = productAttribute2;
    }

    /**
     * Also called by clone on the copy. Any BigDecimal is accepted, including null or a negative
     * value.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkCustomerPassProductCost(
            SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setSdkTicket(SdkTicket sdkTicket) {
        this.sdkTicket = sdkTicket;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * Also called by clone. The stored value is never recomputed from price and quantity.
     */
    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
