/*
 * Links one cashier to one permission, an SdkAuth, with an enable flag and string timestamps, and
 * carries the uids of the known permissions as long constants. SdkCashier.hasAuth compares a
 * permission uid, such as one of these constants, against each link's SdkAuth uid and then reads
 * that link's enable value, so a link grants only when enable is 1. A link points back at its
 * cashier while the cashier lists its links, forming a two-way reference.
 */
package cn.valririo.www.vo;

public class SdkCashierAuth implements java.io.Serializable {

    /**
     * Each constant is matched against SdkAuth.getUid(), so its value must equal the uid carried
     * by the matching SdkAuth; changing one changes every permission check that uses it.
     */
    public static final transient long
            AUTHID_ACCOUNT_EXCHANGE =
            1369619075620445801L;
    public static final transient long
            AUTHID_CHECK_HISTORY =
            1369619075620456481L;
    public static final transient long
            AUTHID_CUSTOMER_RECHARGE =
            1376285462371437378L;
    public static final transient long
            AUTHID_DEL_HANGE_RECEIPT =
            1383290484018525230L;
    public static final transient long
            AUTHID_DEL_RECEIPT =
            1377242648924369935L;
    public static final transient long
            AUTHID_FLOW_IN =
            1356752396878970742L;
    public static final transient long
            AUTHID_HANDOVER_DEATIL =
            1369619075620681065L;
    public static final transient long
            AUTHID_LOCK_SCREEN =
            1356752382464682543L;
    public static final transient long
            AUTHID_MODE_WHOLESALE =
            1356752375023624497L;
    public static final transient long
            AUTHID_MODIFY_PRODUCT_DST =
            1356752328991462543L;
    public static final transient long
            AUTHID_MODIFY_PRODUCT_PRICE =
            1356752322002306705L;
    public static final transient long
            AUTHID_MODIFY_RECEIPT_DST =
            1356752344715408820L;
    public static final transient long
            AUTHID_MODIFY_RECEIPT_PRICE =
            1356752337446494220L;
    public static final transient long
            AUTHID_OPEN_DRAWN =
            1356752315528154852L;
    public static final transient long
            AUTHID_PRODUCT_RETURN =
            1382324675028800625L;
    public static final transient long
            AUTHID_REFUND_PASS_PRODUCT =
            1369619075620298463L;
    public static final transient long
            AUTHID_REPRINT_RECEIPT =
            1369619075620792870L;
    public static final transient long
            AUTHID_SHOW_PRODUCT_BUYPRICE =
            1369619075620445801L;
    public static final transient long
            AUTHID_STOCK_CHECK =
            1393235705915497972L;
    public static final transient long
            AUTHID_SYSTEM_SETTING =
            1369619075620940667L;
    public static final transient long
            AUTHID_UDPDATE_PRODUCT =
            1393235727077015344L;

    private String createdDatetime;
    /**
     * SdkCashier.hasAuth treats only 1 as granted; 0 or any other value counts as off.
     */
    private int enable;
    /**
     * Must be non-null on any link placed in a cashier's auth list, since hasAuth dereferences it.
     */
    private SdkAuth sdkAuth;
    /**
     * Back-reference to the owning cashier; this class does not keep it in step with that
     * cashier's sdkCashierAuths list, so both sides have to be set separately.
     */
    private SdkCashier sdkCashier;
    private long uid;
    private String updatedDatetime;

    /**
     * Leaves sdkAuth null and enable 0, so this link needs an SdkAuth before it can sit in a list
     * that hasAuth reads.
     */
    public SdkCashierAuth(long uid) {
        this.uid = uid;
    }

    /**
     * Stores the cashier and the permission by reference, without copying or validating either
     * one.
     */
    public SdkCashierAuth(long uid, SdkCashier sdkCashier,
                          SdkAuth sdkAuth,
                          int enable, String createdDatetime,
                          String updatedDatetime) {
        this.uid = uid;
        this.sdkCashier = sdkCashier;
        this.sdkAuth = sdkAuth;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public int getEnable() {
        return enable;
    }

    public SdkAuth getSdkAuth() {
        return sdkAuth;
    }

    public SdkCashier getSdkCashier() {
        return sdkCashier;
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

    public void setSdkAuth(SdkAuth sdkAuth) {
        this.sdkAuth = sdkAuth;
    }

    public void setSdkCashier(SdkCashier sdkCashier) {
        this.sdkCashier = sdkCashier;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
