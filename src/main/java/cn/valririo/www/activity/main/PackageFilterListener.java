/*
 * Handles a tap on a package in the tag chooser. It marks that package as selected, keeps only the
 * tags whose package uid matches it, and puts a new adapter over that subset into the tag grid.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.adapter.ProductAttributeAdapter;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

class PackageFilterListener implements AdapterView.OnItemClickListener {
    final ActivityTagChoose activity;

    PackageFilterListener(ActivityTagChoose _activity) {
        activity = _activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.packageAdapter.setSelectedPosition(position);
        List<SdkProductAttribute> list = new ArrayList<>(10);

        // The position indexes attributePackages, so the package list and its adapter must stay in
        // the same order.
        long selectUid = activity.attributePackages.get(position).getUid();

        for (SdkProductAttribute attribute : activity.allTags) {
            if (attribute.getPackageUid() == selectUid) {
                list.add(attribute);
            }
        }

        activity.currentTags = list;
        // The selectedTags list is passed through unchanged, so switching packages keeps earlier
        // choices.
        activity.tagAdapter = new ProductAttributeAdapter(activity.selfActivity, activity.currentTags, activity.selectedTags);
        activity.tagsGrid.setAdapter(activity.tagAdapter);
    }
}
