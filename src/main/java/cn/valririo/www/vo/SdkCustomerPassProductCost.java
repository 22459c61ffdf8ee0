package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Use of a customer's pass product on one ticket line: the pass product record uid and how many
 * times it is used.
 */
public class SdkCustomerPassProductCost implements Serializable {
    private static final long serialVersionUID = 8532160474950148310L;

    private long uid;
    private int useTime;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getUseTime() {
        return useTime;
    }

    public void setUseTime(int useTime) {
        this.useTime = useTime;
    }
}
