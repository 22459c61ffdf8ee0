/*
 * Compares SdkProductAttribute entries by their integer sort value; compare never uses the
 * activity it holds.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.Comparator;

class ManualAttributeSortComparator implements Comparator<SdkProductAttribute> {

    final ActivityProductManual activity;

    ManualAttributeSortComparator(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    /**
     * Orders attributes by ascending sort value, so the smaller getSortValue comes first.
     */
    @Override
    public int compare(SdkProductAttribute tag1, SdkProductAttribute tag2) {
        int sortValue1 = tag1.getSortValue();
        int sortValue2 = tag2.getSortValue();

        // Only the sign of the difference matters. For example, 3 and 7 give -4, so the first
        // attribute is placed ahead.
        return sortValue1 - sortValue2;
    }
}
