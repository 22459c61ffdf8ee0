package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * Delivery type of a ticket (1 send, 2 take-away, 3 eat in, 4 fetched order), see
 * SdkTicketDeliveryTypeEnum.
 */
public class SdkTicketDeliveryType implements Serializable {
    private static final long serialVersionUID = 1262409316519307418L;

    private long id;
    private String name;

    public SdkTicketDeliveryType(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
