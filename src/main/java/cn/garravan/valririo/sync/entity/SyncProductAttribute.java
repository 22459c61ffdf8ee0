/*
 * Holds one product attribute row: group, name and value as strings, plus a sort string, numeric
 * ids and a default marker, each behind a plain getter and setter. The numeric fields are
 * primitives, so an unset one reads as 0, not null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncProductAttribute extends Entity {

	private String attributeGroup;

	private String attributeName;

	private String attributeValue;

	private int isDefault;

	private int packageUid;

	private String sortValue;

	private long uid;

	private int userId;

	public String getAttributeGroup() {
		return attributeGroup;
	}

	public String getAttributeName() {
		return attributeName;
	}

	public String getAttributeValue() {
		return attributeValue;
	}

	public int getIsDefault() {
		return isDefault;
	}

	/**
	 * The accessors getPackageId and setPackageId read and write the packageUid field. Bean
	 * introspection therefore sees a property named packageId, not packageUid.
	 */
	public int getPackageId() {
		return packageUid;
	}

	public String getSortValue() {
		return sortValue;
	}

	public long getUid() {
		return uid;
	}

	public int getUserId() {
		return userId;
	}

	public void setAttributeGroup(final String v) {
		this.attributeGroup = v;
	}

	public void setAttributeName(final String v) {
		this.attributeName = v;
	}

	public void setAttributeValue(final String v) {
		this.attributeValue = v;
	}

	public void setIsDefault(final int v) {
		this.isDefault = v;
	}

	public void setPackageId(final int v) {
		this.packageUid = v;
	}

	public void setSortValue(final String v) {
		this.sortValue = v;
	}

	public void setUid(final long v) {
		this.uid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}

}
