/*
 * Links one product uid to one attribute uid; SdkProduct queries these by productUid and follows
 * productAttributeUid to the attribute rows.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 产品分组关系数据对象类
 */

public class SdkProductAttributeMapping implements Serializable {
    private static final long serialVersionUID = -582199982402427043L;
    /**
     * Both ids default to 0 until their setters run.
     */
    private long productAttributeUid;
    private long productUid;

    /**
     * 构造方法
     */
    public SdkProductAttributeMapping() {

    }

    public long getProductAttributeUid() {
        return productAttributeUid;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setProductAttributeUid(long pProductAttributeUid) {
        this.productAttributeUid = pProductAttributeUid;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
