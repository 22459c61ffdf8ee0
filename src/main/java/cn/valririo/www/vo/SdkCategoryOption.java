/*
 * Wraps an SdkCategory with display settings: a discount, an e-shop display name, two hide flags
 * and a categoryOrder position. compareTo sorts options in ascending categoryOrder, and equals and
 * hashCode also lean on that order, with the category uid used only to tell apart options that
 * share an order. toString gives a short label of category name and order.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCategoryOption implements Serializable, Comparable<SdkCategoryOption> {

    private static final long serialVersionUID = 7580380977540546114L;

    /**
     * Sort key for compareTo and the only input to hashCode, so changing it while the option sits
     * in a hashed set or sorted collection leaves it misplaced.
     */
    private int categoryOrder;
    private BigDecimal discount;
    private String eShopDisplayName;
    private int hideFromClient;
    private int hideFromEShop;
    private SdkCategory sdkCategory;

    public SdkCategoryOption(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public SdkCategoryOption(SdkCategory sdkCategory,
                             BigDecimal discount,
                             String eShopDisplayName,
                             int hideFromEShop,
                             int categoryOrder,
                             int hideFromClient) {
        this.sdkCategory = sdkCategory;
        this.discount = discount;
        this.eShopDisplayName = eShopDisplayName;
        this.hideFromEShop = hideFromEShop;
        this.categoryOrder = categoryOrder;
        this.hideFromClient = hideFromClient;
    }

    @Override
    public int compareTo(SdkCategoryOption another) {
        // Compares instead of subtracting, so extreme values still order correctly:
        // Integer.MIN_VALUE against 1 returns -1, where MIN_VALUE - 1 would wrap to a large
        // positive number. Equal orders compare as 0 even when the categories differ.
        if (categoryOrder == another.categoryOrder) {
            return 0;
        } else if (categoryOrder > another.categoryOrder) {
            return 1;
        } else {
            return -1;
        }
    }

    @Override
    public boolean equals(Object object) {
        // Starts true, so only the checks below can make two options unequal.
        boolean isEqual = true;

        if (object == this) {
            return true;
        }

        if ((object == null) ||
                (object.getClass() != SdkCategoryOption.class)) {
            return false;
        }

        SdkCategoryOption sdkCategoryOption =
                (SdkCategoryOption) object;
        // Categories are compared only when both sides have one; if either is null, a matching
        // order is enough. For example, order 2 with category uid 5 equals order 2 with no
        // category, but not order 2 with category uid 6.
        if (sdkCategoryOption.categoryOrder != categoryOrder) {
            isEqual = false;
        } else if ((sdkCategoryOption.sdkCategory != null)
                && (sdkCategory != null)
                && (sdkCategoryOption.sdkCategory.getUid() !=
                sdkCategory.getUid())) {
            isEqual = false;
        }

        return isEqual;
    }

    /**
     * Based on categoryOrder alone, since options with a null category equal any option of the
     * same order.
     */
    @Override
    public int hashCode() {
        return categoryOrder;
    }

    public int getCategoryOrder() {
        return categoryOrder;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public int getHideFromClient() {
        return hideFromClient;
    }

    public int getHideFromEShop() {
        return hideFromEShop;
    }

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public String geteShopDisplayName() {
        return eShopDisplayName;
    }

    public void setCategoryOrder(int categoryOrder) {
        this.categoryOrder = categoryOrder;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setHideFromClient(int hideFromClient) {
        this.hideFromClient = hideFromClient;
    }

    public void setHideFromEShop(int hideFromEShop) {
        this.hideFromEShop = hideFromEShop;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public void seteShopDisplayName(String eShopDisplayName) {
        this.eShopDisplayName = eShopDisplayName;
    }

    @Override
    public String toString() {
        // A category named Drinks at order 3 prints as SdkCategoryOption[Drinks,3]; a missing
        // category prints as null in its place.
        return "SdkCategoryOption[" +
                (sdkCategory == null
                        ? "null"
                        : sdkCategory.getName()) + "," + categoryOrder + "]";
    }
}
