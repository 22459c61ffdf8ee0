/*
 * Describes one printer of a user by uid, name and printType, as a plain bean. Its numeric fields
 * are primitives that read 0 until set, and nothing checks the range of printType.
 */
package cn.garravan.valririo.sync.entity;

public class SyncUserPrinter extends Entity {

    private int userId;
    private long uid;
    private String name;
    private int printType;

    public String getName() {
        return name;
    }

    public int getPrintType() {
        return printType;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintType(int printType) {
        this.printType = printType;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
