/*
 * Serializable message for a Verifone device carrying a command, a trace value, an earlier trace
 * value and an amount. Each field is filled and read only through its getter and setter, and the
 * CMD_ constants hold the command strings a caller can place in cmd.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * 描述:Verifone设备消息
 */

public class SdkVerifonePay implements Serializable {

    private static final long serialVersionUID = -2779479387725262363L;

    /**
     * The six command constants are plain public static Strings, and setCmd stores whatever string
     * it is given, so nothing here limits cmd to these values.
     */
    public static String CMD_UION_PAY = "PAY";
    public static String CMD_UION_QUERY = "QUERY";
    public static String CMD_CUSTOMER_PAY = "G_PAY";
    public static String CMD_CUSTOMER_QUERY = "G_QUERY";
    public static String CMD_CUSTOMER_RECHARGE = "G_RECHARGE";
    public static String CMD_CUSTOMER_BALANCE = "G_BANLANCE";

    private String cmd;
    private String trace;
    private String oldtrace;
    /**
     * The amount is kept as text, unlike the BigDecimal amount in SdkVerifoneRespond, so no
     * parsing or rounding happens in this class.
     */
    private String amt;

    public String getAmt() {
        return amt;
    }

    public String getCmd() {
        return cmd;
    }

    public String getOldtrace() {
        return oldtrace;
    }

    public String getTrace() {
        return trace;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public void setOldtrace(String oldtrace) {
        this.oldtrace = oldtrace;
    }

    public void setTrace(String trace) {
        this.trace = trace;
    }
}
