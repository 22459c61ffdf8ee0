/*
 * Finds combo rules for the products in the working basket and applies each rule as many times as
 * the basket allows. A match walks the rule's groups recursively through matchLevel, collecting
 * one ComboProduct entry per claimed portion; tryApplyCombo then turns each entry into a discount
 * record at one shared rate and deducts its quantity from the working basket held by
 * DiscountState. Rules earlier in the provider's list consume items before later rules see them.
 */
package cn.garravan.valririo.checkout.discount.strategy.impl;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.strategy.DiscountState;
import cn.garravan.valririo.checkout.discount.strategy.DiscountStrategy;
import cn.garravan.valririo.checkout.discount.strategy.context.DiscountRequest;
import cn.garravan.valririo.checkout.promotion.ComboGroup;
import cn.garravan.valririo.checkout.promotion.ComboProduct;
import cn.garravan.valririo.checkout.promotion.ComboRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 组合优惠策略 - 处理套餐/组合优惠规则
 * 
 * <p>结构：
 * <pre>
 * 外层循环：遍历所有组合规则
 *   中层循环：对当前规则反复尝试匹配购物篮（while循环）
 *     内层方法：递归匹配所有商品分组（matchLevel）
 * </pre>
 * 
 * <p>分组匹配的两种模式：
 * <ul>
 *   <li><b>groupQuantity > 0</b>：从分组商品中凑够 groupQuantity 份</li>
 *   <li><b>groupQuantity = 0</b>：分组中所有商品都必须满足各自的数量要求</li>
 * </ul>
 * 
 * <p>折扣率计算：
 * <pre>
 * 折扣率 = 组合价格 / 所有参与商品的原总价 * 100
 * 
 * 示例：
 * 组合价格：20元
 * 商品A原价：15元 * 2 = 30元
 * 商品B原价：5元 * 2 = 10元
 * 总原价：40元
 * 折扣率 = 20 / 40 * 100 = 50
 * </pre>
 * 
 * @see ComboRule
 * @see ComboGroup
 * @see ComboProduct
 */

public class ComboStrategy extends DiscountStrategy {

    /**
     * 计算组合优惠的折扣率
     * 
     * @param comboRulePrice 组合规则的总价
     * @param products 参与组合的商品列表
     * @param state 折扣状态对象
     * @return 计算后的折扣率，原总价为0时返回0
     */
    private BigDecimal computeDiscountRate(BigDecimal comboRulePrice, List<ComboProduct> products, DiscountState state) {
        BigDecimal productsPrice = BigDecimal.ZERO;
        for (ComboProduct product : products) {
            long productUid = product.getProductUid();
            // Prices come from the basket held by DiscountResult rather than the working copy, so
            // a product whose working line is used up can still be priced.
            BigDecimal sellPrice = BasketItems.findFirstByProductUid(state.getDiscountResult().getBasket().getBasketItems(), productUid).getSellPrice();
            // An entry that appears twice in products is priced twice. Example: combo price 30
            // with entries 2×15 and 1×20 gives a total of 50, then 30 / 50 = 0.6000000000, times
            // 100 is 60.
            productsPrice = productsPrice.add(sellPrice.multiply(product.getProductQuantity()));
        }
        // The quotient keeps 10 decimal places with half-even rounding before scaling to a
        // percentage; a zero total yields 0 instead of a division error.
        return productsPrice.compareTo(BigDecimal.ZERO) != 0 ? comboRulePrice.divide(productsPrice, 10, BigDecimal.ROUND_HALF_EVEN).multiply(BigDecimal.valueOf(100)) : BigDecimal.ZERO;
    }

    /**
     * 尝试对现有购物篮应用一次组合规则
     * 
     * <p>匹配成功时为每个参与商品生成折扣记录，并从购物篮中扣减相应数量。
     * 
     * @param basketItems 购物篮商品列表
     * @param rule 当前尝试的组合规则
     * @param state 折扣状态对象
     * @return true表示应用了组合，false表示无法应用
     */
    private boolean tryApplyCombo(List<BasketItem> basketItems, ComboRule rule, DiscountState state) {
        boolean succeed = false;
        List<ComboProduct> products = new ArrayList<>();
        // A fresh products list per attempt means entries left behind by a failed match are
        // discarded here.
        if (matchLevel(basketItems, rule.getComboGroups(), 0, products)) {
            BigDecimal discount = computeDiscountRate(rule.getComboPrice(), products, state);
            // Each entry, repeats of one product included, becomes its own record with the shared
            // rate, the entry's quantity and the sell price of the matching working line.
            for (ComboProduct product : products) {
                long productUid = product.getProductUid();
                BasketItem basketItem = BasketItems.findFirstByProductUid(basketItems, productUid);
                BasketItemDiscount itemDiscount = new BasketItemDiscount(productUid);
                itemDiscount.setDiscount(discount);
                itemDiscount.setQuantity(product.getProductQuantity());
                itemDiscount.addDiscountType(DiscountType.PROMOTION_COMBO);
                itemDiscount.setPromotionRuleUid(rule.getPromotionRuleUid());
                itemDiscount.setBasketItemSellPrice(basketItem.getSellPrice());
                BasketItem copyedBasketItem = BasketItems.copyItem(basketItem);
                copyedBasketItem.setQuantity(product.getProductQuantity());
                itemDiscount.getBasketItems().add(copyedBasketItem);
                state.getDiscountResult().getBasketItemDiscountCollection().add(itemDiscount);
                // Deducting from the working basket means the next attempt in applyDiscount's
                // while loop only sees what remains.
                BasketItems.removeQuantity(basketItems, productUid, copyedBasketItem.getQuantity());
            }
            succeed = true;
        }
        return succeed;
    }


    /**
     * 递归匹配 - 按分组的 groupQuantity 选择匹配模式
     * 
     * @param basketItems 购物篮商品列表
     * @param groups 商品分组列表
     * @param level 当前递归的分组级别（0开始）
     * @param products 匹配成功时累积的商品列表
     * @return true表示当前及后续所有分组都能满足，false表示无法满足
     */
    private boolean matchLevel(List<BasketItem> basketItems, List<ComboGroup> groups, int level, List<ComboProduct> products) {
        ComboGroup group = groups.get(level);
        // A groupQuantity of exactly 0 means every listed product is required; any other value
        // goes to the counting mode.
        if (group.getGroupQuantity() == 0) {
            return matchAllRequired(basketItems, groups, level, products);
        }

        return matchRequiredCount(basketItems, groups, level, products);
    }

    /**
     * 匹配 groupQuantity > 0 的分组
     * 
     * <p>依次检查分组中的商品，购物篮中每够一份该商品的要求数量就计数一次，
     * 直到计数达到 groupQuantity；满足后递归检查下一个分组。
     * 
     * @param basketItems 购物篮商品列表
     * @param groups 分组列表
     * @param level 当前分组级别
     * @param products 累积的商品列表
     * @return true表示所有分组都满足，false表示无法满足
     */
    private boolean matchRequiredCount(List<BasketItem> basketItems, List<ComboGroup> groups, int level, List<ComboProduct> products) {
        boolean matched = false;
        ComboGroup group = groups.get(level);
        int count = 0;
        for (ComboProduct product : group.getComboProducts()) {
            List<BasketItem> items = BasketItems.filterByProductUid(basketItems, product.getProductUid());
            // Quantity already claimed by earlier groups is subtracted so one basket unit is not
            // counted for two groups.
            BigDecimal quantity = BasketItems.totalQuantity(items).subtract(claimedQuantity(products, product.getProductUid()));
            BigDecimal productQuantity = product.getProductQuantity();
            // Each full portion of productQuantity counts once toward groupQuantity. Example:
            // groupQuantity 3, product A needs 2 and the basket has 5: counts 1 and 2 leave 1
            // unit, so the next product must supply the third portion.
            while (quantity.compareTo(productQuantity) >= 0) {
                count++;
                products.add(product);
                quantity = quantity.subtract(productQuantity);
                if (count == group.getGroupQuantity()) {
                    break;
                }
            }

            if (count == group.getGroupQuantity()) {
                break;
            }
        }

        // There is no backtracking: only the first fill found in group order is tried, and entries
        // already added stay in products when this or a later group fails. Since count starts at 0
        // and only rises, a negative groupQuantity never matches.
        if (count == group.getGroupQuantity()) {
            if (groups.size() == level + 1) {
                matched = true;
            } else if (matchLevel(basketItems, groups, level + 1, products)) {
                matched = true;
            }
        }

        return matched;
    }

    /**
     * 匹配 groupQuantity = 0 的分组
     * 
     * <p>分组中每个商品在购物篮中的总数量都必须不少于要求数量，
     * 任何一个不满足则整个分组不匹配；满足后递归检查下一个分组。
     * 
     * @param basketItems 购物篮商品列表
     * @param groups 分组列表
     * @param level 当前分组级别
     * @param products 累积的商品列表（会添加匹配的商品）
     * @return true表示所有分组都满足，false表示无法满足
     */
    private boolean matchAllRequired(List<BasketItem> basketItems, List<ComboGroup> groups, int level, List<ComboProduct> products) {
        boolean matched = false;
        ComboGroup group = groups.get(level);

        boolean hitting = true;
        // Candidates collect in tempProducts and are merged only when every product of the group
        // is satisfied; subtracting their claims too means a product listed twice in one group
        // needs both quantities.
        List<ComboProduct> tempProducts = new ArrayList<>();

        for (ComboProduct product : group.getComboProducts()) {
            List<BasketItem> items = BasketItems.filterByProductUid(basketItems, product.getProductUid());
            BigDecimal quantity = BasketItems.totalQuantity(items)
                    .subtract(claimedQuantity(products, product.getProductUid()))
                    .subtract(claimedQuantity(tempProducts, product.getProductUid()));
            if (quantity.compareTo(product.getProductQuantity()) >= 0) {
                tempProducts.add(product);
            } else {
                hitting = false;
                break;
            }
        }

        if (hitting) {
            products.addAll(tempProducts);
            if (groups.size() == level + 1) {
                matched = true;
            } else if (matchLevel(basketItems, groups, level + 1, products)) {
                matched = true;
            } else {
                matched = false;
            }
        }

        return matched;
    }

    /**
     * 计算已匹配商品列表中某商品已占用的数量
     */
    private BigDecimal claimedQuantity(List<ComboProduct> products, long productUid) {
        BigDecimal claimed = BigDecimal.ZERO;
        for (ComboProduct p : products) {
            if (p.getProductUid() == productUid) {
                claimed = claimed.add(p.getProductQuantity());
            }
        }
        return claimed;
    }

    /**
     * 应用组合优惠逻辑 - 对所有组合规则进行匹配
     * 
     * <p>每条规则在购物篮上反复应用，直到无法再匹配为止，然后进入下一条规则。
     * 
     * @param request 折扣请求对象
     * @param state 折扣状态对象
     */
    @Override
    public void applyDiscount(DiscountRequest request, DiscountState state) {
        // Rules are looked up with the current time, the working basket's product UIDs, the
        // coupon, the customer UID (null without a customer) and the user ID.
        Long customerUId = request.getContext().getCustomer() != null ? request.getContext().getCustomer().getUid() : null;
        List<ComboRule> comboRules = DiscountEngine.getInstance().getDiscountRuleProvider().
                findComboRules(new Date(), getProductUids(state), request.getContext().getCouponUid(), customerUId, request.getContext().getUserId());

        List<BasketItem> basketItems = state.getBasketItems();

        for (ComboRule rule : comboRules) {
            if (basketItems.isEmpty()) break;

            // 同一规则重复应用，直到无法再匹配
            while (basketItems.size() > 0 && tryApplyCombo(basketItems, rule, state)) {

            }
        }
    }
}
