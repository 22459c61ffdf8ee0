package cn.valririo.www.mo;

import com.google.gson.annotations.SerializedName;

/**
 * Hang job that carries one held order: hang (type 0), fetch (1) or add to an order (2). The
 * caller sets the type.
 */
public class HangTicket extends HangJob {
    private static final long serialVersionUID = 4310251880127641329L;

    /**
     * The order goes out under the key "data", like the lists of the other hang jobs.
     */
    @SerializedName(value = "data")
    private SocketHangOrder sdkSocketOrder;

    public SocketHangOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public void setSdkSocketOrder(SocketHangOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }
}
