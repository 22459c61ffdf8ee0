/*
 * A hang job carrying product changes. The constructor marks it S_CHANGE_PRODUCT, and Gson reads
 * and writes the change list under the JSON key "data".
 */
package cn.valririo.www.mo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HangItemChange extends HangJob {
    private static final long serialVersionUID = 5326368495482329443L;

    public HangItemChange() {
        this.type = S_CHANGE_PRODUCT;
    }

    @SerializedName(value = "data")
    private List<SocketHangItemChange> socketHangItemChanges;

    public List<SocketHangItemChange> getSocketHangItemChanges() {
        return socketHangItemChanges;
    }

    public void setSocketHangItemChanges(List<SocketHangItemChange> socketHangItemChanges) {
        this.socketHangItemChanges = socketHangItemChanges;
    }

}
