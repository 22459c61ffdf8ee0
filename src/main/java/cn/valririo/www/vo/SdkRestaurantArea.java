/*
 * Represents a restaurant area (餐区) that carries a list of its tables, with identity, ordering and
 * hashing all taken from uid alone. Gson maps the JSON key "tables" to the table list. Because
 * equals, hashCode and compareTo all use uid, sorted and hashed collections treat two areas with
 * the same uid as one, whatever their name or tables.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 餐区
 */

public class SdkRestaurantArea implements Serializable, Comparable<SdkRestaurantArea> {
    private static final long serialVersionUID = 3953245548668188084L;
    private long uid;
    private String name;
    private long userId;
    /**
     * Gson reads and writes this list under the JSON key "tables" instead of the field name.
     */
    @SerializedName("tables")
    private List<SdkRestaurantTable> sdkRestaurantTables;

    public SdkRestaurantArea() {
    }

    public SdkRestaurantArea(long uid) {
        this.uid = uid;
    }

    public SdkRestaurantArea(long uid, String name, long userId, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.name = name;
        this.userId = userId;
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    @Override
    public int compareTo(SdkRestaurantArea o) {
        // Sorts ascending by uid using comparisons rather than subtraction, so a large uid gap
        // cannot overflow an int. For example, uid 1 against Long.MAX_VALUE yields -1.
        return uid > o.uid ? 1 : (uid < o.uid ? -1 : 0);
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        // The exact class check means an instance of a subclass never equals an SdkRestaurantArea,
        // even when the uid matches.
        if (obj != null && obj.getClass() == SdkRestaurantArea.class) {
            SdkRestaurantArea sdkRestaurantArea = (SdkRestaurantArea) obj;
            ret = this.uid == sdkRestaurantArea.uid;
        }

        return ret;
    }

    @Override
    public int hashCode() {
        // Folds the high 32 bits into the low 32 bits with XOR, matching equals on uid. For
        // example, uid 0x100000001 gives 1 ^ 1 = 0.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getName() {
        return name;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public long getUid() {
        return uid;
    }

    public long getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
