/*
 * Copies one first-sync payload into local storage. The payload sits in a single field, set by the
 * constructor or the setter. saveSyncData walks the payload's lists in a fixed order and hands
 * each element to the store or DAO for that kind of record. Between the category options and the
 * restaurant areas, it also puts the user option into the application settings. The payload must
 * be set before saveSyncData is called, because the method reads it without a null check.
 */
package cn.valririo.www.mo;

import cn.valririo.www.database.CashierAuthStore;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.database.CaseProductItemDao;
import cn.valririo.www.database.CategoryDao;
import cn.valririo.www.database.CategoryOptionDao;
import cn.valririo.www.database.GuiderTable;
import cn.valririo.www.database.ProductAttributeDao;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.ProductImageTable;
import cn.valririo.www.database.PromotionCashBackTable;
import cn.valririo.www.database.PromotionComboGroupTable;
import cn.valririo.www.database.PromotionComboTable;
import cn.valririo.www.database.PromotionCouponTable;
import cn.valririo.www.database.PromotionGiftTable;
import cn.valririo.www.database.PromotionProductDiscountDao;
import cn.valririo.www.database.PromotionProductRedemptionDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.database.PromotionSecondProductHalfPriceDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.database.RestaurantTableDao;
import cn.valririo.www.database.SecondProductHalfPriceGroupDao;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCaseProductItem;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkFirstSync;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductImage;
import cn.valririo.www.vo.SdkPromotionCashBack;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionGift;
import cn.valririo.www.vo.SdkPromotionProductDiscount;
import cn.valririo.www.vo.SdkPromotionProductRedemption;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPrice;
import cn.valririo.www.vo.SdkPromotionSecondProductHalfPriceGroup;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.Gson;

import java.util.List;

public class FirstSync {
    /**
     * Read only by saveSyncData, which dereferences it directly, so a null payload makes that call
     * fail at its first statement.
     */
    private SdkFirstSync sdkFirstSync;

    /**
     * Keeps the payload by reference. Nothing is written until saveSyncData runs.
     */
    public FirstSync(SdkFirstSync sdkFirstSync) {
        this.sdkFirstSync = sdkFirstSync;
    }

    public SdkFirstSync getSdkFirstSync() {
        return sdkFirstSync;
    }

    /**
     * Saves the payload's lists one record at a time and returns nothing. The cashier auth and
     * cashier lists are iterated without a guard, so the payload must supply them, though an empty
     * list is fine. Every later list is skipped when it is null or empty.
     */
    public void saveSyncData() {

        // Cashier authorisations are written first, then cashiers.
        CashierAuthStore cashierAuthStore = CashierAuthStore.getInstance();
        List<SdkCashierAuth> sdkCashierAuths = sdkFirstSync.getSdkCashierAuths();
        for (SdkCashierAuth sdkCashierAuth : sdkCashierAuths) {
            cashierAuthStore.saveCashierAuth(sdkCashierAuth);
        }


        CashierStore cashierStore = CashierStore.getInstance();
        List<SdkCashier> sdkCashiers = sdkFirstSync.getSdkCashiers();
        for (SdkCashier sdkCashier : sdkCashiers) {
            cashierStore.saveCashier(sdkCashier);
        }

        // From here on, each list is checked for null and size first, so a payload without, for
        // example, categories simply writes none and moves on to the next kind.
        CategoryDao categoryDao = CategoryDao.getInstance();
        List<SdkCategory> sdkCategories = sdkFirstSync.getSdkCategories();
        if (sdkCategories != null && sdkCategories.size() > 0) {
            for (SdkCategory sdkCategory : sdkCategories) {
                categoryDao.saveCategory(sdkCategory);
            }
        }

        // Products are written one by one through insertProduct, always with 0 as the second
        // argument.
        ProductDao productDao = ProductDao.getInstance();
        List<SdkProduct> sdkProducts = sdkFirstSync.getSdkProducts();
        if (sdkProducts != null && sdkProducts.size() > 0) {
            for (SdkProduct sdkProduct : sdkProducts) {
                productDao.insertProduct(sdkProduct, 0);
            }
        }

        ProductImageTable productImageTable = ProductImageTable.getInstance();
        List<SdkProductImage> imageList = sdkFirstSync.getSdkProductImages();
        if (imageList != null && imageList.size() > 0) {
            for (SdkProductImage sdkProductImage : imageList) {
                productImageTable.save(sdkProductImage);
            }
        }

        GuiderTable guiderTable = GuiderTable.getInstance();
        List<SdkGuider> sdkGuiders = sdkFirstSync.getSdkGuiders();
        // This log line comes before the guard, and Java string concatenation prints a null list
        // as "null", so a payload without guiders still logs a line here.
        DebugLog.logDebug("XXXXX sdkGuiders = " + sdkGuiders);
        if (sdkGuiders != null && sdkGuiders.size() > 0) {
            for (SdkGuider sdkGuider : sdkGuiders) {
                guiderTable.saveGuider(sdkGuider);
            }
        }

        // Gift, combo group, combo, cash-back and coupon records go through insertOrUpdate.
        // Discount, redemption, half-price, rule and area records go through save. Which call is
        // used is set by what each store offers.
        PromotionGiftTable promotionGiftTable = PromotionGiftTable.getInstance();
        List<SdkPromotionGift> sdkPromotionGifts = sdkFirstSync.getSdkPromotionGifts();
        if (sdkPromotionGifts != null && sdkPromotionGifts.size() > 0) {
            for (SdkPromotionGift sdkPromotionGift : sdkPromotionGifts) {
                promotionGiftTable.insertOrUpdate(sdkPromotionGift);
            }
        }

        PromotionProductDiscountDao promotionProductDiscountDao = PromotionProductDiscountDao.getInstance();
        List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts = sdkFirstSync.getSdkPromotionProductDiscounts();
        if (sdkPromotionProductDiscounts != null && sdkPromotionProductDiscounts.size() > 0) {
            for (SdkPromotionProductDiscount sdkPromotionProductDiscount : sdkPromotionProductDiscounts) {
                // The log line reads each discount's product name, so every discount must carry a
                // non-null product, or the loop stops with an exception before that discount is
                // saved.
                DebugLog.logDebug("TTTTTT sdkPromotionProductDiscount = " + sdkPromotionProductDiscount.getSdkProduct().getName());
                promotionProductDiscountDao.save(sdkPromotionProductDiscount);
            }
        }

        PromotionProductRedemptionDao promotionProductRedemptionDao = PromotionProductRedemptionDao.getInstance();
        List<SdkPromotionProductRedemption> sdkPromotionProductRedemptions = sdkFirstSync.getSdkPromotionProductRedemptions();
        if (sdkPromotionProductRedemptions != null && sdkPromotionProductRedemptions.size() > 0) {
            for (SdkPromotionProductRedemption sdkPromotionProductRedemption : sdkPromotionProductRedemptions) {
                promotionProductRedemptionDao.save(sdkPromotionProductRedemption);
            }
        }

        PromotionSecondProductHalfPriceDao promotionSecondProductHalfPriceDao = PromotionSecondProductHalfPriceDao.getInstance();
        List<SdkPromotionSecondProductHalfPrice> sdkPromotionSecondProductHalfPrices = sdkFirstSync.getSdkPromotionSecondProductHalfPrices();
        if (sdkPromotionSecondProductHalfPrices != null && sdkPromotionSecondProductHalfPrices.size() > 0) {
            for (SdkPromotionSecondProductHalfPrice sdkPromotionSecondProductHalfPrice : sdkPromotionSecondProductHalfPrices) {
                promotionSecondProductHalfPriceDao.save(sdkPromotionSecondProductHalfPrice);
            }
        }

        // Half-price groups are written after the half-price promotions, and each group's
        // second-product discount is logged before it is saved.
        SecondProductHalfPriceGroupDao secondProductHalfPriceGroupDao = SecondProductHalfPriceGroupDao.getInstance();
        List<SdkPromotionSecondProductHalfPriceGroup> sdkPromotionSecondProductHalfPriceGroups = sdkFirstSync.getSdkPromotionSecondProductHalfPriceGroups();
        if (sdkPromotionSecondProductHalfPriceGroups != null && sdkPromotionSecondProductHalfPriceGroups.size() > 0) {
            for (SdkPromotionSecondProductHalfPriceGroup sdkPromotionSecondProductHalfPriceGroup : sdkPromotionSecondProductHalfPriceGroups) {
                DebugLog.logDebug("FFFFF group.discount = " + sdkPromotionSecondProductHalfPriceGroup.getSecondProductDiscount());
                secondProductHalfPriceGroupDao.save(sdkPromotionSecondProductHalfPriceGroup);
            }
        }

        // Combo groups are written before the combos.
        PromotionComboGroupTable promotionComboGroupTable = PromotionComboGroupTable.getInstance();
        List<SdkPromotionComboGroup> sdkPromotionComboGroups = sdkFirstSync.getSdkPromotionComboGroups();
        if (sdkPromotionComboGroups != null && sdkPromotionComboGroups.size() > 0) {
            for (SdkPromotionComboGroup sdkPromotionComboGroup : sdkPromotionComboGroups) {
                promotionComboGroupTable.insertOrUpdate(sdkPromotionComboGroup);
            }
        }

        PromotionComboTable promotionComboTable = PromotionComboTable.getInstance();
        List<SdkPromotionCombo> sdkPromotionCombos = sdkFirstSync.getSdkPromotionCombos();
        if (sdkPromotionCombos != null && sdkPromotionCombos.size() > 0) {
            for (SdkPromotionCombo sdkPromotionCombo : sdkPromotionCombos) {
                promotionComboTable.insertOrUpdate(sdkPromotionCombo);
            }
        }

        PromotionCashBackTable promotionCashBackTable = PromotionCashBackTable.getInstance();
        List<SdkPromotionCashBack> sdkPromotionCashBacks = sdkFirstSync.getSdkPromotionCashBacks();
        if (sdkPromotionCashBacks != null && sdkPromotionCashBacks.size() > 0) {
            for (SdkPromotionCashBack sdkPromotionCashBack : sdkPromotionCashBacks) {
                promotionCashBackTable.insertOrUpdate(sdkPromotionCashBack);
            }
        }

        PromotionRuleDao promotionRuleDao = PromotionRuleDao.getInstance();
        List<SdkPromotionRule> sdkPromotionRules = sdkFirstSync.getSdkPromotionRules();
        if (sdkPromotionRules != null && sdkPromotionRules.size() > 0) {
            for (SdkPromotionRule sdkPromotionRule : sdkPromotionRules) {
                // Each rule's name is logged before the rule is saved.
                DebugLog.logDebug("TTTTTT sdkPromotionRule = " + sdkPromotionRule.getName());
                promotionRuleDao.save(sdkPromotionRule);
            }
        }

        PromotionCouponTable promotionCouponTable = PromotionCouponTable.getInstance();
        List<SdkPromotionCoupon> sdkCoupons = sdkFirstSync.getSdkPromotionCoupons();
        if (sdkCoupons != null && sdkCoupons.size() > 0) {
            for (SdkPromotionCoupon sdkCoupon : sdkCoupons) {
                promotionCouponTable.insertOrUpdate(sdkCoupon);
            }
        }

        CategoryOptionDao categoryOptionDao = CategoryOptionDao.getInstance();
        List<SdkCategoryOption> sdkCategoryOptions = sdkFirstSync.getSdkCategoryOptions();
        if (sdkCategoryOptions != null && sdkCategoryOptions.size() > 0) {
            for (SdkCategoryOption sdkCategoryOption : sdkCategoryOptions) {
                // The log line reads the option's category uid, so each option must carry a
                // non-null category. Options are stored through saveOrUpdateOption.
                DebugLog.logDebug("TTTTT sdkCategoryOption = " + sdkCategoryOption.geteShopDisplayName() + ", uid = " + sdkCategoryOption.getSdkCategory().getUid() + ", order = " + sdkCategoryOption.getCategoryOrder());
                categoryOptionDao.saveOrUpdateOption(sdkCategoryOption);
            }
        }

        // Passed on as is, so a payload without a user option hands the settings whatever its
        // getter returns.
        AppSettings.setSdkUserOption(sdkFirstSync.getSdkUserOption());

        // Restaurant areas are written before restaurant tables.
        RestaurantAreaDao restaurantAreaDao = RestaurantAreaDao.getInstance();
        List<SdkRestaurantArea> sdkRestaurantAreas = sdkFirstSync.getSdkRestaurantAreas();
        if (sdkRestaurantAreas != null && sdkRestaurantAreas.size() > 0) {
            for (SdkRestaurantArea sdkRestaurantArea : sdkRestaurantAreas) {
                restaurantAreaDao.save(sdkRestaurantArea);
            }
        }

        RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
        List<SdkRestaurantTable> sdkRestaurantTables = sdkFirstSync.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                restaurantTableDao.save(sdkRestaurantTable);
            }
        }

        List<SdkProductAttribute> sdkProductAttributes = sdkFirstSync.getSdkProductAttributes();
        // Gson renders a null list as the text "null", so this debug line works whether or not the
        // payload has attributes.
        DebugLog.logDebug("GGGGGG sdkProductAttributes = " + new Gson().toJson(sdkProductAttributes));
        if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
            // Unlike the earlier blocks, the DAO is fetched only when there is at least one
            // attribute to save.
            ProductAttributeDao productAttributeDao = ProductAttributeDao.getInstance();
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                productAttributeDao.save(sdkProductAttribute);
            }
        }

        // Case product items are the last records written. They go through saveOrUpdateItem, and
        // the list is logged as JSON first, the same way as the attributes.
        List<SdkCaseProductItem> sdkCaseProductItems = sdkFirstSync.getSdkCaseProductItems();
        DebugLog.logDebug("GGGGGG sdkCaseProductItems = " + new Gson().toJson(sdkCaseProductItems));
        if (sdkCaseProductItems != null && sdkCaseProductItems.size() > 0) {
            CaseProductItemDao caseProductItemDao = CaseProductItemDao.getInstance();
            for (SdkCaseProductItem sdkCaseProductItem : sdkCaseProductItems) {
                caseProductItemDao.saveOrUpdateItem(sdkCaseProductItem);
            }
        }
    }

    /**
     * Replaces the payload. A later saveSyncData call writes the new one.
     */
    public void setSdkFirstSync(SdkFirstSync sdkFirstSync) {
        this.sdkFirstSync = sdkFirstSync;
    }

}
