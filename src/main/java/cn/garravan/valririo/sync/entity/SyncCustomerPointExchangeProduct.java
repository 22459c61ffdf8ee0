/*
 * Links a product to a point rule for a user id; primitive fields default to 0.
 */
package cn.garravan.valririo.sync.entity;

/**
 * 积分兑换商品，同步到CustomerPointExchangeProduct表。只以类名作为同步实体名使用。
 */
public class SyncCustomerPointExchangeProduct extends Entity {
    private long customerPointRuleUid;
    private long productUid;
    private int userId;
}
