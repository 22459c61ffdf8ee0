/*
 * Handles a tap on an attribute package in the package list. It marks the package as selected,
 * keeps only the attributes that belong to it, and rebuilds the grid's tag adapter around them.
 * The selected-tag list is passed to the new adapter unchanged, so choices made under other
 * packages survive the switch.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

class AttributePackageClickListener implements AdapterView.OnItemClickListener {

    final ActivityProductDetail productDetail;

    AttributePackageClickListener(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // tag分组点击事件
        productDetail.packageAdapter.setSelectedPosition(pos);
        List<SdkProductAttribute> list = new ArrayList<>(10);
        // Matching is by package uid. For example, a package with uid 5 keeps every entry of
        // allTags whose getPackageUid() is 5, in allTags order, and gives an empty grid if none
        // match.
        long packageUid = productDetail.attributePackages.get(pos).getUid();
        for (SdkProductAttribute attribute : productDetail.allTags) {
            if (attribute.getPackageUid() == packageUid) {
                list.add(attribute);
            }
        }

        productDetail.tagList = list;

        // 重新设置gridview数据源
        productDetail.tagAdapter = new ProductAttributeAdapter(productDetail.selfActivity, productDetail.tagList, productDetail.selectedTags);
        productDetail.gridView.setAdapter(productDetail.tagAdapter);
    }
}
