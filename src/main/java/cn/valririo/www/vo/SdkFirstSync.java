/*
 * Holds the sync reply in read-only form. There are no setters or constructor arguments, and each
 * getter returns its stored field as it is. Any table that was never filled stays null, so callers
 * must check for null before iterating.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * The whole reply of auth/pad/sync/: every table of the account, saved by FirstSync.saveSyncData.
 */
public class SdkFirstSync {
    /**
     * Cashier permission grants, each naming permissions that are read as SdkAuth.
     */
    private List<SdkCashierAuth> sdkCashierAuths;
    private List<SdkCashier> sdkCashiers;
    private List<SdkCategory> sdkCategories;
    /**
     * Products, followed by their images as a separate list rather than nested inside each
     * product.
     */
    private List<SdkProduct> sdkProducts;
    private List<SdkProductImage> sdkProductImages;
    private List<SdkGuider> sdkGuiders;
    /**
     * Each promotion kind, from gifts down to coupons, arrives as its own list.
     */
    private List<SdkPromotionGift> sdkPromotionGifts;
    private List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts;
    private List<SdkPromotionProductRedemption> sdkPromotionProductRedemptions;
    private List<SdkPromotionSecondProductHalfPrice> sdkPromotionSecondProductHalfPrices;
    /**
     * Groups are kept apart from the half-price entries in the list above, and combo groups apart
     * from combos.
     */
    private List<SdkPromotionSecondProductHalfPriceGroup> sdkPromotionSecondProductHalfPriceGroups;
    private List<SdkPromotionComboGroup> sdkPromotionComboGroups;
    private List<SdkPromotionCombo> sdkPromotionCombos;
    private List<SdkPromotionCashBack> sdkPromotionCashBacks;
    private List<SdkPromotionRule> sdkPromotionRules;
    private List<SdkPromotionCoupon> sdkPromotionCoupons;
    private List<SdkCategoryOption> sdkCategoryOptions;
    /**
     * Restaurant areas, with their tables in the next list.
     */
    private List<SdkRestaurantArea> sdkRestaurantAreas;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private List<SdkProductAttribute> sdkProductAttributes;
    private List<SdkCaseProductItem> sdkCaseProductItems;
    /**
     * The only single object in the reply rather than a list; it is null when the reply carries
     * none.
     */
    private SdkUserOption sdkUserOption;

    /**
     * Returns the list itself, not a copy, so a caller that changes it changes this object's data.
     */
    public List<SdkCashierAuth> getSdkCashierAuths() {
        return sdkCashierAuths;
    }

    public List<SdkCashier> getSdkCashiers() {
        return sdkCashiers;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public List<SdkProduct> getSdkProducts() {
        return sdkProducts;
    }

    public List<SdkProductImage> getSdkProductImages() {
        return sdkProductImages;
    }

    public List<SdkGuider> getSdkGuiders() {
        return sdkGuiders;
    }

    public List<SdkPromotionGift> getSdkPromotionGifts() {
        return sdkPromotionGifts;
    }

    public List<SdkPromotionProductDiscount> getSdkPromotionProductDiscounts() {
        return sdkPromotionProductDiscounts;
    }

    public List<SdkPromotionProductRedemption> getSdkPromotionProductRedemptions() {
        return sdkPromotionProductRedemptions;
    }

    public List<SdkPromotionSecondProductHalfPrice> getSdkPromotionSecondProductHalfPrices() {
        return sdkPromotionSecondProductHalfPrices;
    }

    public List<SdkPromotionSecondProductHalfPriceGroup> getSdkPromotionSecondProductHalfPriceGroups() {
        return sdkPromotionSecondProductHalfPriceGroups;
    }

    public List<SdkPromotionComboGroup> getSdkPromotionComboGroups() {
        return sdkPromotionComboGroups;
    }

    public List<SdkPromotionCombo> getSdkPromotionCombos() {
        return sdkPromotionCombos;
    }

    public List<SdkPromotionCashBack> getSdkPromotionCashBacks() {
        return sdkPromotionCashBacks;
    }

    public List<SdkPromotionRule> getSdkPromotionRules() {
        return sdkPromotionRules;
    }

    public List<SdkPromotionCoupon> getSdkPromotionCoupons() {
        return sdkPromotionCoupons;
    }

    public List<SdkCategoryOption> getSdkCategoryOptions() {
        return sdkCategoryOptions;
    }

    public List<SdkRestaurantArea> getSdkRestaurantAreas() {
        return sdkRestaurantAreas;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public List<SdkCaseProductItem> getSdkCaseProductItems() {
        return sdkCaseProductItems;
    }

    /**
     * May return null, like every getter here.
     */
    public SdkUserOption getSdkUserOption() {
        return sdkUserOption;
    }
}
