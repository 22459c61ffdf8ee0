/*
 * Places a product with a quantity into a combo group of a promotion rule, with an optional option
 * package uid, through plain accessors.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionCombo extends Entity {

	private int productQuantity;

	private long productUid;

	private long promotionComboGroupUid;

	/**
	 * promotionOptionPackageUid and uid are Long, so they can be null, while the other ids are
	 * primitive long and read 0 when unset. A null here therefore stays distinct from 0.
	 */
	private Long promotionOptionPackageUid;

	private long promotionRuleUid;

	private Long uid;

	private int userId;

	public int getProductQuantity() {
		return productQuantity;
	}

	public long getProductUid() {
		return productUid;
	}

	public long getPromotionComboGroupUid() {
		return promotionComboGroupUid;
	}

	public Long getPromotionOptionPackageUid() {
		return promotionOptionPackageUid;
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

	public void setProductQuantity(final int v) {
		this.productQuantity = v;
	}

	public void setProductUid(final long v) {
		this.productUid = v;
	}

	public void setPromotionComboGroupUid(final long v) {
		this.promotionComboGroupUid = v;
	}

	public void setPromotionOptionPackageUid(final Long v) {
		this.promotionOptionPackageUid = v;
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
