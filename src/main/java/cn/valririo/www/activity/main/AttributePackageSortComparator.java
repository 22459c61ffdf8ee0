/*
 * Orders attribute packages by their string sort value, with null values first, so packages
 * without a sort value come ahead of all others.
 */
package cn.valririo.www.activity.main;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.util.Comparator;

class AttributePackageSortComparator implements Comparator<SyncProductAttributePackage> {

    final ActivityProductDetail productDetail;

    AttributePackageSortComparator(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public int compare(SyncProductAttributePackage lhs, SyncProductAttributePackage rhs) {
        String lhsSortValue = lhs.getSortValue();
        String rhsSortValue = rhs.getSortValue();
        if (lhsSortValue == null) {
            return rhsSortValue == null ? 0 : -1;
        } else if (rhsSortValue == null) {
            return 1;
        } else {
            // This is a plain string comparison, not a numeric one: "10" sorts before "9" because
            // '1' < '9'.
            return lhsSortValue.compareTo(rhsSortValue);
        }
    }
}
