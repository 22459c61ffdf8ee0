/*
 * Holds one cash-back entry of a promotion rule: a required amount and a back amount as
 * BigDecimal, keyed by its own uid and the rule uid.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionCashBack extends Entity {

	private BigDecimal backAmount;

	private long promotionRuleUid;

	/**
	 * Both amounts are null until set. Nothing here checks their sign or how the two relate, and
	 * neither is rounded.
	 */
	private BigDecimal requireAmount;

	private long uid;

	private int userId;

	public BigDecimal getBackAmount() {
		return backAmount;
	}

	public long getPromotionRuleUid() {
		return promotionRuleUid;
	}

	public BigDecimal getRequireAmount() {
		return requireAmount;
	}

	public long getUid() {
		return uid;
	}

	public int getUserId() {
		return userId;
	}

	public void setBackAmount(final BigDecimal v) {
		this.backAmount = v;
	}

	public void setPromotionRuleUid(final long v) {
		this.promotionRuleUid = v;
	}

	public void setRequireAmount(final BigDecimal v) {
		this.requireAmount = v;
	}

	public void setUid(final long v) {
		this.uid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}
}
