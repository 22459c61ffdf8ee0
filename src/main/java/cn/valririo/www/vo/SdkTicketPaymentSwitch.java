/*
 * Holds one payment method's enable setting, with identity decided by id alone. equals needs the
 * exact same class and the same id. hashCode folds the long id into an int, so equal ids give
 * equal hashes.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 多元化支付按钮开关
 */
public class SdkTicketPaymentSwitch implements Serializable {

    private static final long serialVersionUID = 2613307541165802494L;
    private long id;
    private String payMethod;
    private int payMethodCode;
    private int enable;

    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if(o != null && o.getClass() == SdkTicketPaymentSwitch.class){
            SdkTicketPaymentSwitch stps = (SdkTicketPaymentSwitch)o;

            if(id == stps.id){
                same = true;
            }
        }

        return same;
    }   
    @Override
    public int hashCode() {
        // XORs the high 32 bits onto the low ones, e.g. id 4294967297 (2^32 + 1) gives 1 ^ 1 = 0
        // in the low word.
        return (int) (id ^ (id >>> 32));
    }
    public int getEnable() {
        return enable;
    }

    public long getId() {
        return id;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public int getPayMethodCode() {
        return payMethodCode;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodCode(int payMethodCode) {
        this.payMethodCode = payMethodCode;
    }
}
