/*
 * Mutable serializable holder that pairs a barcode with a category, given by both name and uid,
 * and an area name, alongside its own uid. Equality and hashing depend on the barcode alone. Two
 * instances with different uids, categories or areas but the same barcode are therefore treated as
 * one entry in sets and as the same key in maps.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkProductQuickAdd implements Serializable {

    private static final long serialVersionUID = 1L;

    private long uid;
    private String barcode;
    private String categoryName;
    private long categoryUid;
    private String areaName;

    /**
     * The no-argument constructor leaves uid and categoryUid at 0 and every string field null
     * until the setters fill them.
     */
    public SdkProductQuickAdd() {

    }

    public SdkProductQuickAdd(long uid) {
        this.uid = uid;
    }

    public SdkProductQuickAdd(long uid, String barcode, String categoryName, long categoryUid,
                              String areaName) {
        this.uid = uid;
        this.barcode = barcode;
        this.categoryName = categoryName;
        this.categoryUid = categoryUid;
        this.areaName = areaName;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public long getUid() {
        return uid;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "SdkProductQuickAdd [uid=" + uid + ", barcode=" + barcode + ", categoryName="
                + categoryName + ", categoryUid=" + categoryUid + ", areaName=" + areaName + "]";
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj instanceof SdkProductQuickAdd) {
            SdkProductQuickAdd other = (SdkProductQuickAdd) obj;
            // Only the barcode is compared, while uid, category and area are ignored, which
            // matches the barcode-only hashCode below.
            return barcode.equals(other.barcode);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // A null barcode hashes to 0, so all instances without a barcode share one hash bucket.
        return barcode == null ? 0 : barcode.hashCode();
    }
}
