/*
 * Serializable record of a price change for one product, identified by uid and barcode, holding
 * the old and the current price as BigDecimal.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCurrentPrice implements Serializable {

    private static final long serialVersionUID = 9216836908414063187L;
    /**
     * Both prices start null and the default constructor sets nothing, so every field has to be
     * filled through its setter; nothing checks that the uid and the barcode belong to the same
     * product.
     */
    private BigDecimal oldPrice;
    private BigDecimal currentPrice;
    private String productBarcode;
    private long productUid;

    public BigDecimal getCurrentPrice() {
        return currentPrice;
    }

    public BigDecimal getOldPrice() {
        return oldPrice;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public long getProductUid() {
        return productUid;
    }

    public void setCurrentPrice(BigDecimal currentPrice) {
        this.currentPrice = currentPrice;
    }

    public void setOldPrice(BigDecimal oldPrice) {
        this.oldPrice = oldPrice;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }
}
