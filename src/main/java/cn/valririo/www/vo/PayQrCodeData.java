package cn.valririo.www.vo;

import java.util.List;

/**
 * The "result" object of a pay QR code request: the local order number to poll and one code per
 * payment method.
 */
public class PayQrCodeData {
    private String localOrderNo;
    private List<SdkQrCodeData> sdkQrCodeDatas;

    public String getLocalOrderNo() {
        return localOrderNo;
    }

    public List<SdkQrCodeData> getSdkQrCodeDatas() {
        return sdkQrCodeDatas;
    }
}
