/*
 * Orders attribute packages by their string sort value, and puts packages with a null sort value
 * ahead of all others.
 */
package cn.valririo.www.activity.hys;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.util.Comparator;

/**
 * 属性套餐按排序号排序
 */
class AttributePackageSortComparator implements Comparator<SyncProductAttributePackage> {
    final ActivityHysProductDetail activity;

    AttributePackageSortComparator(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public int compare(SyncProductAttributePackage lhs, SyncProductAttributePackage rhs) {
        String s0 = lhs.getSortValue();
        String s1 = rhs.getSortValue();

        // A null sort value sorts first, and two null values compare as equal.
        if (s0 == null) {
            return s1 == null ? 0 : -1;
        } else if (s1 == null) {
            return 1;
        }

        // Non-null values compare as strings, character by character, so "10" sorts before "9".
        return s0.compareTo(s1);
    }
}
