/*
 * Holds the outcome of one discount computation for a context: per-item discounts, coupon, point
 * figures and money totals. Most totals derive from getBasketItemDiscounts, a list that
 * DiscountListBuilder builds on first call and that stays cached until resetBasketItemDiscounts
 * clears it. Rules that change the collection or the basket item list after that first call need a
 * reset before the totals see the change. CouponIssuer, RewardPointCalculator and
 * CustomerPointApplier each hold this result and compute on demand. Money flows from
 * calcTotalAmount through getRounding and calcTotalAfterRounding into calcPayableAmount, which
 * adds per-item amounts, tax and service fee.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.promotion.AmountBackRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.util.Rounding;
import cn.garravan.valririo.checkout.vo.Basket;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.BasketItemDiscountCollection;
import cn.garravan.valririo.checkout.vo.Coupon;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.GiftBundleBasketItem;
import cn.garravan.valririo.checkout.vo.RedemptionBasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DiscountResult {
    private BigDecimal paidAmount;
    private BasketItemDiscountCollection basketItemDiscountCollection;
    /**
     * Starts at 100 and is passed to BasketItems.calcAdditionalAmount for every item in
     * calcPayableAmount.
     */
    private BigDecimal pricePercent;
    private BigDecimal spentCustomerPoint;
    private boolean pointApplied;
    private DiscountState discountState;
    private AmountBackRule amountBackRule;
    private Coupon coupon;
    private CouponIssuer couponIssuer;
    private List<BasketItemDiscount> passProductDiscounts;
    private Map<Long, BasketItemDiscount> basketDiscountMap = new HashMap<Long, BasketItemDiscount>();
    /**
     * Created empty in the constructor and exposed through getters; this class never fills these
     * maps itself.
     */
    private Map<Long, BasketItemDiscount> halfPriceDiscountMap;
    private Map<Long, BasketItemDiscount> customerDiscountMap;
    private DiscountContext discountContext;
    private List<GiftBundleBasketItem> giftBundleItems = new ArrayList<GiftBundleBasketItem>();
    private List<RedemptionBasketItem> redemptionItems;
    /**
     * Filled once through BasketItems.copyAll on first access and kept after that.
     */
    private List<BasketItem> basketItemList;

    private List<BasketItemDiscount> manualDiscounts = new ArrayList<BasketItemDiscount>();
    /**
     * Cache for getBasketItemDiscounts; null means the list is rebuilt on the next access.
     */
    private List<BasketItemDiscount> basketItemDiscounts;
    private BigDecimal customerRewardPoint;
    private BigDecimal appliedMoneyFromCustomerPoint;
    private RewardPointCalculator rewardPointCalculator;
    private CustomerPointApplier customerPointApplier;
    private BigDecimal redemptionPrice;

    /**
     * The helpers receive this object before construction ends, and each of their constructors
     * only stores the reference.
     */
    public DiscountResult(DiscountContext discountContext) {
        this.halfPriceDiscountMap = new HashMap();
        this.customerDiscountMap = new HashMap();
        this.redemptionItems = new ArrayList();
        this.couponIssuer = new CouponIssuer(this);
        this.passProductDiscounts = new ArrayList();
        this.spentCustomerPoint = BigDecimal.ZERO;
        this.rewardPointCalculator = new RewardPointCalculator(this);
        this.customerPointApplier = new CustomerPointApplier(this);
        this.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        this.pricePercent = BigDecimal.valueOf(100L);
        this.basketItemDiscountCollection = new BasketItemDiscountCollection();
        this.discountContext = discountContext;
    }

    public void setPointApplied(boolean pointApplied) {
        this.pointApplied = pointApplied;
    }

    public void setDiscountState(DiscountState discountState) {
        this.discountState = discountState;
    }

    public void setAmountBackRule(AmountBackRule amountBackRule) {
        this.amountBackRule = amountBackRule;
    }

    void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setPaidAmount(BigDecimal paidAmount) {
        this.paidAmount = paidAmount;
    }

    public void addBasketItemDiscount(BasketItemDiscount basketItemDiscount) {
        this.getBasketItemDiscountCollection().add(basketItemDiscount);
    }

    public void setSpentCustomerPoint(BigDecimal spentCustomerPoint) {
        this.spentCustomerPoint = spentCustomerPoint;
    }

    public void setPricePercent(BigDecimal pricePercent) {
        this.pricePercent = pricePercent;
    }

    public List<BasketItemDiscount> getPassProductDiscounts() {
        return this.passProductDiscounts;
    }

    public BigDecimal getSpentCustomerPoint() {
        return this.spentCustomerPoint;
    }

    public CustomerPointApplier getCustomerPointApplier() {
        return this.customerPointApplier;
    }

    public BasketItemDiscountCollection getBasketItemDiscountCollection() {
        return this.basketItemDiscountCollection;
    }

    /**
     * Sums price × quantity × discount/100 over entries typed as pass-product discounts; price 10,
     * quantity 3 and discount 50 add 15.
     */
    public BigDecimal calcCustomerPassProductAmount() {
        BigDecimal money = BigDecimal.ZERO;
        Iterator iterator = this.getBasketItemDiscounts().iterator();

        while (iterator.hasNext()) {
            BasketItemDiscount basketItemDiscount = (BasketItemDiscount) iterator.next();
            if (basketItemDiscount.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                BigDecimal discountMoney = basketItemDiscount.getBasketItemSellPrice().multiply(basketItemDiscount.getQuantity()).multiply(basketItemDiscount.getDiscount().divide(new BigDecimal(100)));
                money = money.add(discountMoney);
            }
        }

        return money;
    }

    public boolean isPointApplied() {
        return this.pointApplied;
    }

    /**
     * The first call fixes the list, and later changes to the collection stay hidden until
     * resetBasketItemDiscounts.
     */
    public List<BasketItemDiscount> getBasketItemDiscounts() {
        if (this.basketItemDiscounts != null) {
            return this.basketItemDiscounts;
        } else {
            DiscountListBuilder discountListBuilder = new DiscountListBuilder(this);
            this.basketItemDiscounts = discountListBuilder.buildBasketItemDiscounts();
            return this.basketItemDiscounts;
        }
    }

    public List<BasketItem> getBasketItemList() {
        if (this.basketItemList == null) {
            Basket basket = this.getBasket();
            this.basketItemList = basket == null ? new ArrayList<BasketItem>() : BasketItems.copyAll(basket.getBasketItems());
        }

        return this.basketItemList;
    }

    public Map<Long, BasketItemDiscount> getHalfPriceDiscountsByProductUid() {
        return this.halfPriceDiscountMap;
    }

    public Map<Long, BasketItemDiscount> getCustomerDiscountMap() {
        return this.customerDiscountMap;
    }

    public BigDecimal getPaidAmount() {
        return this.paidAmount;
    }

    /**
     * Starts from the rounded total and adds each item's extra amount at the current pricePercent.
     * Tax and service fee are then each taken as a percent of that sum, not of each other: a sum
     * of 100 with tax 6 and service 10 gives 116.00.
     */
    public BigDecimal calcPayableAmount() {
        BigDecimal amount = this.calcTotalAfterRounding();

        Iterator iterator = this.getBasketItemDiscounts().iterator();
        while (iterator.hasNext()) {
            BasketItemDiscount discount = (BasketItemDiscount) iterator.next();
            for (BasketItem item : discount.getBasketItems()) {
                amount = amount.add(BasketItems.calcAdditionalAmount(item, this.pricePercent));
            }
        }
        BigDecimal taxFeeAmount = BigDecimal.ZERO;
        if (discountContext.getTaxFeeRate() != null) {
            taxFeeAmount = amount.multiply(discountContext.getTaxFeeRate()).divide(BigDecimal.valueOf(100));
        }
        BigDecimal serviceFeeAmount = BigDecimal.ZERO;
        if (discountContext.getServiceFeeRate() != null) {
            serviceFeeAmount = amount.multiply(discountContext.getServiceFeeRate()).divide(BigDecimal.valueOf(100));
        }
        amount=amount.add(taxFeeAmount);
        amount=amount.add(serviceFeeAmount);
        // HALF_DOWN keeps 116.125 at 116.12 but raises 116.126 to 116.13.
        return amount.setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * When getRounding finds only pass-product discounts, the adjustment is zero and the raw total
     * comes back unchanged.
     */
    public BigDecimal calcTotalAfterRounding() {
        return this.calcTotalAmount().subtract(this.getRounding());
    }

    public BigDecimal calcTotalAmount() {
        BigDecimal totalAmount = BigDecimal.ZERO;

        BigDecimal discountMoney;
        // The loop update adds each entry's money after the body computes it; an empty list yields
        // 0.00000.
        for (Iterator iterator = this.getBasketItemDiscounts().iterator(); iterator.hasNext(); totalAmount = totalAmount.add(discountMoney)) {
            BasketItemDiscount basketItemDiscount = (BasketItemDiscount) iterator.next();
            discountMoney = basketItemDiscount.getBasketItemSellPrice().multiply(basketItemDiscount.getQuantity()).multiply(basketItemDiscount.getDiscount().divide(new BigDecimal(100)));
        }

        // Five decimals with HALF_EVEN, so 1.234565 becomes 1.23456.
        return totalAmount.setScale(5, BigDecimal.ROUND_HALF_EVEN);
    }

    public List<RedemptionBasketItem> getRedemptionItems() {
        return this.redemptionItems;
    }

    public void resetBasketItemDiscounts() {
        this.basketItemDiscounts = null;
    }

    /**
     * The issuer runs only while no coupon is stored. It may draw a random coupon, unless the
     * context carries a coupon uid or no template is offered.
     */
    public Coupon getSaleCoupon() {
        // While no coupon is stored, each call tries issuing again.
        if (this.coupon == null) {
            this.couponIssuer.issueRandomCoupon();
        }
        return this.coupon;
    }

    public DiscountContext getDiscountContext() {
        return this.discountContext;
    }

    public List<BasketItemDiscount> getManualDiscounts() {
        return this.manualDiscounts;
    }

    public BigDecimal getAppliedMoneyFromCustomerPoint() {
        return this.appliedMoneyFromCustomerPoint;
    }

    public Basket getBasket() {
        return this.discountContext.getBasket();
    }

    public BigDecimal getCustomerRewardPoint() {
        // Computed once; later discount changes do not alter the cached points.
        if (this.customerRewardPoint == null) {
            this.customerRewardPoint = this.rewardPointCalculator.calculateRewardPoint();
        }

        return this.customerRewardPoint;
    }

    public BigDecimal getRedemptionPrice() {
        return this.redemptionPrice;
    }

    /**
     * Rounding applies only when some entry carries a type other than the pass-product type.
     * Entries added with type NONE count as other, so any undiscounted item turns rounding on.
     */
    public BigDecimal getRounding() {
        boolean hasOtherDiscounts = false;
        Iterator iterator = this.getBasketItemDiscounts().iterator();

        discountLoop:
        while (iterator.hasNext()) {
            BasketItemDiscount basketItemDiscount = (BasketItemDiscount) iterator.next();
            Iterator typeIterator = basketItemDiscount.getDiscountTypes().iterator();

            while (true) {
                DiscountType discountType;
                do {
                    if (!typeIterator.hasNext()) {
                        // When an entry's types run out, the labelled continue moves on to the
                        // next entry.
                        continue discountLoop;
                    }

                    discountType = (DiscountType) typeIterator.next();
                } while (discountType == DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT);

                hasOtherDiscounts = true;
                // The break leaves only the inner loop, so scanning goes on through the remaining
                // entries after the flag is set.
                break;
            }
        }

        // A basket holding only pass-product entries gets a zero adjustment.
        return hasOtherDiscounts ? Rounding.round(this.calcTotalAmount(), this.discountContext.getRoundingType()) : BigDecimal.ZERO;
    }

    public void setAppliedMoneyFromCustomerPoint(BigDecimal appliedMoneyFromCustomerPoint) {
        this.appliedMoneyFromCustomerPoint = appliedMoneyFromCustomerPoint;
    }

    public void setRedemptionPrice(BigDecimal redemptionPrice) {
        this.redemptionPrice = redemptionPrice;
    }
}
