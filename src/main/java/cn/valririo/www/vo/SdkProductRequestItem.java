/*
 * One line of a product request: product uid, quantity, supplier uid, name, two attributes, buy
 * and sell prices, and an optional unit given by uid and name. Equality requires both the same
 * product uid and a numerically equal quantity, while the hash uses only the product uid. This
 * stays consistent because equal items always share a uid. The sell price is transient, so Java
 * serialization does not write it.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductRequestItem implements Serializable {

    private static final long serialVersionUID = -1197712782111590173L;

    private long productUid;

    private BigDecimal quantity;

    private long supplierUid;

    private String productName;

    private String productAttr1;

    private String productAttr2;

    private BigDecimal productBuyPrice;

    /**
     * Because it is transient, default Java serialization skips this field, and a deserialized
     * item has a null sell price even if one was set before writing.
     */
    private transient BigDecimal productSellPrice;

    /**
     * Boxed so it can be null; the constructor does not touch either unit field, so both stay null
     * until their setters are called.
     */
    private Long productUnitUid;

    private String productUnitName;

    public SdkProductRequestItem(long productUid, BigDecimal quantity, long supplierUid, String productName, String productAttr1,
                                 String productAttr2, BigDecimal productBuyPrice, BigDecimal productSellPrice) {
        this.productUid = productUid;
        this.quantity = quantity;
        this.supplierUid = supplierUid;
        this.productName = productName;
        this.productAttr1 = productAttr1;
        this.productAttr2 = productAttr2;
        this.productBuyPrice = productBuyPrice;
        this.productSellPrice = productSellPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SdkProductRequestItem) {
            SdkProductRequestItem item = (SdkProductRequestItem) o;

            // compareTo ignores scale, so a quantity of 2.0 matches 2.00 here, whereas
            // BigDecimal.equals would reject that pair. Supplier, name, attributes, prices and
            // unit play no part in equality.
            if ((item.productUid == productUid) && (item.quantity.compareTo(quantity) == 0)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR-ing its high and low halves, the same result as
        // Long.hashCode. For example, uid 0x100000002 gives 1 ^ 2 = 3.
        return (int) (productUid ^ (productUid >>> 32));
    }

    public String getProductAttr1() {
        return productAttr1;
    }

    public String getProductAttr2() {
        return productAttr2;
    }

    public BigDecimal getProductBuyPrice() {
        return productBuyPrice;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getProductSellPrice() {
        return productSellPrice;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public void setProductAttr1(String productAttr1) {
        this.productAttr1 = productAttr1;
    }

    public void setProductAttr2(String productAttr2) {
        this.productAttr2 = productAttr2;
    }

    public void setProductBuyPrice(BigDecimal productBuyPrice) {
        this.productBuyPrice = productBuyPrice;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductSellPrice(BigDecimal productSellPrice) {
        this.productSellPrice = productSellPrice;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }
}
