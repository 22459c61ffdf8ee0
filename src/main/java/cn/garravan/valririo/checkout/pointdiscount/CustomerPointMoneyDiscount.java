/*
 * Turns a customer's point balance into money off the order when the point exchange rule is
 * enabled with type 1. apply fetches the rule from the DiscountEngine singleton's provider and
 * converts the balance to money, floored per the context's rounding type. It caps that money at
 * the payable amount not already taken by pass products and converts it back into the points to
 * charge. The share still payable becomes a percent that scales existing discounts and is given to
 * each item left in the basket list, which is then emptied.
 */
package cn.garravan.valririo.checkout.pointdiscount;

import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.discount.rules.DiscountRule;
import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.util.BasketItems;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountContext;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.RoundingType;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 积分折现金
 */
@SuppressWarnings("unused")
public class CustomerPointMoneyDiscount implements DiscountRule {

	/**
	 * The points a money amount costs: money × pointExchangeAmount ÷ amountToExchange at scale 10.
	 * For example, 5 × 100 ÷ 1 = 500. Returns null when the rule is missing, is not exchange 1
	 * with type 1, or has a null or zero amountToExchange, the divisor.
	 */
	private BigDecimal moneyToPoints(BigDecimal money, PointExchangeRule rule) {
		BigDecimal ret = null;
		if (rule != null) {
			if (rule.getEnablePointExchange() == 1 && rule.getPointExchangeType() == 1) {
				if (rule.getAmountToExchange() != null && rule.getAmountToExchange().compareTo(BigDecimal.ZERO) != 0) {
					// Division runs at scale 10 with HALF_EVEN rather than money rounding, so the
					// point count can be fractional; 2.5 money at 100 points per 1 gives 250.
					ret = money.multiply(rule.getPointExchangeAmount()).divide(rule.getAmountToExchange(), 10, RoundingMode.HALF_EVEN);
				}
			}
		}
		return ret;
	}

	/**
	 * 得到积分可抹零的金额
	 *
	 * @param points 积分
	 * @param rule 积分规则
	 * @param roundingType 抹零方式
	 * @return 结果
	 */
	private BigDecimal pointsToRoundedMoney(BigDecimal points, PointExchangeRule rule, RoundingType roundingType) {
		BigDecimal ret = null;
		if (rule != null && points != null) {
			if (rule.getEnablePointExchange() == 1 && rule.getPointExchangeType() == 1) {
				if (rule.getPointExchangeAmount() != null && rule.getPointExchangeAmount().compareTo(BigDecimal.ZERO) != 0) {
					if (rule.getAmountToExchange() != null && rule.getAmountToExchange().compareTo(BigDecimal.ZERO) != 0) {
						// A balance below one exchange unit is worth nothing: with
						// pointExchangeAmount 100, 99 points give zero, not a fraction.
						if (points.compareTo(rule.getPointExchangeAmount()) < 0) {
							ret = BigDecimal.ZERO;
						} else {
							// Money is points ÷ pointExchangeAmount × amountToExchange, floored to
							// two places for ROUNDING_FEN, one for ROUNDING_JIAO and
							// WIPE_ZERO_FEN, none for WIPE_ZERO_JIAO and ROUNDING_YUAN, and left
							// at scale 10 for other types; 250 points at 100 per 1 give 2.5, which
							// WIPE_ZERO_JIAO floors to 2.
							ret = points.divide(rule.getPointExchangeAmount(),10,RoundingMode.HALF_EVEN).multiply(rule.getAmountToExchange());
							// 按照向下取整分别处理避免向上入的问题
							if (roundingType == RoundingType.ROUNDING_FEN) {
								ret = ret.setScale(2, RoundingMode.FLOOR);
							} else if (roundingType == RoundingType.ROUNDING_JIAO) {
								ret = ret.setScale(1, RoundingMode.FLOOR);
							} else if (roundingType == RoundingType.WIPE_ZERO_FEN) {
								ret = ret.setScale(1, RoundingMode.FLOOR);
							} else if (roundingType == RoundingType.WIPE_ZERO_JIAO) {
								ret = ret.setScale(0, RoundingMode.FLOOR);
							} else if (roundingType == RoundingType.ROUNDING_YUAN) {
								ret = ret.setScale(0, RoundingMode.FLOOR);
							}
						}
					} else {
						// A null or zero amountToExchange yields zero, not null, so apply goes on,
						// but moneyToPoints then returns null and nothing is charged.
						ret = BigDecimal.ZERO;
					}
				}
			}
		}
		return ret;
	}
	
	private void clearBasketItems(DiscountResult discountResult){
		discountResult.getBasketItemList().clear();
	}

	
	private BasketItemDiscount createPointDiscount(BasketItem item, BigDecimal discountModel) {
		BasketItemDiscount basketItemDiscount = new BasketItemDiscount(item.getProductUid());
		basketItemDiscount.setDiscount(discountModel);
		basketItemDiscount.setQuantity(item.getQuantity());
		basketItemDiscount.addDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
		basketItemDiscount.setBasketItemSellPrice(item.getSellPrice());
		BasketItem copy = BasketItems.copyItem(item);
		copy.setQuantity(item.getQuantity());
		basketItemDiscount.getBasketItems().add(copy);
		return basketItemDiscount;
	}

	@Override
	public void apply(DiscountContext context, DiscountResult discountResult) {
		// 如果客户积分存在
		if (context.isApplyCustomerPoint()) {
			if ((null != context.getCustomer())
					&& (null != context.getCustomer().getPoint())
					&& context.getCustomer().getPoint().compareTo(BigDecimal.ZERO) > 0){
				PointExchangeRule rule = DiscountEngine.getInstance().getDiscountRuleProvider()
						.getPointExchangeRule(context.getUserId());
				// 计算折现的金额
				BigDecimal pointMoney = pointsToRoundedMoney(context.getCustomer().getPoint(), rule, context.getRoundingType());
				if (pointMoney != null) {
					// 实际折扣的金额
					BigDecimal actualPriceDiscount = discountResult.calcPayableAmount()
							.subtract(discountResult.calcCustomerPassProductAmount());

					if (actualPriceDiscount.compareTo(pointMoney) < 0) {
						// 最多折扣的金额
						pointMoney = actualPriceDiscount;
					}

					// 抵扣的金额换算成所需积分
					BigDecimal cutPointMoney = moneyToPoints(pointMoney, rule);
					// With positive rule amounts, a positive point cost means pointMoney and
					// actualPriceDiscount are both above zero, so the division below never has a
					// zero divisor.
					if (cutPointMoney != null && cutPointMoney.compareTo(BigDecimal.ZERO) > 0) {
						// spentCustomerPoint accumulates points spent, not money. The money goes
						// to appliedMoneyFromCustomerPoint.
						discountResult.setSpentCustomerPoint(discountResult.getSpentCustomerPoint().add(cutPointMoney));
						discountResult.setAppliedMoneyFromCustomerPoint(pointMoney);
						// Percent still payable after points: with actualPriceDiscount 50 and
						// pointMoney 10 it is (50 − 10) ÷ 50 × 100 = 80.
						BigDecimal discountPercent = actualPriceDiscount.subtract(pointMoney)
								.divide(actualPriceDiscount, 10, BigDecimal.ROUND_HALF_EVEN)
								.multiply(BigDecimal.valueOf(100));
						// Existing discounts other than pass-product ones are scaled by that
						// percent, so a discount value of 90 becomes 72 at 80 percent.
						for (BasketItemDiscount discount : discountResult.getBasketItemDiscountCollection().getBasketItemDiscounts()) {
							if (!discount.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
								discount.addDiscountType(DiscountType.CUSTOMER_POINT_EXCHANGE_MONEY_DISCOUNT);
								discount.setDiscount(discount.getDiscount().multiply(discountPercent)
										.divide(BigDecimal.valueOf(100)));
							}
						}
						discountResult.setPricePercent(discountPercent);
						// Items still in the basket list each get an entry at the same percent;
						// the list has to be read before clearBasketItems empties it.
						for (BasketItem basketItem : discountResult.getBasketItemList()) {
							BasketItemDiscount bid = createPointDiscount(basketItem, discountPercent);
							discountResult.getBasketItemDiscountCollection().add(bid);
						}

						clearBasketItems(discountResult);
						discountResult.resetBasketItemDiscounts();
					}
				}
			}
		}
	}
}
