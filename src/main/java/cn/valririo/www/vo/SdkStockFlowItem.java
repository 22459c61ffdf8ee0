/*
 * Describes one stock change under a uid: a product reference, the BigDecimal updateStock amount
 * and remarks. Unlike the serializable classes beside it, it does not implement Serializable.
 */
package cn.valririo.www.vo;

import java.math.BigDecimal;

/**
 * 修改库存信息
 */

public class SdkStockFlowItem {
    private long uid;
    private SdkProduct sdkProduct;
    private BigDecimal updateStock;
    private String remarks;

    /**
     * Stores the given SdkProduct reference as is, so later changes to that product show through
     * getSdkProduct.
     */
    public SdkStockFlowItem(long uid, SdkProduct sdkProduct, BigDecimal updateStock, String remarks) {
        this.uid = uid;
        this.sdkProduct = sdkProduct;
        this.updateStock = updateStock;
        this.remarks = remarks;
    }

    public String getRemarks() {
        return remarks;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public long getUid() {
        return uid;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }
}
