/*
 * Exchanges a customer's points for whole units of basket products when the point exchange rule is
 * enabled with type 2. apply asks the rule provider for exchangeable products among the basket's
 * product uids and gives each the rule's per-unit point cost where it has none. It then loops:
 * drop invalid or unaffordable products, pick the product whose affordable units have the largest
 * sell-price total, move those units out of the basket list into a zero-priced discount entry, and
 * deduct their points. Each pass shrinks the basket or the balance, and the loop ends when nothing
 * is left to exchange.
 */
package cn.garravan.valririo.checkout.pointdiscount;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rules.DiscountRule;
import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 积分换商品
 */
public class CustomerPointProductDiscount implements DiscountRule {

	/**
	 * Each matching basket item adds units one at a time while the whole balance covers cost ×
	 * units; the candidate keeps the last affordable count, its points and sell price × count.
	 * With 250 points, cost 100 and 3 units at price 8 it ends at 2 units, 200 points and 16.
	 * Returns null when no product matches a basket item.
	 */
	private PointExchangeCandidate findBestProduct(
			List<PointExchangeProduct> pointProducts,
			List<BasketItem> basketItemList, BigDecimal guestPoint) {
		Map<Long, PointExchangeCandidate> productAndDiscount = new HashMap<Long, PointExchangeCandidate>();
		for (PointExchangeProduct product : pointProducts) {
			// 找到最符合的商品
			for (BasketItem basketItem : basketItemList) {
				if (product.getProductUid() == basketItem.getProductUid()) {
					if (!productAndDiscount.containsKey(basketItem
							.getProductUid())) {
						productAndDiscount.put(basketItem.getProductUid(),
								new PointExchangeCandidate(basketItem
										.getProductUid(), BigDecimal.ZERO,
										BigDecimal.ZERO, BigDecimal.ZERO,
										product));
					}

					PointExchangeCandidate pd = productAndDiscount
							.get(basketItem.getProductUid());
					// 看有可能积分换商品能增加多少优惠
					for (BigDecimal i = BigDecimal.ONE; basketItem.getQuantity()
							.compareTo(i) >= 0; i = i.add(BigDecimal.ONE)) {
						// The counter only bounds the tries; the next quantity comes from the
						// candidate, so after one unaffordable unit every later try repeats the
						// same failing check.
						BigDecimal exchangeQuantity = pd
								.getExchangedQuantity().add(BigDecimal.ONE);
						BigDecimal needPoints = product
								.getPointExchangeOneProduct().multiply(
										exchangeQuantity);
						if (guestPoint.compareTo(needPoints) >= 0) {
							pd.setDiscountAmount(basketItem.getSellPrice()
									.multiply(exchangeQuantity));
							pd.setExchangedQuantity(exchangeQuantity);
							pd.setExchangedPoints(needPoints);
						}
					}
				}
			}
		}
		if (productAndDiscount.isEmpty()) {
			return null;
		}
		// Ties in discountAmount keep the order the HashMap yields, which is not defined.
		PointExchangeCandidate[] keys = productAndDiscount.values().toArray(
				new PointExchangeCandidate[] {});
		List<PointExchangeCandidate> sortedList = Arrays.asList(keys);
		sortByDiscountAmount(sortedList);
		// 按优惠金额降序排列，取优惠最大的
		return sortedList.get(0);
	}

	/**
	 * Entries start at zero sell price, discount and quantity; applyProductPoints counts the
	 * quantity up.
	 */
	private BasketItemDiscount createProductDiscount(PointExchangeProduct product) {
		BasketItemDiscount basketItemDiscount = new BasketItemDiscount(
				product.getProductUid());
		basketItemDiscount.setBasketItemSellPrice(BigDecimal.ZERO);
		basketItemDiscount.getDiscountTypes().add(
				DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT);
		BigDecimal pricePercent = BigDecimal.ZERO;
		basketItemDiscount.setDiscount(pricePercent);
		basketItemDiscount.setQuantity(BigDecimal.ZERO);
		return basketItemDiscount;
	}

	private BasketItemDiscount findDiscountByProduct(
			Collection<BasketItemDiscount> discountList, long productUid) {
		BasketItemDiscount r = null;
		for (BasketItemDiscount discount : discountList) {
			if (discount.getProductUid() == productUid) {
				r = discount;
				break;
			}
		}
		return r;
	}

	/**
	 * Charges the candidate's points, then moves its units one by one from the basket list into a
	 * single new entry, stopping early if the basket runs out of that product; intValue truncates
	 * a fractional quantity.
	 */
	private void applyProductPoints(PointExchangeCandidate bestDiscount,
			List<BasketItem> basketItemList, DiscountResult discountResult) {
		// 将这部分直降的积分加到折扣那里
		BigDecimal spentCustomerPoint = discountResult.getSpentCustomerPoint();
		discountResult.setSpentCustomerPoint(spentCustomerPoint == null ? bestDiscount
				.getExchangedPoints() : spentCustomerPoint.add(bestDiscount
				.getExchangedPoints()));

		// 给出结果
		List<BasketItemDiscount> bestDiscountList = new ArrayList<BasketItemDiscount>();
		PointExchangeProduct product = bestDiscount.getProduct();
		int count = bestDiscount.getExchangedQuantity().intValue();
		BasketItem firstItem = BasketItems.findFirstByProductUid(basketItemList,
				bestDiscount.getProductUid());
		while (firstItem != null && count > 0) {
			BasketItems
					.removeQuantity(basketItemList, bestDiscount.getProductUid(), BigDecimal.ONE);
			BasketItemDiscount itemDiscount = findDiscountByProduct(
					bestDiscountList, bestDiscount.getProductUid());
			// The entry is made on the first unit only; its item copy starts at zero and, like the
			// entry, rises by one per unit, so both end at the units moved.
			if (itemDiscount == null) {
				itemDiscount = createProductDiscount(product);
				bestDiscountList.add(itemDiscount);
				discountResult.getBasketItemDiscountCollection().add(itemDiscount);
				BasketItem copy = BasketItems.copyItem(firstItem);
				copy.setQuantity(BigDecimal.ZERO);
				itemDiscount.getBasketItems().add(copy);
			}
			itemDiscount.getBasketItems()
					.get(0)
					.setQuantity(
							itemDiscount.getBasketItems().get(0).getQuantity()
									.add(BigDecimal.ONE));
			itemDiscount.setQuantity(itemDiscount.getQuantity().add(BigDecimal.ONE));
			count--;
			firstItem = BasketItems.findFirstByProductUid(basketItemList,
					bestDiscount.getProductUid());
		}
	}

	/**
	 * A product with a null or zero per-unit cost takes the rule's; if that is null or not
	 * positive too, removeInvalidProducts drops the product.
	 */
	private void fillPointExchangeOneProduct(List<PointExchangeProduct> products,
			BigDecimal pointExchangeOneProduct) {
		for (int i = products.size() - 1; i >= 0; i--) {
			PointExchangeProduct product = products.get(i);
			// 如果商品没设置兑换所需积分，那么使用规则的兑换所需积分
			if (null != products) {
				if (product.getPointExchangeOneProduct() == null
						|| BigDecimal.ZERO.compareTo(product
								.getPointExchangeOneProduct()) == 0) {
					product.setPointExchangeOneProduct(pointExchangeOneProduct);
				}
			}
		}
	}

	/**
	 * Runs backwards so remove(i) does not shift indexes still to visit, and needs a list that
	 * supports removal. Drops uids of zero or less, missing or non-positive costs, and costs above
	 * the balance.
	 */
	private void removeInvalidProducts(List<PointExchangeProduct> products,
			BigDecimal guestPoint) {
		for (int i = products.size() - 1; i >= 0; i--) {
			PointExchangeProduct product = products.get(i);
			if (null != products
					&& (product.getProductUid() <= 0
							|| product.getPointExchangeOneProduct() == null
							|| BigDecimal.ZERO.compareTo(product
									.getPointExchangeOneProduct()) >= 0 || product
								.getPointExchangeOneProduct().compareTo(
										guestPoint) == 1)) {
				// 删掉所有不需要的
				products.remove(i);
			}
		}
	}

	private void sortByDiscountAmount(List<PointExchangeCandidate> candidates) {
		Collections.sort(candidates, new ProductDiscountComparator());
	}

	@Override
	public void apply(DiscountContext context, DiscountResult discountResult) {
		// 如果客户积分存在
		if (context.isApplyCustomerPoint() && context.getCustomer() != null) {
			BigDecimal guestPoint = context.getCustomer().getPoint();
			if (guestPoint != null && guestPoint.compareTo(BigDecimal.ZERO) > 0) {
				PointExchangeRule rule = DiscountEngine.getInstance().getDiscountRuleProvider()
						.getPointExchangeRule(context.getUserId());
				// Only exchange 1 with type 2 exchanges products; CustomerPointMoneyDiscount takes
				// type 1.
				if (rule != null
						&& rule.getEnablePointExchange() == 1
						&& rule.getPointExchangeType() == 2) {
					List<PointExchangeProduct> pointProducts = DiscountEngine.getInstance().getDiscountRuleProvider()
							.getPointExchangeProducts(rule.getUid(), getBasketProductUids(discountResult), context.getUserId());
					if (pointProducts != null) {
						// 填充规则指定的每件商品兑换所需积分
						fillPointExchangeOneProduct(pointProducts,
								rule.getPointExchangeOneProduct());
						List<BasketItem> basketItemList = discountResult.getBasketItemList();
						while (true) {
							// Filtering each pass against the lowered balance drops products the
							// customer can no longer afford.
							removeInvalidProducts(pointProducts, guestPoint);
							if (pointProducts.isEmpty()) {
								break;
							}
							// 找到最优
							PointExchangeCandidate bestDiscount = findBestProduct(
									pointProducts, basketItemList, guestPoint);
							// Stopping on zero avoids a pass that would change neither the basket
							// nor the balance.
							if (bestDiscount == null
									|| bestDiscount.getExchangedQuantity().compareTo(BigDecimal.ZERO) <= 0) {
								break;
							}
							applyProductPoints(bestDiscount, basketItemList, discountResult);
							// 改变当前顾客的积分
							guestPoint = guestPoint.subtract(bestDiscount.getExchangedPoints());
						}
					}
				}
			}
		}
	}

	/**
	 * Lists the product uids of the result's current basket items, the set apply asks the rule
	 * provider about.
	 */
	public List<Long> getBasketProductUids(DiscountResult discountResult){
		return BasketItems.productUids(discountResult.getBasketItemList());
	}
}
