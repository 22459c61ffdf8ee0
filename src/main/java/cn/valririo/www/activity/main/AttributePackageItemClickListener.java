/*
 * Switches the attribute grid to one package. It highlights the tapped package, filters
 * activity.allTags down to the tags with that package uid, and installs a new
 * ProductAttributeAdapter over the filtered list. Every new adapter gets the same activity.tags
 * list, so selections made under other packages survive the switch.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

class AttributePackageItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityProductManual activity;

    AttributePackageItemClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // This is recorded first because AttributeItemClickListener reads the position to find the
        // package's type.
        activity.packageAdapter.setSelectedPosition(position);

        List<SdkProductAttribute> newTags = new ArrayList<SdkProductAttribute>(10);
        long packageUid = activity.attributePackages.get(position).getUid();
        for (SdkProductAttribute tag : activity.allTags) {
            if (tag.getPackageUid() == packageUid) {
                newTags.add(tag);
            }
        }
        activity.allTagsList = newTags;
        activity.attributeAdapter = new ProductAttributeAdapter(activity.selfActivity, activity.allTagsList, activity.tags);
        activity.gridView.setAdapter(activity.attributeAdapter);
    }
}
