/*
 * An add-on purchase tier: the required basket total, the redemption price, and the offered
 * products with their counts in one string.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 加价购，同步到promotionproductredemption表。只以类名作为同步实体名使用。
 */
public class SyncPromotionProductRedemption extends Entity {
    private long promotionRuleUid;
    private BigDecimal redemptionPrice;
    private String redemptionProductsAndCount;
    private BigDecimal requireTotalAmount;
    private long uid;
}
