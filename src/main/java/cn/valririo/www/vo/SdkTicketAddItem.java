/*
 * Describes one line item of a new sales ticket: product, guider and promotion ids, a name and two
 * attribute strings, and the price, quantity, discount, totals and cost as BigDecimal. It also
 * holds customer discount and price with an int flag, discount type strings, an optional
 * pass-product usage record written under the JSON key "customerPassProductCost", and a list of
 * attribute entries. usePassProduct reads the usage record to decide whether a pass covered this
 * line.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * SdkTicketAddItem SDK销售单明细对象
 */
public class SdkTicketAddItem implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it breaks reading of earlier streams.
     */
    private static final long serialVersionUID = -779641075927603767L;

    /**
     * Only the attribute list gets a default empty value; discountTypes and every BigDecimal stay
     * null until they are set or filled from JSON.
     */
    public SdkTicketAddItem() {
        ticketItemAttributes = new ArrayList<>();
    }

    /**
     * 所属商品编号
     */
    private long productUid;

    /**
     * 所属导购员编号
     */
    private long guiderUid;

    /**
     * 商品名称
     */
    private String name;

    /**
     * 商品属性1
     */
    private String productAttribute1;

    /**
     * 商品属性2
     */
    private String productAttribute2;

    /**
     * 商品活动编号
     */
    private long promotionRuleUid;

    /**
     * 售价
     */
    private BigDecimal sellPrice;

    /**
     * 数量
     */
    private BigDecimal quantity;

    /**
     * 折扣
     */
    private BigDecimal discount;

    /**
     * 总价
     */
    private BigDecimal totalAmount;

    /**
     * 总利润
     */
    private BigDecimal totalProfit;

    /**
     * 客户折扣
     */
    private BigDecimal customerDiscount;

    /**
     * 客户价格
     */
    private BigDecimal customerPrice;

    /**
     * 是否客户价格或折扣
     */
    private int isCustomerDiscount;

    /**
     * 单品折扣信息
     */
    private List<String> discountTypes;

    /**
     * 成本
     */
    private BigDecimal buyPrice;

    /**
     * 客户维度使用了套餐的数据信息
     */
    @SerializedName("customerPassProductCost")
    private SdkCustomerPassProductCost sdkcustomerPassProductCost;

    /**
     * 属性列表
     */
    private List<SdkTicketAddItemAttribute> ticketItemAttributes;



    /**
     * 是否使用了套餐抵扣
     */
    public boolean usePassProduct() {
        // The null check comes first and short-circuits, so the getters are never called on a
        // missing record. The result is true only when both uid and useTime are positive: uid 5
        // with useTime 0 gives false, uid 0 with useTime 2 gives false, and uid 5 with useTime 2
        // gives true.
        return sdkcustomerPassProductCost != null && sdkcustomerPassProductCost.getUid() > 0L && sdkcustomerPassProductCost.getUseTime() > 0;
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

    /**
     * May return null, since the constructor does not create this list.
     */
    public List<String> getDiscountTypes() {
        return discountTypes;
    }

    public long getGuiderUid() {
        return guiderUid;
    }

    /**
     * An int flag rather than a boolean, stored as given; it is separate from the customerDiscount
     * and customerPrice values.
     */
    public int getIsCustomerDiscount() {
        return isCustomerDiscount;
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

    public long getProductUid() {
        return productUid;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * The JSON key comes from the annotation and not from the field name, so renaming the field
     * keeps the JSON unchanged, but editing the annotation value breaks existing payloads.
     */
    public SdkCustomerPassProductCost getSdkcustomerPassProductCost() {
        return sdkcustomerPassProductCost;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    /**
     * Returns the stored list itself, so attributes added through it become part of the item.
     */
    public List<SdkTicketAddItemAttribute> getTicketItemAttributes() {
        return ticketItemAttributes;
    }

    /**
     * Stored as given; nothing here computes it from sellPrice, quantity or discount.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public BigDecimal getTotalProfit() {
        return totalProfit;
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

    public void setGuiderUid(long guiderUid) {
        this.guiderUid = guiderUid;
    }

    public void setIsCustomerDiscount(int isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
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

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSdkcustomerPassProductCost(SdkCustomerPassProductCost sdkcustomerPassProductCost) {
        this.sdkcustomerPassProductCost = sdkcustomerPassProductCost;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * Replaces the list; passing null removes the empty-list default, and getTicketItemAttributes
     * then returns null.
     */
    public void setTicketItemAttributes(List<SdkTicketAddItemAttribute> ticketItemAttributes) {
        this.ticketItemAttributes = ticketItemAttributes;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalProfit(BigDecimal totalProfit) {
        this.totalProfit = totalProfit;
    }
}
