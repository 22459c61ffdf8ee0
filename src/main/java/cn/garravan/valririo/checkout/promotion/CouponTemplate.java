/*
 * A coupon template whose fields all have setters, while only code length, template text and uid
 * have getters.
 */
package cn.garravan.valririo.checkout.promotion;

@lombok.Setter
public class CouponTemplate {
    private String avaliableBeginTime;
    private String avaliableEndTime;
    private int avaliableQuantity;
    @lombok.Getter
    private int codeLength;
    @lombok.Getter
    private String couponTemplate;
    private String description;
    private String endDate;
    private String name;
    private String startDate;
    @lombok.Getter
    private long uid;

}
