package cn.valririo.www.mo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Hang job that marks items as served. The constructor fixes its type to S_SERVING after the base
 * constructor has run.
 */
public class HangServing extends HangJob {
    private static final long serialVersionUID = -2093358217707340985L;

    public HangServing() {
        this.type = S_SERVING;
    }

    /**
     * Serialized by Gson under the key "data", like HangItemChange and HangOrderDel.
     */
    @SerializedName(value = "data")
    private List<SocketHangServing> socketHangServings;

    public List<SocketHangServing> getSocketHangServings() {
        return socketHangServings;
    }

    public void setSocketHangServings(List<SocketHangServing> socketHangServings) {
        this.socketHangServings = socketHangServings;
    }
}
