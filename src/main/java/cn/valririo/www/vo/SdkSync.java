/*
 * Describes one sync record passed between two users: a record id and a sync uid, a stock flow id,
 * the sending and receiving SdkUser, an int type number (SdkSyncType declares numbered constants
 * for these), a JSON payload string, remarks, a time string, and int confirmed and sent flags.
 * Both constructors set the id, and the longer one also fills the rest except the linked stock
 * flow return object, which only its setter assigns.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * SdkSync SDK同步对象
 *
 */
public class SdkSync implements Serializable {

    /**
     * Fixed version stamp for Java serialization; streams written with a different value are
     * rejected on read.
     */
    private static final long serialVersionUID = -1368331031562485193L;

    /**
     * SDK编号
     */
    private long id;

    /**
     * SDK同步编号
     */
    private long uid;

    /**
     * 库存流水编号
     */
    private long stockFlowId;

    /**
     * No constructor takes this field, so it stays null unless setSdkStockFlowReturn is called; it
     * is also not kept in step with stockFlowId.
     */
    private SdkStockFlowReturn sdkStockFlowReturn;

    /**
     * 从来自
     */
    private SdkUser fromSdkUser;

    /**
     * 同步到
     */
    private SdkUser toSdkUser;

    /**
     * 同步类型编号
     */
    private int syncTypeNumber;

    /**
     * 数据内容
     */
    private String json;

    /**
     * 备注
     */
    private String remarks;

    /**
     * SDK同步的时间
     */
    private String datetime;

    /**
     * 是否已被确认
     */
    private int confirmed;

    /**
     * 是否已发送出去
     */
    private int hasSent;

    /**
     * Only the id is set; the object references stay null and the int flags stay 0.
     */
    public SdkSync(long id) {
        this.id = id;
    }

    /**
     * Each argument is stored as given; if a non-null fromSdkUser or toSdkUser is not
     * Serializable, default serialization of this object throws NotSerializableException.
     */
    public SdkSync(long id, long uid, long stockFlowId, SdkUser fromSdkUser, SdkUser toSdkUser, int syncTypeNumber, String json, String remarks, String datetime, int confirmed, int hasSent) {
        this.id = id;
        this.uid = uid;
        this.stockFlowId = stockFlowId;
        this.fromSdkUser = fromSdkUser;
        this.toSdkUser = toSdkUser;
        this.syncTypeNumber = syncTypeNumber;
        this.json = json;
        this.remarks = remarks;
        this.datetime = datetime;
        this.confirmed = confirmed;
        this.hasSent = hasSent;
    }

    /**
     * The confirmed and hasSent flags are plain ints, stored as given without range checks.
     */
    public int getConfirmed() {
        return confirmed;
    }

    public String getDatetime() {
        return datetime;
    }

    public SdkUser getFromSdkUser() {
        return fromSdkUser;
    }

    public int getHasSent() {
        return hasSent;
    }

    public long getId() {
        return id;
    }

    /**
     * The payload is kept as a raw string and is never parsed or checked here.
     */
    public String getJson() {
        return json;
    }

    public String getRemarks() {
        return remarks;
    }

    public SdkStockFlowReturn getSdkStockFlowReturn() {
        return sdkStockFlowReturn;
    }

    public long getStockFlowId() {
        return stockFlowId;
    }

    public int getSyncTypeNumber() {
        return syncTypeNumber;
    }

    public SdkUser getToSdkUser() {
        return toSdkUser;
    }

    public long getUid() {
        return uid;
    }

    public void setConfirmed(int confirmed) {
        this.confirmed = confirmed;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setFromSdkUser(SdkUser fromSdkUser) {
        this.fromSdkUser = fromSdkUser;
    }

    public void setHasSent(int hasSent) {
        this.hasSent = hasSent;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkStockFlowReturn(SdkStockFlowReturn sdkStockFlowReturn) {
        this.sdkStockFlowReturn = sdkStockFlowReturn;
    }

    public void setStockFlowId(long stockFlowId) {
        this.stockFlowId = stockFlowId;
    }

    public void setSyncTypeNumber(int syncTypeNumber) {
        this.syncTypeNumber = syncTypeNumber;
    }

    public void setToSdkUser(SdkUser toSdkUser) {
        this.toSdkUser = toSdkUser;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
