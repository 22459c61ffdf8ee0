/*
 * Holds a named attribute package with a type code, a sort string and a uid, each behind a plain
 * getter and setter pair.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttributePackage extends Entity {

	private String packageName;

	private int packageType;

	private String sortValue;

	private long uid;

	/**
	 * userId is an Integer here, unlike the primitive uid and packageType, so it is the only field
	 * besides the strings that can be null when never set.
	 */
	private Integer userId;

	public String getPackageName() {
		return packageName;
	}

	public int getPackageType() {
		return packageType;
	}

	public String getSortValue() {
		return sortValue;
	}

	public long getUid() {
		return uid;
	}

	public Integer getUserId() {
		return userId;
	}

	public void setPackageName(final String v) {
		this.packageName = v;
	}

	public void setPackageType(final int v) {
		this.packageType = v;
	}

	public void setSortValue(final String v) {
		this.sortValue = v;
	}

	public void setUid(final long v) {
		this.uid = v;
	}

	public void setUserId(final Integer v) {
		this.userId = v;
	}
}
