/*
 * Serializable header of a product request: its uid, a datetime kept as text, remarks, the list of
 * item lines and an int sent flag. There is no no-argument constructor, so an instance starts from
 * the five-argument constructor and can then be changed through the setters. The item list is
 * stored and returned as the same reference, so changes made through the getter's result show up
 * in this object.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

public class SdkProductRequest implements Serializable {
    private static final long serialVersionUID = -5343136138743141737L;

    private long uid;

    private String datetime;

    private String remarks;

    private List<SdkProductRequestItem> sdkProductRequestItems;

    /**
     * Stored as an int rather than a boolean; this class accepts any value without checking it.
     */
    private int isSent;

    /**
     * Each argument is assigned as given, so a null or empty item list is accepted and the
     * caller's list object is kept rather than copied.
     */
    public SdkProductRequest(long uid, String datetime, String remarks, List<SdkProductRequestItem> sdkProductRequestItems, int isSent) {
        this.uid = uid;
        this.datetime = datetime;
        this.remarks = remarks;
        this.sdkProductRequestItems = sdkProductRequestItems;
        this.isSent = isSent;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getIsSent() {
        return isSent;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<SdkProductRequestItem> getSdkProductRequestItems() {
        return sdkProductRequestItems;
    }

    public long getUid() {
        return uid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setIsSent(int isSent) {
        this.isSent = isSent;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkProductRequestItems(List<SdkProductRequestItem> sdkProductRequestItems) {
        this.sdkProductRequestItems = sdkProductRequestItems;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
