/*
 * One pricing step that reads the context and changes the shared result in place.
 */
package cn.garravan.valririo.checkout.discount.rules;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.DiscountContext;

public interface DiscountRule {
    void apply(DiscountContext discountContext, DiscountResult discountResult);
}
