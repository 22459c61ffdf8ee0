/*
 * Holds a per-product discount under a promotion rule: a BigDecimal discount, the product and rule
 * uids, and a nullable Long uid of its own.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionProductDiscount extends Entity {

	/**
	 * discount has no range check or rounding here; the value that is set is the value returned,
	 * scale included.
	 */
	private BigDecimal discount;

	private long productUid;

	private long promotionRuleUid;

	private Long uid;

	private int userId;

	public BigDecimal getDiscount() {
		return discount;
	}

	public long getProductUid() {
		return productUid;
	}

	public long getPromotionRuleUid() {
		return promotionRuleUid;
	}

	public Long getUid() {
		return uid;
	}

	public int getUserId() {
		return userId;
	}

	public void setDiscount(final BigDecimal v) {
		this.discount = v;
	}

	public void setProductUid(final long v) {
		this.productUid = v;
	}

	public void setPromotionRuleUid(final long v) {
		this.promotionRuleUid = v;
	}

	public void setUid(final Long v) {
		this.uid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}
}
