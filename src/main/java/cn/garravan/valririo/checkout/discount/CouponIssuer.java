/*
 * Attaches a randomly chosen new coupon to the shared DiscountResult. issueRandomCoupon does
 * nothing when the context already carries a positive coupon uid. Otherwise it asks the engine's
 * rule provider for the templates offered for the current time, the rounded total, the customer
 * uid and the user id. It then builds a coupon from one template picked at random through
 * createCoupon.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.promotion.CouponTemplate;
import cn.garravan.valririo.checkout.util.RandomStringGenerator;
import cn.garravan.valririo.checkout.vo.Coupon;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Random;

class CouponIssuer {
    /**
     * Codes are built only from decimal digits, and each template sets its own code length.
     */
    private RandomStringGenerator codeGenerator = new RandomStringGenerator("0123456789");
    private DiscountResult discountResult;

    public CouponIssuer(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    private Coupon createCoupon(CouponTemplate template){
        Coupon coupon=new Coupon();
        coupon.setPromotionCoupon(template);
        coupon.setCode(codeGenerator.generate(template.getCodeLength()));
        return coupon;
    }

    /**
     * A null, zero or negative uid counts as no coupon, so only a positive uid blocks issuing.
     */
    private boolean hasCouponUid(){
        return discountResult.getDiscountContext().getCouponUid()!=null
                && discountResult.getDiscountContext().getCouponUid()>0;
    }

    private Long getCustomerUid(){
       // Null when the context has no customer, so the provider then receives a null customer uid.
       return discountResult.getDiscountContext().getCustomer()!=null?discountResult.getDiscountContext().getCustomer().getUid():null;
    }

    public void issueRandomCoupon(){
        if(hasCouponUid()){
            return;
        }
        // The provider sees the rounded total before per-item additions and fees, not the payable
        // amount.
        BigDecimal totalAmount=discountResult.calcTotalAfterRounding();
        List<CouponTemplate> couponTemplates=DiscountEngine.getInstance().getDiscountRuleProvider().getAvailableCouponTemplates(new Date(),totalAmount,getCustomerUid(),discountResult.getDiscountContext().getUserId());
        if(couponTemplates==null || couponTemplates.isEmpty()){
            return;
        }
        // nextInt's bound is the list size, so the index falls in 0..size-1; the empty-list return
        // above keeps nextInt from getting a bound of zero, which throws.
        int num=new Random().nextInt(couponTemplates.size());
        Coupon coupon=createCoupon(couponTemplates.get(num));
        discountResult.setCoupon(coupon);
    }
}
