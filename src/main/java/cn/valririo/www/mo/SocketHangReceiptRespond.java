/*
 * Serializable reply to a hang-order socket request, exchanged through Gson. It carries a status
 * and message, the echoed type, version type, hang action and account, plus order and item uids,
 * uids of deleted receipts, two maps and the affected orders. Its wire key "tabletNO" follows the
 * same renaming as SocketHangOrder, and "markNOMap" and "data" are renamed as well. The full
 * constructor sets only the echo fields and the two maps. hangOrderUid, hangOrderItemUid,
 * deleteReceiptUids and socketHangOrders must be filled through their setters.
 */
package cn.valririo.www.mo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class SocketHangReceiptRespond implements Serializable {
    private static final long serialVersionUID = -7534169706443572457L;

    private int type;
    private int versionType;
    private int hangAction;
    private long hangOrderUid;
    private long hangOrderItemUid;
    private String status;
    private String message;
    /**
     * As in SocketHangOrder, the Java field markNO uses the JSON key "tabletNO".
     */
    @SerializedName("tabletNO")
    private String markNO;
    private List<Long> deleteReceiptUids;
    /**
     * The JSON key "markNOMap" fills sameIdMap, which matches the way "markNO" maps to sameId in
     * SocketHangOrder.
     */
    @SerializedName("markNOMap")
    private Map<Long, List<SocketHangOrder>> sameIdMap;
    /**
     * With no annotation, this field uses the JSON key "tableUidMap".
     */
    private Map<Long, List<Long>> tableUidMap;
    /**
     * The JSON key "data" holds the list of affected orders.
     */
    @SerializedName("data")
    private List<SocketHangOrder> socketHangOrders;
    private String account;

    /**
     * Leaves every field at its default: numbers 0 and references null. The object is then filled
     * through the setters.
     */
    public SocketHangReceiptRespond() {

    }

    /**
     * Both maps are stored by reference. The uids, deleteReceiptUids and socketHangOrders stay 0
     * or null.
     */
    public SocketHangReceiptRespond(String status, int type, String account, String message, String markNO, int versionType, int hangAction, Map<Long, List<SocketHangOrder>> sameIdMap, Map<Long, List<Long>> tableUidMap) {
        this.status = status;
        this.type = type;
        this.account = account;
        this.message = message;
        this.markNO = markNO;
        this.versionType = versionType;
        this.hangAction = hangAction;
        this.sameIdMap = sameIdMap;
        this.tableUidMap = tableUidMap;
    }

    public String getAccount() {
        return account;
    }

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public int getHangAction() {
        return hangAction;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public String getMarkNO() {
        return markNO;
    }

    public String getMessage() {
        return message;
    }

    public Map<Long, List<SocketHangOrder>> getSameIdMap() {
        return sameIdMap;
    }

    public List<SocketHangOrder> getSocketHangOrders() {
        return socketHangOrders;
    }

    public String getStatus() {
        return status;
    }

    public Map<Long, List<Long>> getTableUidMap() {
        return tableUidMap;
    }

    public int getType() {
        return type;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSameIdMap(Map<Long, List<SocketHangOrder>> sameIdMap) {
        this.sameIdMap = sameIdMap;
    }

    public void setSocketHangOrders(List<SocketHangOrder> socketHangOrders) {
        this.socketHangOrders = socketHangOrders;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTableUidMap(Map<Long, List<Long>> tableUidMap) {
        this.tableUidMap = tableUidMap;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
}
