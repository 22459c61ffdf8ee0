/*
 * Runs a fixed chain of discount rules over a basket and writes their effects into a new
 * DiscountResult. The shared instance also holds the DiscountRuleProvider, which coupon issuing
 * and reward point calculation fetch through getInstance. buildDiscountResult marks the result as
 * point-applied and returns it untouched for an absent or empty basket. Otherwise it calls each
 * rule's apply in list order with the same context and result.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.discount.rules.CustomerDiscountRule;
import cn.garravan.valririo.checkout.discount.rules.CustomerPassProductRule;
import cn.garravan.valririo.checkout.discount.rules.DiscountRule;
import cn.garravan.valririo.checkout.discount.rules.EntireDiscountRule;
import cn.garravan.valririo.checkout.discount.rules.ExtraDiscountRule;
import cn.garravan.valririo.checkout.discount.rules.ItemManualDiscountRule;
import cn.garravan.valririo.checkout.pointdiscount.CustomerPointMoneyDiscount;
import cn.garravan.valririo.checkout.pointdiscount.CustomerPointProductDiscount;
import cn.garravan.valririo.checkout.provider.DiscountRuleProvider;
import cn.garravan.valririo.checkout.vo.DiscountContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscountEngine {
    /**
     * Created eagerly at class load. The helper classes look up only this instance, though the
     * public constructor can make others.
     */
    private static DiscountEngine instance = new DiscountEngine();

    /**
     * Built on the first createSteps call and reused by every later build, so all results from
     * this engine share these rule objects.
     */
    private List<DiscountRule> discountSteps;
    private DiscountRuleProvider discountRuleProvider;
    private CustomerPassProductRule passProductStep;
    private CustomerPointMoneyDiscount pointMoneyStep;
    private ExtraDiscountRule promotionStep;

    public DiscountEngine() {
        // These three rule objects sit in fields and in the step list, so every build of this
        // engine uses the same instances.
        this.passProductStep = new CustomerPassProductRule();
        this.pointMoneyStep = new CustomerPointMoneyDiscount();
        this.promotionStep = new ExtraDiscountRule();
    }

    public static DiscountEngine getInstance() {
        return instance;
    }

    /**
     * The context argument does not affect which steps are chosen; the rules always run in this
     * order, from manual item discounts first to point money last.
     */
    protected List<DiscountRule> createSteps(DiscountContext discountContext) {
        if (this.discountSteps == null) {
            this.discountSteps = new ArrayList();
            this.discountSteps.add(new ItemManualDiscountRule());
            this.discountSteps.add(new CustomerPointProductDiscount());
            this.discountSteps.add(this.passProductStep);
            this.discountSteps.add(this.promotionStep);
            this.discountSteps.add(new CustomerDiscountRule());
            this.discountSteps.add(new EntireDiscountRule());
            this.discountSteps.add(this.pointMoneyStep);
        }
        return this.discountSteps;
    }

    public DiscountResult buildDiscountResult(DiscountContext discountContext) {
        DiscountResult discountResult = new DiscountResult(discountContext);
        // Set before the empty-basket check, so even an empty result reports that points were
        // applied.
        discountResult.setPointApplied(true);
        if (discountContext.getBasket() == null || discountContext.getBasket().getBasketItems() == null || discountContext.getBasket().getBasketItems().isEmpty()) {
            return discountResult;
        }
        Iterator iterator = createSteps(discountContext).iterator();
        while (iterator.hasNext()) {
            DiscountRule discountRule=(DiscountRule)iterator.next();
            discountRule.apply(discountContext, discountResult);
        }
        return discountResult;
    }

    public void setDiscountRuleProvider(DiscountRuleProvider discountRuleProvider) {
        this.discountRuleProvider = discountRuleProvider;
        // On a separate engine this also pushes the provider to the shared instance. On the shared
        // instance the two now match, so the nested call ends after one step.
        if (instance.getDiscountRuleProvider() != discountRuleProvider) {
            instance.setDiscountRuleProvider(discountRuleProvider);
        }

    }

    public DiscountRuleProvider getDiscountRuleProvider() {
        return this.discountRuleProvider;
    }
}
