package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * A product attribute (tag) as it goes over the hang socket: id, name and price text.
 * SdkProductAttribute(SdkProductAttribute4Hang) maps it back.
 */
public class SdkProductAttribute4Hang implements Serializable {
    private static final long serialVersionUID = -6917203478365911045L;

    private long id;
    private String name;
    private String price;

    /**
     * Maps uid to id, attributeName to name and attributeValue to price.
     */
    public SdkProductAttribute4Hang(SdkProductAttribute sdkProductAttribute) {
        id = sdkProductAttribute.getUid();
        name = sdkProductAttribute.getAttributeName();
        price = sdkProductAttribute.getAttributeValue();
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }
}
