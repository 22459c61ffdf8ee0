/*
 * Carries a list of socket orders as an event payload; the list stays null until
 * setSdkSocketOrders is called.
 */
package cn.valririo.www.otto;

import cn.valririo.www.vo.SdkSocketOrder;

import java.util.List;

public class WebOrderEvent {
    private List<SdkSocketOrder> sdkSocketOrders;

    public List<SdkSocketOrder> getSdkSocketOrders() {
        return sdkSocketOrders;
    }

    public void setSdkSocketOrders(List<SdkSocketOrder> sdkSocketOrders) {
        this.sdkSocketOrders = sdkSocketOrders;
    }
}
