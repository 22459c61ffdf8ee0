/*
 * Holds one stock-taking entry: a product uid, its new stock as a BigDecimal, and a remark. All
 * fields start at 0 or null until set.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * 盘点项
 */

public class SdkStockTakingItem {
    private long productUid;
    private BigDecimal newStock;
    private String remark;

    public BigDecimal getNewStock() {
        return newStock;
    }

    public long getProductUid() {
        return productUid;
    }

    public String getRemark() {
        return remark;
    }

    public void setNewStock(BigDecimal newStock) {
        this.newStock = newStock;
    }

    public void setProductUid(long productUid) {
        this.productUid = productUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
