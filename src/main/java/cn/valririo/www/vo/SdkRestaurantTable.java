/*
 * Models a dining table inside an area. It combines stored fields (uid, number, name, enable flag,
 * timestamps, area uid and name) with display state: count, amount, datetime, show state, host
 * flag, sameId, combine message and grouped hang receipts. The display fields carry @Expose with
 * serialize and deserialize both false, so a Gson built to honor @Expose leaves them out of JSON
 * in both directions. Equality and hashing use uid only, while ordering uses area name and then
 * table name, so two tables that compare as 0 need not be equal.
 */
package cn.valririo.www.vo;

import cn.valririo.www.mo.HangReceipt;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 餐区的桌子
 */

public class SdkRestaurantTable implements Serializable, Cloneable, Comparable<SdkRestaurantTable> {
    private static final long serialVersionUID = 3707306195686245864L;
    private long uid;
    private String number;
    private String name;
    private int enable;
    private String createdDatetime;
    private String updatedDatetime;
    private long restaurantAreaUid;
    private String restaurantAreaName;

    @Expose(serialize = false, deserialize = false)
    private int cnt;
    @Expose(serialize = false, deserialize = false)
    private BigDecimal amount;
    @Expose(serialize = false, deserialize = false)
    private String datetime;
    /**
     * Starts at SHOW_STATE_NONE (0). The field is a plain int, so setShowState accepts any number,
     * not just the five codes below.
     */
    @Expose(serialize = false, deserialize = false)
    private int showState = SHOW_STATE_NONE;
    /**
     * These are the showState codes 0 to 4. showState stores the int value, so checks against
     * these codes compare numbers.
     */
    public static int SHOW_STATE_NONE = 0;
    public static int SHOW_STATE_SINGLE = 1;
    public static int SHOW_STATE_SPLIT = 2;
    public static int SHOW_STATE_COMBINE = 3;
    public static int SHOW_STATE_DISABLE = 4;

    @Expose(serialize = false, deserialize = false)
    private boolean host;
    @Expose(serialize = false, deserialize = false)
    private long sameId;
    @Expose(serialize = false, deserialize = false)
    private String combineMsg;
    /**
     * The outer list holds lists of HangReceipt. It stays null until setHangReceitss is called.
     */
    @Expose(serialize = false, deserialize = false)
    private List<List<HangReceipt>> hangReceitss;

    public SdkRestaurantTable() {
    }

    /**
     * This constructor leaves restaurantAreaName null, so such a table sorts before any table with
     * an area name. The display fields keep their defaults: 0, null, false and SHOW_STATE_NONE.
     */
    public SdkRestaurantTable(long uid, long restaurantAreaUid, String number, String name, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.setRestaurantAreaUid(restaurantAreaUid);
        this.number = number;
        this.name = name;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy. The clone shares the amount, hangReceitss and string
        // references with the source, so changing the nested receipt lists affects both tables.
        return super.clone();
    }

    @Override
    public int compareTo(SdkRestaurantTable o) {
        int ret = 0;
        // Tables without an area name sort before those with one; area names are compared
        // when both are non-null. On a tie, name decides, and name must then be non-null on
        // both sides or this throws.
        if (restaurantAreaName != null && o.restaurantAreaName != null) {
            ret = restaurantAreaName.compareTo(o.restaurantAreaName);
        } else if (restaurantAreaName != null || o.restaurantAreaName != null) {
            // Example: this table has a null area name and o has "Hall", so the result is -1 and
            // this table sorts first.
            ret = restaurantAreaName == null ? -1 : 1;
        }
        if (ret == 0) {
            // Example: both tables are in "Hall", named "T1" and "T2", so String.compareTo returns
            // a negative value and "T1" comes first.
            ret = name.compareTo(o.name);
        }

        return ret;
    }

    @Override
    public boolean equals(Object obj) {
        boolean ret = false;

        // The exact class check excludes subclasses, even when the uid matches.
        if (obj != null && obj.getClass() == SdkRestaurantTable.class) {
            SdkRestaurantTable sdkRestaurantTable = (SdkRestaurantTable) obj;
            ret = uid == sdkRestaurantTable.uid;
        }
        return ret;
    }

    @Override
    public int hashCode() {
        // Uses the same high/low 32-bit XOR fold as SdkRestaurantArea, consistent with uid-based
        // equals.
        return (int) (uid ^ (uid >>> 32));
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public int getCnt() {
        return cnt;
    }

    public String getCombineMsg() {
        return combineMsg;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getEnable() {
        return enable;
    }

    public List<List<HangReceipt>> getHangReceitss() {
        return hangReceitss;
    }

    /**
     * The getIsHost/setIsHost pair exposes a bean property named "isHost", not "host", to tools
     * that introspect accessors.
     */
    public boolean getIsHost() {
        return host;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getRestaurantAreaName() {
        return restaurantAreaName;
    }

    public long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public long getSameId() {
        return sameId;
    }

    public int getShowState() {
        return showState;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setCombineMsg(String combineMsg) {
        this.combineMsg = combineMsg;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setHangReceitss(List<List<HangReceipt>> hangReceitss) {
        this.hangReceitss = hangReceitss;
    }

    public void setIsHost(boolean host) {
        this.host = host;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRestaurantAreaName(String restaurantAreaName) {
        this.restaurantAreaName = restaurantAreaName;
    }

    public void setRestaurantAreaUid(long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public void setShowState(int showState) {
        this.showState = showState;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    @Override
    public String toString() {
        // Prints only name, uid and showState, which is enough for logs but is not a full dump of
        // the table.
        return "table{" + "name:" + name + ", uid:" + uid + ", showState:" + showState + "}";
    }
}
