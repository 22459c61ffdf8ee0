/*
 * Holds a product's sold quantity and amount together with its name and category. Identity rests
 * on productUid alone, so a HashSet or HashMap keeps one entry per product uid.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkSaleProduct implements Serializable {
    private static final long serialVersionUID = 168097440383356453L;

    private BigDecimal amount;
    private String categoryName;
    private String productName;
    private long productUid;
    private BigDecimal qty;

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        // Requires the exact class, so a subclass instance never equals an SdkSaleProduct. Amount,
        // qty and names are ignored.
        if (o != null && o.getClass().equals(SdkSaleProduct.class)) {
            SdkSaleProduct compare = (SdkSaleProduct) o;
            if (productUid == compare.productUid) {
                isEquals = true;
            }
        }
        return isEquals;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits the same way Long.hashCode does, which keeps it
        // consistent with equals.
        return (int) (productUid ^ (productUid >>> 32));
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getProductName() {
        return productName;
    }

    public long getProductUid() {
        return productUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }
}
