package cn.garravan.valririo.checkout.discount.rules;

/**
 * The engine's promotion step, between the pass product and customer discount steps. It runs the
 * promotion strategies of PromotionDiscountRule (gift, combo, half price, product discount,
 * redemption, cash back). The engine builds it in its static initialiser, so it must not call
 * DiscountEngine.getInstance() while being constructed.
 */
public class ExtraDiscountRule extends PromotionDiscountRule {
}
