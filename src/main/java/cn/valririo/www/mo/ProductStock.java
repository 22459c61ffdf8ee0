/*
 * Pairs a product uid with a stock quantity as a serializable value holder; both are set in the
 * constructor and can be replaced through the setters.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProductStock implements Serializable {

    private static final long serialVersionUID = -7979214710042516995L;
    /**
     * 商品uid
     */
    private long productUid;
    /**
     * 库存
     */
    private BigDecimal stock;

    public ProductStock(long productUid, BigDecimal stock) {
        this.productUid = productUid;
        this.stock = stock;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getStock() {
        return stock;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setStock(BigDecimal stock) {
        this.stock = stock;
    }
}
