/*
 * Sorts SyncProductAttributePackage lists by their string sort value. The activity reference is
 * stored, but compare never reads it.
 */
package cn.valririo.www.activity.main;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.util.Comparator;

class ManualAttributePackageSortComparator implements Comparator<SyncProductAttributePackage> {

    final ActivityProductManual activity;

    ManualAttributePackageSortComparator(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    /**
     * A null sort value puts that package first. Other values compare as strings, so "10" sorts
     * before "9".
     */
    @Override
    public int compare(SyncProductAttributePackage a, SyncProductAttributePackage b) {
        String aSort = a.getSortValue();
        String bSort = b.getSortValue();

        if (aSort == null) {
            // Two null values tie, so a stable sort keeps them in their input order.
            return bSort == null ? 0 : -1;
        } else if (bSort == null) {
            return 1;
        }

        // The comparison is lexicographic. For example, "2" against "10" returns a positive number
        // because '2' is greater than '1'.
        return aSort.compareTo(bSort);
    }
}
