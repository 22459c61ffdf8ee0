/*
 * Records one part of a split payment as a method label, an amount and an optional numeric method
 * code. The label defaults to the cash label. That label and the other final labels are read from
 * the app's string resources once, when the class is first initialized. sameType compares this
 * payment's label and code with those of an SdkCustomerPaymethod.
 */
package cn.valririo.www.vo;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.res.StringResources;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 多元化支付
 */
public class SdkTicketPayment implements Serializable {

    private static final long serialVersionUID = -5279648437785749973L;
    /**
     * These six labels are public and non-final, so any code can reassign them at run time.
     * transient has no effect on static fields, which serialization never writes.
     */
    public static transient String PAYMETHOD_CUSTOME_1 = "自定义1";
    public static transient String PAYMETHOD_CUSTOME_2 = "自定义2";
    public static transient String PAYMETHOD_CUSTOME_3 = "自定义3";
    public static transient String PAYMETHOD_REAL_NAME_1 = "自定义1";
    public static transient String PAYMETHOD_REAL_NAME_2 = "自定义2";
    public static transient String PAYMETHOD_REAL_NAME_3 = "自定义3";
    /**
     * Needs ManagerApp.getAppContext() to return a context when this class is first loaded,
     * because all seven final labels are resolved at that point.
     */
    public static final transient String PAYMETHOD_CASH = ManagerApp.getAppContext().getString(StringResources.pay_type_cash);
    public static final transient String PAYMETHOD_BANK = ManagerApp.getAppContext().getString(StringResources.pay_type_uion);
    public static final transient String PAYMETHOD_MEM = ManagerApp.getAppContext().getString(StringResources.pay_type_customer);
    public static final transient String PAYMETHOD_WEBORDER_ALIPAY = ManagerApp.getAppContext().getString(StringResources.pay_type_estore_alipay);
    public static final transient String PAYMETHOD_WEBORDER_CUSTOMER = ManagerApp.getAppContext().getString(StringResources.pay_type_estore_customer);
    public static final transient String PAYMETHOD_WEBORDER_CASH = ManagerApp.getAppContext().getString(StringResources.pay_type_estore_cash);
    public static final transient String PAYMETHOD_WEBORDER_WEIXIN = ManagerApp.getAppContext().getString(StringResources.pay_type_estore_weixin);

    private String payMethod = PAYMETHOD_CASH;
    private BigDecimal amount;
    private Integer payMethodCode;

    public BigDecimal getAmount() {
        return amount;
    }

    public String getPayMethod() {
        return payMethod;
    }

    public Integer getPayMethodCode() {
        return payMethodCode;
    }

    /**
     * Matches only when the labels are equal and the codes are both null or both equal. For
     * example, the cash label with code null against the same label with code 3 gives false. A
     * null payMethod throws NullPointerException.
     */
    public boolean sameType(SdkCustomerPaymethod payment2){
        if(payMethod.equals(payment2.getName())){
            if(payMethodCode == null && payment2.getCode() == null){
                return true;
            }else if(payMethodCode != null && payment2.getCode() != null){
                return payMethodCode.equals(payment2.getCode());
            }
        }

        return false;
    }
    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setPayMethod(String payMethod) {
        this.payMethod = payMethod;
    }

    public void setPayMethodCode(Integer payMethodCode) {
        this.payMethodCode = payMethodCode;
    }

    public String toString() {
        return "SdkTicketPayment [payMethod=" + payMethod + ", amount="
                + amount + ", payMethodCode=" + payMethodCode + "]";
    }


}
