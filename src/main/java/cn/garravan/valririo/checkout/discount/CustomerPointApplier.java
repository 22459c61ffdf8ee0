/*
 * Produces a discount result with customer points applied, once, and caches it. When the context
 * already asks for points, or the customer has no positive point balance, the original result is
 * reused as is. Otherwise the context's point flag is switched on and the engine builds a fresh
 * result from the same context. The flag is then switched back.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.math.BigDecimal;

public class CustomerPointApplier {
    private DiscountResult discountResult;
    /**
     * Null until getDiscountResult first runs; after that it is returned without being recomputed.
     */
    private DiscountResult pointAppliedResult;

    public CustomerPointApplier(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    public DiscountResult getDiscountResult(){
        if (pointAppliedResult == null) {
            DiscountContext discountContext = discountResult.getDiscountContext();
            if (discountContext.isApplyCustomerPoint()) {
                pointAppliedResult = discountResult;
            } else {
                if (discountContext.getCustomer() != null
                        && discountContext.getCustomer().getPoint() != null
                        && discountContext.getCustomer().getPoint().compareTo(BigDecimal.ZERO) > 0) {
                    discountContext.setApplyCustomerPoint(true);
                    try {
                        pointAppliedResult = DiscountEngine.getInstance().buildDiscountResult(discountContext);
                    } finally {
                        // Resetting in finally restores the shared context even when the rebuild
                        // throws, so later builds from the same context run without points.
                        discountContext.setApplyCustomerPoint(false);
                    }
                } else {
                    pointAppliedResult = discountResult;
                }
            }

        }
        return pointAppliedResult;
    }
}
