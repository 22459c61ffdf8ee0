/*
 * Tells listeners which kind of data changed through an int type code, and may carry the changed
 * products, categories, product options or ids plus a delete flag. Nothing here ties a payload to
 * a type, and every list starts null.
 */
package cn.valririo.www.otto;

import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class RefreshEvent {
    /**
     * Codes run from 10 to 20 with no gaps. Static fields are never serialized, so transient on
     * them has no effect.
     */
    public static final transient int TYPE_CTG = 10;
    public static final transient int TYPE_PRODUCT = 11;
    public static final transient int TYPE_COMBO = 12;
    public static final transient int TYPE_GUIDER = 13;
    public static final transient int TYPE_TAG = 14;
    public static final transient int TYPE_CASHIER = 15;
    public static final transient int TYPE_PRODUCT_OPTION = 16;
    public static final transient int TYPE_CTG_OPTION = 17;
    public static final transient int TYPE_CUSTOMER_PAYMETHOD = 18;
    public static final transient int TYPE_MAIN_SHOWED = 19;
    public static final transient int TYPE_CATE = 20;

    private List<SdkProduct> sdkProducts;
    private List<SdkCategory> sdkCategories;
    private List<SyncProductOption> syncProductOptions;
    /**
     * Defaults to 0, which matches none of the codes, so an event whose type was never set fits no
     * case.
     */
    private int type;
    private List<Long> uids;
    /**
     * Starts false, so an event reads as a non-delete change unless setIsDelete(true) is called.
     */
    private boolean isDelete = false;

    public boolean getIsDelete() {
        return isDelete;
    }

    public List<SdkCategory> getSdkCategories() {
        return sdkCategories;
    }

    public List<SdkProduct> getSdkProducts() {
        return sdkProducts;
    }

    public List<SyncProductOption> getSyncProductOptions() {
        return syncProductOptions;
    }

    public int getType() {
        return type;
    }

    public List<Long> getUids() {
        return uids;
    }

    public void setIsDelete(boolean isDelete) {
        this.isDelete = isDelete;
    }

    public void setSdkCategories(List<SdkCategory> sdkCategories) {
        this.sdkCategories = sdkCategories;
    }

    public void setSdkProducts(List<SdkProduct> sdkProducts) {
        this.sdkProducts = sdkProducts;
    }

    public void setSyncProductOptions(List<SyncProductOption> syncProductOptions) {
        this.syncProductOptions = syncProductOptions;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUids(List<Long> uids) {
        this.uids = uids;
    }
}
