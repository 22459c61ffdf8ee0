/*
 * Maps numeric delivery type codes 1 to 4 onto SdkTicketDeliveryType instances, each created once
 * per constant with the same id as its code. The static getSdkTicketDeliveryType(int) performs the
 * lookup, and any other code falls through to NULL, whose payload is null.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkTicketDeliveryType;

public enum SdkTicketDeliveryTypeEnum {
    SEND(new SdkTicketDeliveryType(1L, "送货上门")),
    TAKE(new SdkTicketDeliveryType(2L, "外卖")),
    CURRENT(new SdkTicketDeliveryType(3L, "堂食")),
    HANG(new SdkTicketDeliveryType(4L, "取单")),
    /**
     * Carries no payload, so the default branch of the lookup returns null.
     */
    NULL(null);

    SdkTicketDeliveryType sdkTicketDeliveryType;

    private SdkTicketDeliveryTypeEnum(SdkTicketDeliveryType sdkTicketDeliveryType) {
        this.sdkTicketDeliveryType = sdkTicketDeliveryType;
    }

    /**
     * Every call with the same code returns the same shared instance. For example, 3 yields
     * CURRENT's object with id 3, while 0 or 5 yields null.
     */
    public static SdkTicketDeliveryType getSdkTicketDeliveryType(int deliveryType) {
        SdkTicketDeliveryType sdkTicketDeliveryType;
        switch (deliveryType) {
            case 1:
                sdkTicketDeliveryType = SEND.getSdkTicketDeliveryType();
                break;
            case 2:
                sdkTicketDeliveryType = TAKE.getSdkTicketDeliveryType();
                break;
            case 3:
                sdkTicketDeliveryType = CURRENT.getSdkTicketDeliveryType();
                break;
            case 4:
                sdkTicketDeliveryType = HANG.getSdkTicketDeliveryType();
                break;
            default:
                sdkTicketDeliveryType = NULL.getSdkTicketDeliveryType();
                break;
        }
        return sdkTicketDeliveryType;
    }

    public SdkTicketDeliveryType getSdkTicketDeliveryType() {
        return sdkTicketDeliveryType;
    }
}
