package cn.valririo.www.vo;

/**
 * One permission (uid and name) that an SdkCashierAuth grants to a cashier.
 */
public class SdkAuth implements java.io.Serializable {
    private long uid;
    private String name;

    /**
     * A placeholder that holds only the uid, for a grant whose permission is not stored.
     */
    public SdkAuth(long uid) {
        this.uid = uid;
    }

    public SdkAuth(long uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
