/*
 * Root of a promotion: a uid, name, type string, int enable flag, start and end datetimes as text,
 * and one list for each kind of promotion detail, plus a single coupon and a separate coupon uid.
 * The detail classes point back to a rule through their own field, so parent and children are
 * wired by separate calls, and nothing here keeps both directions consistent. Lists are stored and
 * returned by reference without copying, so changes to a caller's list are visible through this
 * object.
 */
package cn.valririo.www.vo;

import java.util.List;

public class SdkPromotionRule {

    private long uid;

    private String name;

    /**
     * Free text; no code here ties the type to which detail lists are filled.
     */
    private String type;

    /**
     * An int flag accepted without checking any range.
     */
    private int enable;

    /**
     * Both datetimes are plain strings, with no parsing and no start-before-end check.
     */
    private String startDatetime;

    private String endDatetime;

    /**
     * Each detail list may be null, empty or filled independently of the others.
     */
    private List<SdkPromotionGift> sdkPromotionGifts;

    private List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts;

    /**
     * Singular in name although it holds a list; the getter and setter use the same singular form.
     */
    private List<SdkPromotionProductRedemption> sdkPromotionProductRedemption;

    private List<SdkPromotionSecondProductHalfPrice> sdkPromotionSecondProductHalfPrices;

    private List<SdkPromotionSecondProductHalfPriceGroup> sdkPromotionSecondProductHalfPriceGroups;

    private List<SdkPromotionCombo> sdkPromotionCombos;

    private List<SdkPromotionComboGroup> sdkPromotionComboGroups;

    private List<SdkPromotionCashBack> sdkPromotionCashBacks;

    /**
     * The coupon object and promotionCouponUid are set independently, and nothing checks that this
     * uid equals the coupon's own uid.
     */
    private SdkPromotionCoupon sdkPromotionCoupon;

    /**
     * A primitive long, so it reads as 0 when not set, for example after the uid-only constructor.
     */
    private long promotionCouponUid;

    /**
     * Leaves every list and the coupon null rather than empty, so code that iterates a detail list
     * must allow for null.
     */
    public SdkPromotionRule(long uid) {
        this.uid = uid;
    }

    /**
     * Each argument is assigned directly, with lists and the coupon kept by reference. Passing the
     * same list object to two rules makes both see later changes to it.
     */
    public SdkPromotionRule(long uid, String name, String type, int enable, String startDatetime, String endDatetime,
                            List<SdkPromotionGift> sdkPromotionGifts, List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts,
                            List<SdkPromotionProductRedemption> sdkPromotionProductRedemption, List<SdkPromotionSecondProductHalfPrice>
                                    sdkPromotionSecondProductHalfPrices, List<SdkPromotionSecondProductHalfPriceGroup>
                                    sdkPromotionSecondProductHalfPriceGroups, List<SdkPromotionCombo> sdkPromotionCombos,
                            List<SdkPromotionComboGroup> sdkPromotionComboGroups, List<SdkPromotionCashBack> sdkPromotionCashBacks,
                            SdkPromotionCoupon sdkPromotionCoupon, long promotionCouponUid) {
        this.uid = uid;
        this.name = name;
        this.type = type;
        this.enable = enable;
        this.startDatetime = startDatetime;
        this.endDatetime = endDatetime;
        this.sdkPromotionGifts = sdkPromotionGifts;
        this.sdkPromotionProductDiscounts = sdkPromotionProductDiscounts;
        this.sdkPromotionProductRedemption = sdkPromotionProductRedemption;
        this.sdkPromotionSecondProductHalfPrices = sdkPromotionSecondProductHalfPrices;
        this.sdkPromotionSecondProductHalfPriceGroups = sdkPromotionSecondProductHalfPriceGroups;
        this.sdkPromotionCombos = sdkPromotionCombos;
        this.sdkPromotionComboGroups = sdkPromotionComboGroups;
        this.sdkPromotionCashBacks = sdkPromotionCashBacks;
        this.sdkPromotionCoupon = sdkPromotionCoupon;
        this.promotionCouponUid = promotionCouponUid;
    }

    public int getEnable() {
        return enable;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public String getName() {
        return name;
    }

    public long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    /**
     * This and the other list getters return the stored list itself, so adding or removing through
     * the result changes this rule.
     */
    public List<SdkPromotionCashBack> getSdkPromotionCashBacks() {
        return sdkPromotionCashBacks;
    }

    public List<SdkPromotionComboGroup> getSdkPromotionComboGroups() {
        return sdkPromotionComboGroups;
    }

    public List<SdkPromotionCombo> getSdkPromotionCombos() {
        return sdkPromotionCombos;
    }

    public SdkPromotionCoupon getSdkPromotionCoupon() {
        return sdkPromotionCoupon;
    }

    public List<SdkPromotionGift> getSdkPromotionGifts() {
        return sdkPromotionGifts;
    }

    public List<SdkPromotionProductDiscount> getSdkPromotionProductDiscounts() {
        return sdkPromotionProductDiscounts;
    }

    public List<SdkPromotionProductRedemption> getSdkPromotionProductRedemption() {
        return sdkPromotionProductRedemption;
    }

    public List<SdkPromotionSecondProductHalfPriceGroup> getSdkPromotionSecondProductHalfPriceGroups() {
        return sdkPromotionSecondProductHalfPriceGroups;
    }

    public List<SdkPromotionSecondProductHalfPrice> getSdkPromotionSecondProductHalfPrices() {
        return sdkPromotionSecondProductHalfPrices;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Changing this uid does not update or replace sdkPromotionCoupon, and changing the coupon
     * does not update this uid.
     */
    public void setPromotionCouponUid(long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public void setSdkPromotionCashBacks(List<SdkPromotionCashBack> sdkPromotionCashBacks) {
        this.sdkPromotionCashBacks = sdkPromotionCashBacks;
    }

    public void setSdkPromotionComboGroups(List<SdkPromotionComboGroup> sdkPromotionComboGroups) {
        this.sdkPromotionComboGroups = sdkPromotionComboGroups;
    }

    public void setSdkPromotionCombos(List<SdkPromotionCombo> sdkPromotionCombos) {
        this.sdkPromotionCombos = sdkPromotionCombos;
    }

    public void setSdkPromotionCoupon(SdkPromotionCoupon sdkPromotionCoupon) {
        this.sdkPromotionCoupon = sdkPromotionCoupon;
    }

    public void setSdkPromotionGifts(List<SdkPromotionGift> sdkPromotionGifts) {
        this.sdkPromotionGifts = sdkPromotionGifts;
    }

    public void setSdkPromotionProductDiscounts(List<SdkPromotionProductDiscount> sdkPromotionProductDiscounts) {
        this.sdkPromotionProductDiscounts = sdkPromotionProductDiscounts;
    }

    public void setSdkPromotionProductRedemption(List<SdkPromotionProductRedemption> sdkPromotionProductRedemption) {
        this.sdkPromotionProductRedemption = sdkPromotionProductRedemption;
    }

    public void setSdkPromotionSecondProductHalfPriceGroups(List<SdkPromotionSecondProductHalfPriceGroup> sdkPromotionSecondProductHalfPriceGroups) {
        this.sdkPromotionSecondProductHalfPriceGroups = sdkPromotionSecondProductHalfPriceGroups;
    }

    public void setSdkPromotionSecondProductHalfPrices(List<SdkPromotionSecondProductHalfPrice> sdkPromotionSecondProductHalfPrices) {
        this.sdkPromotionSecondProductHalfPrices = sdkPromotionSecondProductHalfPrices;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    /**
     * Setting a new type does not clear or check any detail list.
     */
    public void setType(String type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
