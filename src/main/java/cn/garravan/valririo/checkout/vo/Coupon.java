/*
 * Pairs a coupon code with its CouponTemplate, held in promotionCoupon; both fields stay null
 * until their setters run.
 */
package cn.garravan.valririo.checkout.vo;

import cn.garravan.valririo.checkout.promotion.CouponTemplate;

public class Coupon {
    private String code;
    private CouponTemplate promotionCoupon;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public CouponTemplate getPromotionCoupon() {
        return promotionCoupon;
    }

    public void setPromotionCoupon(CouponTemplate promotionCoupon) {
        this.promotionCoupon = promotionCoupon;
    }
}
