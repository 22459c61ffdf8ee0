/*
 * One getter per promotion or customer rule DAO, which DaoDiscountRuleProvider calls on every
 * lookup instead of creating DAOs itself, so a different factory can supply other DAOs without any
 * change to the provider.
 */
package cn.garravan.valririo.checkout.dao;

import cn.garravan.valririo.checkout.promotion.dao.CustomerPassProductDao;
import cn.garravan.valririo.checkout.promotion.dao.CustomerPointRuleDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionCashBackDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionComboDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionCouponDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionGiftDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionProductDiscountDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionProductRedemptionDao;
import cn.garravan.valririo.checkout.promotion.dao.PromotionSecondHalfPriceDao;

/**
 * Hands out the DAOs the rule provider reads from.
 */
public interface DaoFactory {
    /**
     * LocalDaoFactory returns the same instance from each call, so callers of this getter share
     * one DAO object per factory.
     */
    PromotionGiftDao getPromotionGiftDao();

    PromotionComboDao getPromotionComboDao();

    PromotionSecondHalfPriceDao getPromotionSecondHalfPriceDao();

    PromotionProductDiscountDao getPromotionProductDiscountDao();

    PromotionProductRedemptionDao getPromotionProductRedemptionDao();

    PromotionCashBackDao getPromotionCashBackDao();

    PromotionCouponDao getPromotionCouponDao();

    CustomerPointRuleDao getCustomerPointRuleDao();

    CustomerPassProductDao getCustomerPassProductDao();
}
