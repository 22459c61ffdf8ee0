/*
 * Holds the reply for reading only. Every field has a getter and none has a setter or constructor
 * argument, so its values are set only when the object is built by deserialization or reflection.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * Reply of the Lakala payment app (extra "responseJson"). respCode "000" is success; for a query,
 * params.status "1" is paid, "2" failed and "5" not signed in.
 */
public class SdkLakalaRespond implements Serializable {
    private static final long serialVersionUID = -1841392580737021460L;

    private String sign;
    private String busiType;
    private String transNo;
    private String sessionId;
    private String respCode;
    private String respMsg;
    private Params params;

    public String getSign() {
        return sign;
    }

    public String getBusiType() {
        return busiType;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public Params getParams() {
        return params;
    }

    /**
     * The nested params object of the reply. getParams() returns null when the reply carried no
     * params, so check it before reading status.
     */
    public static class Params implements Serializable {
        private static final long serialVersionUID = 6305720931885472153L;

        private String status;

        public String getStatus() {
            return status;
        }
    }
}
