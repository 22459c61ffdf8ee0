/*
 * Computes the reward points a customer earns for a discount result. It uses a point exchange rule
 * fetched lazily from the engine's rule provider for the context's user id. calculateRewardPoint
 * returns zero unless the rule is enabled, then chooses by reward type. The modes are points per
 * amount rounded down to whole points, the same with two decimals, a sum of per-item points, or
 * one point when a net amount reaches a threshold. The amount-based modes start from the payable
 * amount, subtract the money of entries that earn no points, and never go below zero.
 */
package cn.garravan.valririo.checkout.discount;

import cn.garravan.valririo.checkout.promotion.PointExchangeRule;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;

import java.math.BigDecimal;
import java.util.List;

public class RewardPointCalculator {
    private DiscountResult discountResult;
    /**
     * Fetched on the first calculateRewardPoint call and kept; a null fetch is tried again on the
     * next call.
     */
    private PointExchangeRule pointRewardRule;

    public RewardPointCalculator(DiscountResult discountResult) {
        this.discountResult = discountResult;
    }

    /**
     * True when no type on the entry is the point-exchange product type, including when the type
     * list is empty.
     */
    private boolean hasNoPointExchangeType(BasketItemDiscount basketItemDiscount){
        List<DiscountType> discountTypes = basketItemDiscount.getDiscountTypes();
        if(!discountTypes.isEmpty()) {
            for (DiscountType d : discountTypes) {
                if (DiscountType.CUSTOMER_POINT_EXCHANGE_PRODUCT_DISCOUNT.equals(d)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * A null or non-positive threshold gives zero; otherwise a net amount of 120 against 100 gives
     * one point and 80 gives zero.
     */
    private BigDecimal calcRewardByRequiredAmount() {
        BigDecimal requiredAmount = pointRewardRule.getPointRewardRequiredAmount();
        if(requiredAmount==null || BigDecimal.ZERO.compareTo(requiredAmount)>=0){
            return BigDecimal.ZERO;
        }
        BigDecimal amount = calcNetAmount();
        return amount.compareTo(requiredAmount) >= 0 ? BigDecimal.ONE : BigDecimal.ZERO;
    }

    /**
     * Subtracts the money of pass-product and point-exchange entries from the payable amount and
     * skips entries with no quantity.
     */
    private BigDecimal calcNetAmount(){
        BigDecimal totalAmount=discountResult.calcPayableAmount();
        if(totalAmount==null){
            return BigDecimal.ZERO;
        }
        for(BasketItemDiscount basketItemDiscount:discountResult.getBasketItemDiscounts()){
            if(basketItemDiscount.getQuantity()==null){
                continue;
            }
            if(basketItemDiscount.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
                    ||!hasNoPointExchangeType(basketItemDiscount)) {
                BigDecimal itemDiscountMoney = basketItemDiscount.getBasketItemSellPrice().multiply(basketItemDiscount.getQuantity())
                        .multiply(basketItemDiscount.getDiscount().divide(new BigDecimal(100)));
                totalAmount = totalAmount.subtract(itemDiscountMoney);
            }
        }
        // compareTo returns 1 when zero is greater, so a negative amount is clamped to zero.
        if(BigDecimal.ZERO.compareTo(totalAmount)==1){
            totalAmount=BigDecimal.ZERO;
        }
        return totalAmount;
    }

    //计算按金额给予积分时的积分基数金额
    private BigDecimal calcPointBasisAmount(){
        BigDecimal amount=discountResult.calcPayableAmount();
        if (amount == null) {
            return BigDecimal.ZERO;
        }
        // Pass-product and point-exchange entries are always subtracted. Other entries are
        // subtracted when their first item has a barcode and isPoint is not 1, or has no barcode
        // and the rule's barcodeProductPoint is not 1.
        for (BasketItemDiscount basketItemDiscount : discountResult.getBasketItemDiscounts()) {
            if (basketItemDiscount.getQuantity() == null) {
                continue;
            }
            if (!basketItemDiscount.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)
                    && hasNoPointExchangeType(basketItemDiscount)) {
                // Reads only the first basket item of the entry, and an empty barcode string
                // counts as no barcode.
                if (basketItemDiscount.getBasketItems().get(0).getBarcode() != null
                        && basketItemDiscount.getBasketItems().get(0).getBarcode().length() != 0) {
                    if(basketItemDiscount.getBasketItems().get(0).getIsPoint()!=1) {
                        BigDecimal totalDiscount = basketItemDiscount.getBasketItemSellPrice().multiply(basketItemDiscount.getQuantity())
                                .multiply(basketItemDiscount.getDiscount().divide(new BigDecimal(100)));
                        amount = amount.subtract(totalDiscount);
                    }
                } else if(pointRewardRule.getBarcodeProductPoint()!=1) {
                    BigDecimal totalDiscount = basketItemDiscount.getBasketItemSellPrice().multiply(basketItemDiscount.getQuantity())
                            .multiply(basketItemDiscount.getDiscount().divide(new BigDecimal(100)));
                    amount = amount.subtract(totalDiscount);
                }
            } else {
                BigDecimal totalDiscount = basketItemDiscount.getBasketItemSellPrice().multiply(basketItemDiscount.getQuantity())
                        .multiply(basketItemDiscount.getDiscount().divide(new BigDecimal(100)));
                amount = amount.subtract(totalDiscount);
            }
        }
        if (BigDecimal.ZERO.compareTo(amount) == 1) {
            amount = BigDecimal.ZERO;
        }
        return amount;
    }

    //按照金额给予积分,不足一积分舍去
    private BigDecimal calcRewardPointByAmount() {
        BigDecimal point = pointRewardRule.getAmountExchangePoint();
        if (point==null || BigDecimal.ZERO.compareTo(point)>=0){
            return BigDecimal.ZERO;
        }
        BigDecimal pointBasis=calcPointBasisAmount();
        // Scale 0, rounding down: a basis of 95 at 10 per point gives 9 points.
        return pointBasis.divide(point, 0, BigDecimal.ROUND_DOWN);
    }

    //按照金额给予积分,小数点后保留两位
    private BigDecimal calcRewardPointByAmountScaled() {
        BigDecimal point = pointRewardRule.getAmountExchangePoint();
        if (point==null || BigDecimal.ZERO.compareTo(point)>=0){
            return BigDecimal.ZERO;
        }
        BigDecimal pointBasis=calcPointBasisAmount();
        // A basis of 95 at 3 per point gives 31.66.
        return pointBasis.divide(point, 2, BigDecimal.ROUND_DOWN);
    }

    //按照商品给予积分,商品积分相加
    private BigDecimal calcRewardPointFromItems() {
        BigDecimal point = BigDecimal.ZERO;
        for (BasketItemDiscount basketItemDiscount : discountResult.getBasketItemDiscounts()) {
            if (basketItemDiscount.getQuantity()==null){
                continue;
            }
            if (basketItemDiscount.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)||!hasNoPointExchangeType(basketItemDiscount)){
                continue;
            }
            if (basketItemDiscount.getBasketItems().get(0).getRewardPoint() == null || basketItemDiscount.getBasketItems().get(0).getRewardPoint().compareTo(BigDecimal.ZERO) <= 0) {
            } else {
                // Each entry adds quantity × its first item's reward points; quantity 2 at 1.5
                // points adds 3.0, while null or non-positive points add nothing.
                point = point.add(basketItemDiscount.getQuantity().multiply(basketItemDiscount.getBasketItems().get(0).getRewardPoint()));
            }
        }
        // Truncated, not rounded, to two decimals.
        point=point.setScale(2, BigDecimal.ROUND_DOWN);
        return point;
    }

    public BigDecimal calculateRewardPoint() {
        if (pointRewardRule == null) {
            pointRewardRule = DiscountEngine.getInstance().getDiscountRuleProvider().getPointExchangeRule(discountResult.getDiscountContext().getUserId());
        }
        BigDecimal point = BigDecimal.ZERO;
        // Points are given only when the rule's enablePointReward equals 1.
        if (pointRewardRule == null || pointRewardRule.getEnablePointReward()!=1) {
            return point;
        }
        // Reward types other than 1 to 4 leave the point total at zero.
        switch (pointRewardRule.getPointRewardType()){
            case 1:point=calcRewardPointByAmount();break;
            case 2:point=calcRewardPointByAmountScaled();break;
            case 3:point=calcRewardPointFromItems();break;
            case 4:point=calcRewardByRequiredAmount();break;
        }
        return point;
    }
}
