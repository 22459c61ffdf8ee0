/*
 * Holds a named combo with its price, tied to a promotion rule uid. comboPrice is a BigDecimal
 * that stays null until set, while the ids default to 0.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncPromotionComboGroup extends Entity {

	private String comboName;

	private BigDecimal comboPrice;

	private long promotionRuleUid;

	private long uid;

	private int userId;

	public String getComboName() {
		return comboName;
	}

	public BigDecimal getComboPrice() {
		return comboPrice;
	}

	public long getPromotionRuleUid() {
		return promotionRuleUid;
	}

	public long getUid() {
		return uid;
	}

	public int getUserId() {
		return userId;
	}

	public void setComboName(final String v) {
		this.comboName = v;
	}

	public void setComboPrice(final BigDecimal v) {
		this.comboPrice = v;
	}

	public void setPromotionRuleUid(final long v) {
		this.promotionRuleUid = v;
	}

	public void setUid(final long v) {
		this.uid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}

}
