/*
 * Orders product attributes in ascending order of their numeric sort value.
 */
package cn.valririo.www.activity.hys;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.Comparator;

/**
 * 属性按排序号排序
 */
class AttributeSortComparator implements Comparator<SdkProductAttribute> {
    final ActivityHysProductDetail activity;

    AttributeSortComparator(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public int compare(SdkProductAttribute lhs, SdkProductAttribute rhs) {
        // A negative result puts lhs first; for example, sort values 2 and 5 give -3.
        return lhs.getSortValue()-rhs.getSortValue();
    }
}
