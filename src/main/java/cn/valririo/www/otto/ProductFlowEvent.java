/*
 * Carries a sync record and an int direction code, FLOW_IN (0) or FLOW_OUT (1); an event never
 * given a type reads as FLOW_IN.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkSync;

public class ProductFlowEvent {
    public static final int FLOW_IN = 0;
    public static final int FLOW_OUT = 1;
    private int type;
    private SdkSync sdkSync;

    public SdkSync getSdkSync() {
        return sdkSync;
    }

    public int getType() {
        return type;
    }

    public void setSdkSync(SdkSync sdkSync) {
        this.sdkSync = sdkSync;
    }

    public void setType(int type) {
        this.type = type;
    }
}
