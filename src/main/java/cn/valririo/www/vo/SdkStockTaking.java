/*
 * Groups stock-taking (盘点) items with a cashier uid and a remark. It is a plain holder whose
 * fields start null or 0 until set.
 */
package cn.valririo.www.vo;

import java.util.List;

/**
 * 盘点数据
 */

public class SdkStockTaking {
    /**
     * Null until setSdkStockTakingItems is called, so check it before iterating.
     */
    private List<SdkStockTakingItem> sdkStockTakingItems;
    private long cashierUid;
    private String remark;

    public long getCashierUid() {
        return cashierUid;
    }

    public String getRemark() {
        return remark;
    }

    public List<SdkStockTakingItem> getSdkStockTakingItems() {
        return sdkStockTakingItems;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setSdkStockTakingItems(List<SdkStockTakingItem> sdkStockTakingItems) {
        this.sdkStockTakingItems = sdkStockTakingItems;
    }
}
