package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkCustomer;

/**
 * The member of one ticket or held receipt, keyed by its sn in the customer table.
 */
public class TicketCustomer {
    private SdkCustomer sdkCustomer;
    private String sn;

    public TicketCustomer(SdkCustomer sdkCustomer, String sn) {
        this.sdkCustomer = sdkCustomer;
        this.sn = sn;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public String getSn() {
        return sn;
    }
}
