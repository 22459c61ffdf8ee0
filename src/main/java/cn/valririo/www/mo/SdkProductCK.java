/*
 * Wraps an SdkProduct with a sync uid, an updated stock quantity, remarks and a unit name.
 * Instances sort by their SdkProduct, and deepCopy gives a copy that shares the product but holds
 * its own remarks string.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProduct;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductCK implements Serializable, Comparable<SdkProductCK> {
    private static final long serialVersionUID = -9196079025474951874L;

    private SdkProduct sdkProduct;
    private long syncUid;
    private BigDecimal updateStock;
    private String remarks;
    private String updateUnitName;

    /**
     * Only the product and sync uid are set here; updateStock, remarks and updateUnitName stay
     * null until their setters are called.
     */
    public SdkProductCK(SdkProduct sdkProduct, long syncUid) {
        this.sdkProduct = sdkProduct;
        this.syncUid = syncUid;
    }

    @Override
    public int compareTo(SdkProductCK another) {
        // Delegates entirely to SdkProduct ordering; syncUid, stock and remarks do not affect it.
        return this.sdkProduct.compareTo(another.sdkProduct);
    }

    /**
     * Dereferences updateStock and remarks, so both must be set first or the call throws
     * NullPointerException. updateUnitName is passed through and may be null.
     */
    public SdkProductCK deepCopy() {
        SdkProductCK sdkProductCK = new SdkProductCK(sdkProduct, syncUid);
        sdkProductCK.setUpdateStock(updateStock.add(BigDecimal.ZERO));
        sdkProductCK.setRemarks(new String(remarks));
        sdkProductCK.setUpdateUnitName(updateUnitName);
        return sdkProductCK;
    }

    public String getRemarks() {
        return remarks;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public long getSyncUid() {
        return syncUid;
    }

    public BigDecimal getUpdateStock() {
        return updateStock;
    }

    public String getUpdateUnitName() {
        return updateUnitName;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setSyncUid(long syncUid) {
        this.syncUid = syncUid;
    }

    public void setUpdateStock(BigDecimal updateStock) {
        this.updateStock = updateStock;
    }

    public void setUpdateUnitName(String updateUnitName) {
        this.updateUnitName = updateUnitName;
    }
}
