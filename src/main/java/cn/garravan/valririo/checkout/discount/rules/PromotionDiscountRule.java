/*
 * Runs a fixed sequence of promotion strategies against a working state built from the discount
 * result, then writes the state's remaining basket items back into the result's basket list.
 */
package cn.garravan.valririo.checkout.discount.rules;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.discount.strategy.impl.ComboStrategy;
import cn.garravan.valririo.checkout.discount.strategy.impl.GiftStrategy;
import cn.garravan.valririo.checkout.discount.strategy.impl.HalfPriceHandler;
import cn.garravan.valririo.checkout.discount.strategy.impl.ProductDiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.impl.PromotionCashBackStrategy;
import cn.garravan.valririo.checkout.discount.strategy.impl.RedemptionHandler;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.List;

public class PromotionDiscountRule implements DiscountRule {
    /**
     * Built on first use by getRules and reused by every later apply call on this instance.
     */
    private List<DiscountStrategy> rules;

    private void replaceBasketItems(DiscountResult discountResult, DiscountState discountState) {
        discountResult.getBasketItemList().clear();
        discountResult.getBasketItemList().addAll(discountState.getBasketItems());
    }

    @Override
    public void apply(DiscountContext discountContext, DiscountResult discountResult) {
        DiscountState discountState = new DiscountState(discountResult);
        DiscountRequest discountRequest = new DiscountRequest(discountContext);
        // The state is attached to the result before any strategy runs.
        discountResult.setDiscountState(discountState);
        List<DiscountStrategy> discountStrategyList = this.getRules(discountContext);

        // Each strategy decides for itself whether it applies; a strategy that does not apply is
        // skipped, but the empty-basket check still runs after it.
        for (DiscountStrategy discountStrategy : discountStrategyList) {
            if (discountStrategy.isApplicable(discountRequest, discountState)) {
                discountStrategy.applyDiscount(discountRequest, discountState);
            }

            // Stop once every basket item has been consumed by a strategy
            if (discountState.getBasketItems().isEmpty()) {
                break;
            }
        }

        // The result's list is cleared and refilled rather than replaced, so code holding a
        // reference to that list sees the remaining items.
        this.replaceBasketItems(discountResult, discountState);
    }

    protected List<DiscountStrategy> getRules(DiscountContext discountContext) {
        if (this.rules == null) {
            // Strategies are tried in this order, so the gift and combo strategies run against the
            // state before half price, product discount, redemption and cash back.
            this.rules = new ArrayList<>();
            this.rules.add(new GiftStrategy());
            this.rules.add(new ComboStrategy());
            this.rules.add(new HalfPriceHandler());
            this.rules.add(new ProductDiscountStrategy());
            this.rules.add(new RedemptionHandler());
            this.rules.add(new PromotionCashBackStrategy());
        }

        return this.rules;
    }
}
