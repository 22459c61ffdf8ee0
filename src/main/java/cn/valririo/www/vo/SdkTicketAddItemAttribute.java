/*
 * Describes one chosen attribute on a ticket line item, as a product attribute uid plus group,
 * name and value strings. There is no explicit constructor, so the uid is 0 and the strings are
 * null until the setters run or Gson fills them.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * SdkTicketAddItemAttribute SDK销售单明细属性对象
*/
public class SdkTicketAddItemAttribute implements Serializable {

    /**
     * Fixed version stamp for Java serialization; a different value rejects earlier streams.
     */
    private static final long serialVersionUID = 2837851394071910429L;

    /**
     * 商品属性编号
     */
    private long productAttributeUid;

    /**
     * 属性组名称
     */
    private String attributeGroup;

    /**
     * 属性名称
     */
    private String attributeName;

    /**
     * 属性值
     */
    private String attributeValue;

    public String getAttributeGroup() {
        return attributeGroup;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public String getAttributeValue() {
        return attributeValue;
    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public void setAttributeGroup(String attributeGroup) {
        this.attributeGroup = attributeGroup;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    public void setAttributeValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public void setProductAttributeUid(long productAttributeUid) {
        this.productAttributeUid = productAttributeUid;
    }
}
