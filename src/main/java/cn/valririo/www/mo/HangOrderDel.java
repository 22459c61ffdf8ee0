/*
 * A hang job for deleting orders. The constructor sets type to S_DEL_ORDER, and the receipt uids
 * to delete travel under the JSON key "data".
 */
package cn.valririo.www.mo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HangOrderDel extends HangJob {
    private static final long serialVersionUID = -3392225425392035411L;

    public HangOrderDel() {
        this.type = S_DEL_ORDER;
    }

    @SerializedName(value = "data")
    private List<Long> deleteReceiptUids;

    public List<Long> getDeleteReceiptUids() {
        return deleteReceiptUids;
    }

    public void setDeleteReceiptUids(List<Long> deleteReceiptUids) {
        this.deleteReceiptUids = deleteReceiptUids;
    }
}
