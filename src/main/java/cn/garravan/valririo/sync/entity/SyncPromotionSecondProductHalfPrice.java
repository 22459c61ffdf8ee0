/*
 * Places one product in a second-half-price group under a promotion rule, with every id held as a
 * primitive long.
 */
package cn.garravan.valririo.sync.entity;

/**
 * 第二件半价，同步到promotionsecondproducthalfprice表。只以类名作为同步实体名使用。
 */
public class SyncPromotionSecondProductHalfPrice extends Entity {
    private long productUid;
    private long promotionRuleUid;
    private long promotionSecondProductHalfPriceGroupUid;
    private long uid;
}
