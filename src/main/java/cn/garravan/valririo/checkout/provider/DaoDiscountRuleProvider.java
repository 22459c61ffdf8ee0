/*
 * Answers each rule lookup the discount engine makes by getting the matching DAO from the factory
 * in DaoFactoryHolder and passing the arguments on. The factory is read on every call and never
 * cached, so it has to be set before the first lookup, and a factory replaced later is used from
 * the next call on. The interface takes the coupon uid before the customer uid, so each promotion
 * method reorders the two when forwarding. Both are Long, so a call in interface order would
 * compile and still mix them up.
 */
package cn.garravan.valririo.checkout.provider;

import cn.garravan.valririo.checkout.dao.DaoFactory;
import cn.garravan.valririo.checkout.dao.DaoFactoryHolder;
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
 * Reads the rules through the DAOs of the factory in DaoFactoryHolder. The DAOs take the customer
 * uid before the coupon uid. The user id plays no part: the tables are per store.
 */
public class DaoDiscountRuleProvider implements DiscountRuleProvider {

    /**
     * A null factory in the holder makes every lookup throw NullPointerException here.
     */
    private DaoFactory getDaoFactory() {
        return DaoFactoryHolder.getFactory();
    }

    @Override
    public List<CouponTemplate> getAvailableCouponTemplates(Date date, BigDecimal totalAmount, Long customerUid, Integer userId) {
        // Only the customer uid is passed on; userId plays no part.
        return getDaoFactory().getPromotionCouponDao().queryAvailableCoupons(date, totalAmount, customerUid);
    }

    @Override
    public PointExchangeRule getPointExchangeRule(Integer userId) {
        // userId is ignored; the DAO returns the table's first rule row.
        return getDaoFactory().getCustomerPointRuleDao().queryPointExchangeRule();
    }

    @Override
    public List<PointExchangeProduct> getPointExchangeProducts(long pointExchangeRuleUid, List<Long> productUids, Integer userId) {
        // pointExchangeRuleUid is not passed on; the DAO matches on product uid alone.
        return getDaoFactory().getCustomerPointRuleDao().queryPointExchangeProducts(productUids);
    }

    @Override
    public List<ProductDetail> getCustomerPassProducts(long customerUid, List<Long> productUids, Integer userId, Long customerPassProductUid) {
        // The argument order already matches the DAO here, so no reordering is needed.
        return getDaoFactory().getCustomerPassProductDao().queryCustomerPassProducts(customerUid, productUids, customerPassProductUid);
    }

    @Override
    public AmountBackRule findAmountBackRule(Date date, BigDecimal totalAmount, Long couponUid, Long customerUid, Integer userId) {
        // The strategy divides by the total.
        if (totalAmount.compareTo(BigDecimal.ZERO) <= 0) {
            // A total of 0 returns null without any database read.
            return null;
        }
        // Coupon and customer swap places: the DAO takes (date, amount, customerUid, couponUid).
        return getDaoFactory().getPromotionCashBackDao().queryCashBack(date, totalAmount, customerUid, couponUid);
    }

    @Override
    public List<ComboRule> findComboRules(Date date, List<Long> productUids, Long couponUid, Long customerUid, Integer userId) {
        // Same swap: the customer uid goes before the coupon uid.
        return getDaoFactory().getPromotionComboDao().queryComboRules(date, productUids, customerUid, couponUid);
    }

    @Override
    public List<RedemptionRule> getRedemptionRules(Date date, BigDecimal totalAmount, Long couponUid, Long customerUid, Integer userId) {
        // Same swap for the redemption DAO.
        return getDaoFactory().getPromotionProductRedemptionDao().queryProductRedemptions(date, totalAmount, customerUid, couponUid);
    }

    @Override
    public List<PromotionRule> getHalfPriceRules(Date date, List<Long> productUids, Long couponUid, Long customerUid, Integer userId) {
        // Same swap for the second-half-price DAO.
        return getDaoFactory().getPromotionSecondHalfPriceDao().querySecondHalfPriceGroups(date, productUids, customerUid, couponUid);
    }

    @Override
    public List<BasketPromotionContext> findGiftRules(Date date, Long couponUid, Long customerUid, Integer userId) {
        // The gift lookup has no amount or product filter; it takes the date, the customer uid and
        // then the coupon uid.
        return getDaoFactory().getPromotionGiftDao().queryGiftRules(date, customerUid, couponUid);
    }

    @Override
    public Map<Long, DiscountRule> findProductDiscountRules(Date date, List<Long> productUids, Long couponUid, Long customerUid, Integer userId) {
        // Same swap for the product discount DAO.
        return getDaoFactory().getPromotionProductDiscountDao().queryProductDiscounts(date, productUids, customerUid, couponUid);
    }
}
