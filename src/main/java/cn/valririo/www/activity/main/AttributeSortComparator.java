/*
 * Orders attributes in ascending order of their integer sort value.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.vo.SdkProductAttribute;

import java.util.Comparator;

class AttributeSortComparator implements Comparator<SdkProductAttribute> {

    final ActivityProductDetail productDetail;

    AttributeSortComparator(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public int compare(SdkProductAttribute lhs, SdkProductAttribute rhs) {
        // The sign of the difference decides the order; for example, 3 and 7 give -4, so 3 comes
        // first.
        return lhs.getSortValue() - rhs.getSortValue();
    }
}
