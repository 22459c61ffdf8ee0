/*
 * Attaches a reward point value to a product uid for a user. rewardPoint is a BigDecimal that
 * stays null until set, while the two ids default to 0.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductCommonAttribute extends Entity {

	private long productUid;

	private BigDecimal rewardPoint;

	private int userId;

	public long getProductUid() {
		return productUid;
	}

	public BigDecimal getRewardPoint() {
		return rewardPoint;
	}

	public int getUserId() {
		return userId;
	}

	public void setProductUid(final long v) {
		this.productUid = v;
	}

	public void setRewardPoint(final BigDecimal v) {
		this.rewardPoint = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}

}
