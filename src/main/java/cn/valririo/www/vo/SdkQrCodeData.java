package cn.valririo.www.vo;

/**
 * One pay QR code: the payment method ("微信" or "支付宝") and the text to encode.
 */
public class SdkQrCodeData {
    private String paymethod;
    private String qrCodeData;

    public String getPaymethod() {
        return paymethod;
    }

    public String getQrCodeData() {
        return qrCodeData;
    }
}
