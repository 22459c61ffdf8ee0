/*
 * Serializable holder that pairs an SdkSocketOrder with a saved sn string and an int state. The
 * STATE_ constants name four state values, from 0 to 3, but setState and the constructor accept
 * any int.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkSocketOrder;

import java.io.Serializable;

public class SocketOrder implements Serializable {
    private static final long serialVersionUID = -199533812238255320L;

    public static final int STATE_UNCHECK = 0;
    public static final int STATE_SHIIP = 1;
    public static final int STATE_CANCEL = 2;
    public static final int STATE_CHECK_OUT = 3;

    private int state;
    private String savedSn;
    private SdkSocketOrder sdkSocketOrder;

    /**
     * The sn argument is stored as savedSn, and the order reference is kept as given.
     */
    public SocketOrder(SdkSocketOrder sdkSocketOrder, String sn, int state) {
        this.sdkSocketOrder = sdkSocketOrder;
        savedSn = sn;
        this.state = state;
    }

    public String getSavedSn() {
        return savedSn;
    }

    public SdkSocketOrder getSdkSocketOrder() {
        return sdkSocketOrder;
    }

    public int getState() {
        return state;
    }

    public void setSavedSn(String savedSn) {
        this.savedSn = savedSn;
    }

    public void setSdkSocketOrder(SdkSocketOrder sdkSocketOrder) {
        this.sdkSocketOrder = sdkSocketOrder;
    }

    /**
     * The value is not checked against the STATE_ constants.
     */
    public void setState(int state) {
        this.state = state;
    }
}
