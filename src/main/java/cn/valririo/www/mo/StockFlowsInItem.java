/*
 * Carries one incoming stock line as a serializable bean. It holds product, category and supplier
 * ids and names, a barcode, an updateStock amount, buy and sell prices, and an optional unit name
 * and unit uid. The nine-argument constructor sets everything except the two unit fields, which
 * stay null until their setters are called. The no-argument constructor leaves the uids at 0 and
 * every object field null.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class StockFlowsInItem implements Serializable {
    public StockFlowsInItem() {
    }

    /**
     * Arguments are assigned by position with no checks. The longs productUid, categoryUid and
     * supplierUid, and the BigDecimals updateStock, buyPrice and sellPrice, can be swapped by
     * mistake without a compile error. For example, passing buyPrice where updateStock belongs
     * compiles and stores the price as the stock amount.
     */
    public StockFlowsInItem(long productUid, String productName, long categoryUid, BigDecimal updateStock, BigDecimal buyPrice, long supplierUid,
                            String supplierName, String barcode, BigDecimal sellPrice) {
        this.productUid = productUid;
        this.productName = productName;
        this.categoryUid = categoryUid;
        this.updateStock = updateStock;
        this.buyPrice = buyPrice;
        this.supplierUid = supplierUid;
        this.supplierName = supplierName;
        this.barcode = barcode;
        this.sellPrice = sellPrice;
    }

    private static final long serialVersionUID = 6380740640391320739L;

    private long productUid;
    private String productName;
    private long categoryUid;
    /**
     * No sign, scale or null check is made on this amount or on either price, so callers decide
     * what values are valid.
     */
    private BigDecimal updateStock;
    private BigDecimal buyPrice;
    private long supplierUid;
    private String supplierName;
    private String barcode;
    private BigDecimal sellPrice;
    private String productUnitName;
    /**
     * Boxed Long, unlike the primitive uids above, so null can mark that no unit was given, while
     * a primitive uid that was never set reads as 0.
     */
    private Long productUnitUid;

    /**
     * Static accessor for the serialization constant, which never changes at runtime.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getBarcode() {
        return barcode;
    }

    public BigDecimal getBuyPrice() {
        return buyPrice;
    }

    public long getCategoryUid() {
        return categoryUid;
    }

    public String getProductName() {
        return productName;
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

    public BigDecimal getSellPrice() {
        return sellPrice;
    }

    public String getSupplierName() {
        return supplierName;
    }

    public long getSupplierUid() {
        return supplierUid;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public void setBuyPrice(BigDecimal buyPrice) {
        this.buyPrice = buyPrice;
    }

    public void setCategoryUid(long categoryUid) {
        this.categoryUid = categoryUid;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public void setSellPrice(BigDecimal sellPrice) {
        this.sellPrice = sellPrice;
    }

    public void setSupplierName(String supplierName) {
        this.supplierName = supplierName;
    }

    public void setSupplierUid(long supplierUid) {
        this.supplierUid = supplierUid;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }
}
