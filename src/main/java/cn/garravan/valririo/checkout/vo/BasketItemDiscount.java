/*
 * Records one discount granted to a product: the amount, the promotion rule and pass product that
 * produced it, the quantity and unit sell price it covers, its discount types and the basket items
 * involved. BasketItemDiscountCollection compares and merges these records, so discount and
 * quantity must be set before a record is added there.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class BasketItemDiscount {
    private BigDecimal discount;
    private long productUid;
    private Long promotionRuleUid;
    private BigDecimal quantity;
    private BigDecimal basketItemSellPrice;
    /**
     * Kept free of duplicates through addDiscountType, because merging compares these lists by
     * size and membership.
     */
    private List<DiscountType> discountTypes = new ArrayList<>();
    private List<BasketItem> basketItems = new ArrayList<>();
    private Long appliedCustomerPassProductUid;

    /**
     * Only productUid is set here; discount and quantity stay null until their setters run.
     */
    public BasketItemDiscount(long productUid) {
        this.productUid = productUid;
    }

    /**
     * Adds the type only if it is not already present, using enum equality, and returns the live
     * list, so later changes to that list alter this record.
     */
    public List<DiscountType> addDiscountType(DiscountType discountType) {
        if (!this.discountTypes.contains(discountType)) {
            this.discountTypes.add(discountType);
        }
        return this.discountTypes;
    }

    public Long getAppliedCustomerPassProductUid() {
        return appliedCustomerPassProductUid;
    }

    public void setAppliedCustomerPassProductUid(Long appliedCustomerPassProductUid) {
        this.appliedCustomerPassProductUid = appliedCustomerPassProductUid;
    }

    public BigDecimal getBasketItemSellPrice() {
        return basketItemSellPrice;
    }

    public void setBasketItemSellPrice(BigDecimal basketItemSellPrice) {
        this.basketItemSellPrice = basketItemSellPrice;
    }

    public List<BasketItem> getBasketItems() {
        return basketItems;
    }

    public void setBasketItems(List<BasketItem> basketItems) {
        this.basketItems = basketItems;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public Long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public void setPromotionRuleUid(Long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }
}
