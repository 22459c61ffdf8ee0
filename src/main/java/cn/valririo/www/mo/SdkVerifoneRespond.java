/*
 * Serializable reply from a Verifone device, holding a result code, result text, the command it
 * answers, a trace value and a numeric amount. It repeats the same command strings as
 * SdkVerifonePay, so a reply's cmd can be matched against the request's cmd. RESCODE_OK is the one
 * result code named here, and rescode is compared against it.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 描述:Verifone设备收银/查询返回
 */

public class SdkVerifoneRespond implements Serializable {


    private static final long serialVersionUID = 9021232960846267878L;

    public static String CMD_UION_PAY = "PAY";
    public static String CMD_UION_QUERY = "QUERY";
    public static String CMD_CUSTOMER_PAY = "G_PAY";
    public static String CMD_CUSTOMER_QUERY = "G_QUERY";
    public static String CMD_CUSTOMER_RECHARGE = "G_RECHARGE";
    public static String CMD_CUSTOMER_BALANCE = "G_BANLANCE";

    /**
     * rescode and RESCODE_OK are both Strings, so compare them with equals, not ==.
     */
    public static String RESCODE_OK = "00";
    private String rescode;
    private String resinfo;
    private String cmd;
    private String trace;
    /**
     * Unlike the String amount in SdkVerifonePay, this is a BigDecimal, so the scale is whatever
     * the sender or the setter supplies.
     */
    private BigDecimal amt;

    public BigDecimal getAmt() {
        return amt;
    }

    public String getCmd() {
        return cmd;
    }

    public String getRescode() {
        return rescode;
    }

    public String getResinfo() {
        return resinfo;
    }

    public String getTrace() {
        return trace;
    }

    public void setAmt(BigDecimal amt) {
        this.amt = amt;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public void setResinfo(String resinfo) {
        this.resinfo = resinfo;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
