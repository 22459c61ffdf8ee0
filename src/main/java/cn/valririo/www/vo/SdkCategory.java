/*
 * Serializable category node with a name, an enable flag, string timestamps and a reference to its
 * parent category, so categories form a tree through sdkParent. Equality and hashing use only uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCategory implements Serializable {

    private static final long serialVersionUID = 963805898367004274L;

    private String createdDatetime;
    private int enable;
    private String name;
    /**
     * Holds the whole parent object, so serializing a category also writes its chain of parents.
     */
    private SdkCategory sdkParent;
    private long uid;
    private String updatedDatetime;

    /**
     * Leaves name, parent and timestamps null and enable 0; equality still works, since equals
     * compares nothing but uid.
     */
    public SdkCategory(long uid) {
        this.uid = uid;
    }

    public SdkCategory(long uid, SdkCategory sdkParent,
                       String name, int enable,
                       String createdDatetime,
                       String updatedDatetime) {
        this.uid = uid;
        this.sdkParent = sdkParent;
        this.name = name;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public boolean equals(Object obj) {
        boolean isEqual;
        if (this == obj) {
            isEqual = true;
        } else {
            // Here instanceof, unlike the exact-class checks in SdkCashier and
            // SdkCustomerCategory, lets a subclass equal an SdkCategory with the same uid; a null
            // obj fails the test and yields false.
            if (obj instanceof SdkCategory) {
                SdkCategory category = (SdkCategory) obj;
                isEqual = (category.uid == this.uid);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Same fold as Long.hashCode, and it matches equals because both depend only on uid.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public SdkCategory getSdkParent() {
        return sdkParent;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSdkParent(SdkCategory sdkParent) {
        this.sdkParent = sdkParent;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
