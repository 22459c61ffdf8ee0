/*
 * Holds a named option package with its option quantity, its uid and a user id through plain
 * accessors. optionQuantity is an Integer and may be null, while uid and userId default to 0.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPromotionOptionPackage extends Entity {

	private Integer optionQuantity;

	private String packageName;

	private long uid;

	private int userId;

	public Integer getOptionQuantity() {
		return optionQuantity;
	}

	public String getPackageName() {
		return packageName;
	}

	public long getUid() {
		return uid;
	}

	public int getUserId() {
		return userId;
	}

	public void setOptionQuantity(final Integer v) {
		this.optionQuantity = v;
	}

	public void setPackageName(final String v) {
		this.packageName = v;
	}

	public void setUid(final long v) {
		this.uid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}
}
