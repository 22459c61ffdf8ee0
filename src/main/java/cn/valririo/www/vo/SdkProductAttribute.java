/*
 * Holds one product attribute row: group, name and value strings, the uid of its package and an
 * int sortValue that SdkProduct uses to order tags. It can be built empty, from a uid, or from a
 * SdkProductAttribute4Hang item, and deepCopy yields a fresh instance; equality and hashing use
 * only uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * 产品属性（标签）数据对象类
 */
public class SdkProductAttribute implements Serializable {
    private static final long serialVersionUID = -5819999824325827043L;

    private long uid;
    private String attributeGroup;
    private String attributeName;
    private String attributeValue;
    private long packageUid;

    private int isDefault = 0;
    private List<SdkProductAttributeMapping> sdkProductAttributeMappings;
    private int sortValue;

    /**
     * 编号（查询用）
     */
    public SdkProductAttribute(long pUid) {
        uid = pUid;
    }

    public SdkProductAttribute() {

    }

    /**
     * 构造方法
     */
    public SdkProductAttribute(SdkProductAttribute4Hang item) {
        this();
        uid = item.getId();
        attributeName = item.getName();
        // The item's price string is stored as attributeValue; group and packageUid stay unset.
        attributeValue = item.getPrice();
    }

    public SdkProductAttribute deepCopy() {
        // Copies uid, group, name, value and packageUid, while isDefault, sortValue and the
        // mapping list stay at 0, 0 and null. The group may be null, but name and value are handed
        // to new String and so must be set.
        SdkProductAttribute pa = new SdkProductAttribute();
        pa.setUid(uid);
        pa.setAttributeGroup(attributeGroup == null ? null : new String(attributeGroup));
        pa.setAttributeName(new String(attributeName));
        pa.setAttributeValue(new String(attributeValue));
        pa.setPackageUid(packageUid);
        return pa;
    }

    @Override
    public boolean equals(Object o) {
        // Only the exact class compares by uid; null, other types and subclasses fall back to
        // Object.equals, which is identity.
        if (o == null || o.getClass() != SdkProductAttribute.class)
            return super.equals(o);
        return ((SdkProductAttribute) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return (int) (uid ^ (uid >>> 32));
    }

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

    public long getPackageUid() {
        return packageUid;
    }

    public List<SdkProductAttributeMapping> getSdkProductAttributeMappings() {
        return sdkProductAttributeMappings;
    }

    public int getSortValue() {
        return sortValue;
    }

    public long getUid() {
        return uid;
    }

    public void setAttributeGroup(String pAttributeGroup) {
        this.attributeGroup = pAttributeGroup;
    }

    public void setAttributeName(String pAttributeName) {
        attributeName = pAttributeName;
    }

    public void setAttributeValue(String pAttributeValue) {
        this.attributeValue = pAttributeValue;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public void setPackageUid(long pPackageUid) {
        packageUid = pPackageUid;
    }

    public void setSdkProductAttributeMappings(
            List<SdkProductAttributeMapping> pSdkProductAttributeMappings) {
        sdkProductAttributeMappings = pSdkProductAttributeMappings;
    }

    public void setSortValue(int sortValue) {
        this.sortValue = sortValue;
    }

    public void setUid(long pUid) {
        this.uid = pUid;
    }
}
