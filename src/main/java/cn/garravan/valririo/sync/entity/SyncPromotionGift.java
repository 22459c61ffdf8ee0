/*
 * Links a promotion rule uid to two string fields that hold basket products with counts and gift
 * products with counts, plus a nullable Long uid.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionGift extends Entity {

	/**
	 * Both product-and-count fields are stored as opaque strings. This class neither parses nor
	 * validates their contents.
	 */
	private String basketProductsAndCount;

	private String giftProductsAndCount;

	private long promotionRuleUid;

	private Long uid;

	private int userId;

	public String getBasketProductsAndCount() {
		return basketProductsAndCount;
	}

	public String getGiftProductsAndCount() {
		return giftProductsAndCount;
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

	public void setBasketProductsAndCount(final String v) {
		this.basketProductsAndCount = v;
	}

	public void setGiftProductsAndCount(final String v) {
		this.giftProductsAndCount = v;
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
