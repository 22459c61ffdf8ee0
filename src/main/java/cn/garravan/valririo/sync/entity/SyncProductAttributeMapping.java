/*
 * Links one product uid to one product attribute uid for a user, as three primitive fields with
 * plain accessors. An unset field reads as 0.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttributeMapping extends Entity {

	private long productAttributeUid;

	private long productUid;

	private int userId;

	public long getProductAttributeUid() {
		return productAttributeUid;
	}

	public long getProductUid() {
		return productUid;
	}

	public int getUserId() {
		return userId;
	}

	public void setProductAttributeUid(final long v) {
		this.productAttributeUid = v;
	}

	public void setProductUid(final long v) {
		this.productUid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}
}
