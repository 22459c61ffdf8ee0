/*
 * Holds a rule's discount, rule uid and customer-discount flag with getters and setters;
 * productUid can be set but not read.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

@lombok.Setter
@lombok.Getter
public class DiscountRule {
    private BigDecimal discount;
    @lombok.Getter(lombok.AccessLevel.NONE)
    private long productUid;
    private long promotionRuleUid;
    private boolean enjoyCustomerDiscount;

}
