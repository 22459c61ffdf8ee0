package cn.garravan.valririo.checkout.provider;

import cn.garravan.valririo.checkout.promotion.AmountBackRule;
import cn.garravan.valririo.checkout.promotion.BasketPromotionContext;
import cn.garravan.valririo.checkout.promotion.ComboRule;
import cn.garravan.valririo.checkout.promotion.CouponTemplate;
import cn.garravan.valririo.checkout.promotion.DiscountRule;
import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.RedemptionRule;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Source of the rules the engine applies; held by DiscountEngine.getInstance(). Lists and maps are
 * never null. Promotion lookups take the coupon uid before the customer uid.
 */
public interface DiscountRuleProvider {
    List<CouponTemplate> getAvailableCouponTemplates(Date date, BigDecimal totalAmount, Long customerUid, Integer userId);

    /**
     * The user's point rule, or null when there is none.
     */
    PointExchangeRule getPointExchangeRule(Integer userId);

    /**
     * A modifiable list: callers remove and change its items.
     */
    List<PointExchangeProduct> getPointExchangeProducts(long pointExchangeRuleUid, List<Long> productUids, Integer userId);

    /**
     * The customer's usable pass products for these products; only the given customer pass
     * product when its uid is not null.
     */
    List<ProductDetail> getCustomerPassProducts(long customerUid, List<Long> productUids, Integer userId, Long customerPassProductUid);

    /**
     * The cash back rule for this total, or null (always null for a total of zero or less).
     */
    AmountBackRule findAmountBackRule(Date date, BigDecimal totalAmount, Long couponUid, Long customerUid, Integer userId);

    /**
     * Every rule holds at least one group.
     */
    List<ComboRule> findComboRules(Date date, List<Long> productUids, Long couponUid, Long customerUid, Integer userId);

    List<RedemptionRule> getRedemptionRules(Date date, BigDecimal totalAmount, Long couponUid, Long customerUid, Integer userId);

    List<PromotionRule> getHalfPriceRules(Date date, List<Long> productUids, Long couponUid, Long customerUid, Integer userId);

    List<BasketPromotionContext> findGiftRules(Date date, Long couponUid, Long customerUid, Integer userId);

    Map<Long, DiscountRule> findProductDiscountRules(Date date, List<Long> productUids, Long couponUid, Long customerUid, Integer userId);
}
