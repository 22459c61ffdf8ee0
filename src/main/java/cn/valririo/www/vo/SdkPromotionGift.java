/*
 * Gift promotion tied to a SdkPromotionRule, holding the basket products with counts and the gift
 * products with counts, each encoded as a single string. This class never parses those strings, so
 * their format is defined by whatever code fills them. There is no no-argument constructor.
 */
package cn.valririo.www.vo;

public class SdkPromotionGift {

    private long uid;

    private SdkPromotionRule sdkPromotionRule;

    /**
     * Held as opaque text; both product-and-count fields are only stored and returned.
     */
    private String basketProductsAndCount;

    private String giftProductsAndCount;

    /**
     * The uid-only constructor leaves the rule and both product strings null.
     */
    public SdkPromotionGift(long uid) {
        this.uid = uid;
    }

    public SdkPromotionGift(long uid, SdkPromotionRule sdkPromotionRule, String basketProductsAndCount, String giftProductsAndCount) {
        this.uid = uid;
        this.sdkPromotionRule = sdkPromotionRule;
        this.basketProductsAndCount = basketProductsAndCount;
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public String getBasketProductsAndCount() {
        return basketProductsAndCount;
    }

    public String getGiftProductsAndCount() {
        return giftProductsAndCount;
    }

    public SdkPromotionRule getSdkPromotionRule() {
        return sdkPromotionRule;
    }

    public long getUid() {
        return uid;
    }

    public void setBasketProductsAndCount(String basketProductsAndCount) {
        this.basketProductsAndCount = basketProductsAndCount;
    }

    public void setGiftProductsAndCount(String giftProductsAndCount) {
        this.giftProductsAndCount = giftProductsAndCount;
    }

    public void setSdkPromotionRule(SdkPromotionRule sdkPromotionRule) {
        this.sdkPromotionRule = sdkPromotionRule;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
