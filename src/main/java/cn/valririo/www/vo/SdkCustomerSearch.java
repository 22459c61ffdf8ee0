package cn.valririo.www.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The "data" object of a customer search reply: the customers found.
 */
public class SdkCustomerSearch implements Serializable {
    private static final long serialVersionUID = -2479640412296937163L;

    private List<SdkCustomer> sdkCustomers;

    public List<SdkCustomer> getSdkCustomers() {
        return sdkCustomers;
    }
}
