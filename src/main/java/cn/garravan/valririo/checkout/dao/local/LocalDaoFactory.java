/*
 * Builds one instance of each DAO as the factory is constructed and returns that same instance
 * from its getter, so every caller of a given factory works with shared DAO objects. The customer
 * pass product, point rule, cash back and combo DAOs extend DatabaseHolder and query through
 * getDatabase(), so the database has to be in place before the first lookup runs, not before this
 * factory is built.
 */
package cn.garravan.valririo.checkout.dao.local;

import cn.garravan.valririo.checkout.dao.DaoFactory;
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
 * DAOs over the local SQLite database set through DatabaseHolder.setDatabase.
 */
public class LocalDaoFactory implements DaoFactory {
    /**
     * Created once with the factory; the fields are private, have no setters and are never
     * reassigned, so each getter always hands out the same object.
     */
    private PromotionGiftDao promotionGiftDao = new PromotionGiftDao();
    private PromotionComboDao promotionComboDao = new PromotionComboDao();
    private PromotionSecondHalfPriceDao promotionSecondHalfPriceDao = new PromotionSecondHalfPriceDao();
    private PromotionProductDiscountDao promotionProductDiscountDao = new PromotionProductDiscountDao();
    private PromotionProductRedemptionDao promotionProductRedemptionDao = new PromotionProductRedemptionDao();
    private PromotionCashBackDao promotionCashBackDao = new PromotionCashBackDao();
    private PromotionCouponDao promotionCouponDao = new PromotionCouponDao();
    private CustomerPointRuleDao customerPointRuleDao = new CustomerPointRuleDao();
    private CustomerPassProductDao customerPassProductDao = new CustomerPassProductDao();

    /**
     * Every getter below returns its field as is; repeated calls never create a new DAO.
     */
    @Override
    public PromotionGiftDao getPromotionGiftDao() {
        return promotionGiftDao;
    }

    @Override
    public PromotionComboDao getPromotionComboDao() {
        return promotionComboDao;
    }

    @Override
    public PromotionSecondHalfPriceDao getPromotionSecondHalfPriceDao() {
        return promotionSecondHalfPriceDao;
    }

    @Override
    public PromotionProductDiscountDao getPromotionProductDiscountDao() {
        return promotionProductDiscountDao;
    }

    @Override
    public PromotionProductRedemptionDao getPromotionProductRedemptionDao() {
        return promotionProductRedemptionDao;
    }

    @Override
    public PromotionCashBackDao getPromotionCashBackDao() {
        return promotionCashBackDao;
    }

    @Override
    public PromotionCouponDao getPromotionCouponDao() {
        return promotionCouponDao;
    }

    @Override
    public CustomerPointRuleDao getCustomerPointRuleDao() {
        return customerPointRuleDao;
    }

    @Override
    public CustomerPassProductDao getCustomerPassProductDao() {
        return customerPassProductDao;
    }
}
