/*
 * Describes one basket line: its product, quantity, unit sell price, customer and manual
 * discounts, barcode, point fields, a disableEntireDiscount flag, a property bag and an extra
 * price. It is a mutable holder, and BasketItemDiscountCollection.add changes the quantity of
 * stored items when it merges discounts.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 记录购物车中的单个商品
 */
public class BasketItem {
    /**
     * 基本属性
     */
    private long productUid;
    private BigDecimal quantity;
    private BigDecimal sellPrice;
    private BigDecimal customerDiscount;
    private BigDecimal manualDiscount;

    private String barcode;

    private int isPoint;
    private BigDecimal rewardPoint;
    private boolean disableEntireDiscount;
    /**
     * Created with each instance, so a new item always has a bag to read from.
     */
    private PropertyBag propertyBag = new PropertyBag();

    /**
     * Starts at zero rather than null, unlike the other BigDecimal fields, so it can be added to
     * without a null check.
     */
    private BigDecimal additionalPrice = BigDecimal.ZERO;

    /**
     * Leaves quantity, prices and discounts null, so callers must set them before doing any
     * arithmetic on them.
     */
    public BasketItem() {
    }

    /**
     * Sets only the pricing core; barcode and rewardPoint stay null, isPoint stays 0 and
     * disableEntireDiscount stays false.
     */
    public BasketItem(long productUid, BigDecimal quantity, BigDecimal sellPrice, BigDecimal customerDiscount, BigDecimal manualDiscount) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.sellPrice = sellPrice;
        this.customerDiscount = customerDiscount;
        this.manualDiscount = manualDiscount;
    }

    public BigDecimal getAdditionalPrice() {
        return additionalPrice;
    }

    public void setAdditionalPrice(BigDecimal additionalPrice) {
        this.additionalPrice = additionalPrice;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public boolean isDisableEntireDiscount() {
        return disableEntireDiscount;
    }

    public void setDisableEntireDiscount(boolean disableEntireDiscount) {
        this.disableEntireDiscount = disableEntireDiscount;
    }

    public int getIsPoint() {
        return isPoint;
    }

    public void setIsPoint(int isPoint) {
        this.isPoint = isPoint;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public PropertyBag getPropertyBag() {
        return propertyBag;
    }

    public void setPropertyBag(PropertyBag propertyBag) {
        this.propertyBag = propertyBag;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Also called when discounts are merged, which adds the incoming quantity: for example, 1 plus
     * 3 gives 4.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(BigDecimal rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }
}
