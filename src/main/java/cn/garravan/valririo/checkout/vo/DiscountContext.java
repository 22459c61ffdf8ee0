/*
 * Carries the inputs of one discount calculation: basket, customer, coupon and pass product
 * choices, point and pass flags, entire discount, rounding mode, tax and service fee rates, and a
 * separate list of basket items tied to customer discount. Defaults make an unconfigured context
 * usable: no rounding type, zero fee rates, an empty extra list and an entire discount of 100.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountContext {
    private Integer userId;
    /**
     * Null until setBasket is called.
     */
    private Basket basket;
    private Customer customer;
    /**
     * Starts at 100 rather than zero or null when never set.
     */
    private BigDecimal entireDiscount = BigDecimal.valueOf(100L);
    /**
     * Read through getApplyCustomerPassProductUid and written through setCustomerPassProductUid;
     * the two names differ.
     */
    private Long customerPassProductUid;
    private Long couponUid;
    private boolean applyCustomerPoint;
    private boolean applyPassProduct;
    /**
     * Defaults to RoundingType.NONE, so it is never null unless set to null.
     */
    private RoundingType roundingType = RoundingType.NONE;

    /**
     * Both rates start at zero rather than null, so they can be multiplied or added without a
     * check.
     */
    private BigDecimal taxFeeRate = BigDecimal.ZERO;
    private BigDecimal serviceFeeRate = BigDecimal.ZERO;

    /**
     * Starts as an empty list, and the getter returns this same list, so callers may add to it in
     * place.
     */
    private List<BasketItem> forgeryBasketItemsForCustomerDiscount = new ArrayList<>();

    public Long getApplyCustomerPassProductUid() {
        return customerPassProductUid;
    }

    public Basket getBasket() {
        return basket;
    }

    public Long getCouponUid() {
        return couponUid;
    }

    public Customer getCustomer() {
        return customer;
    }

    public BigDecimal getEntireDiscount() {
        return entireDiscount;
    }

    public List<BasketItem> getForgeryBasketItemsForCustomerDiscount() {
        return forgeryBasketItemsForCustomerDiscount;
    }

    public RoundingType getRoundingType() {
        return roundingType;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public Integer getUserId() {
        return userId;
    }

    /**
     * Both flags default to false.
     */
    public boolean isApplyCustomerPoint() {
        return applyCustomerPoint;
    }

    public boolean isApplyPassProduct() {
        return applyPassProduct;
    }

    public void setApplyCustomerPoint(boolean applyCustomerPoint) {
        this.applyCustomerPoint = applyCustomerPoint;
    }

    public void setApplyPassProduct(boolean applyPassProduct) {
        this.applyPassProduct = applyPassProduct;
    }

    public void setBasket(Basket basket) {
        this.basket = basket;
    }

    public void setCouponUid(Long couponUid) {
        this.couponUid = couponUid;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    public void setCustomerPassProductUid(Long customerPassProductUid) {
        this.customerPassProductUid = customerPassProductUid;
    }

    public void setEntireDiscount(BigDecimal entireDiscount) {
        this.entireDiscount = entireDiscount;
    }

    public void setForgeryBasketItemsForCustomerDiscount(List<BasketItem> forgeryBasketItemsForCustomerDiscount) {
        this.forgeryBasketItemsForCustomerDiscount = forgeryBasketItemsForCustomerDiscount;
    }

    public void setRoundingType(RoundingType roundingType) {
        this.roundingType = roundingType;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
