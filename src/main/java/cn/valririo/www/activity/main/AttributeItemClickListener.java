/*
 * Toggles an attribute tag in the manual product form's selected list when a grid cell is tapped,
 * then tells the grid adapter to redraw. The tapped index is looked up in activity.allTagsList,
 * which AttributePackageItemClickListener filters to the chosen package. activity.tags holds the
 * selections from all packages.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductAttribute;

class AttributeItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityProductManual activity;

    AttributeItemClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        SdkProductAttribute tag = activity.allTagsList.get(position);
        DebugLog.logDebug("QQQQQQ currentTag = " + tag + ", has = " + activity.tags.contains(tag));

        // A tag not yet selected is added; a selected tag is removed, so a second tap undoes the
        // first.
        if (!activity.tags.contains(tag)) {
            if (activity.attributePackages != null && activity.attributePackages.size() > 0) {
                // The package comes from the package adapter's highlighted position, not from the
                // tapped tag, so the type check follows whichever package is highlighted.
                int i = activity.packageAdapter.getSelectedPosition();
                SyncProductAttributePackage pack = activity.attributePackages.get(i);
                //单选
                if (pack.getPackageType() == 2) {
                    // For a type 2 package, the first selected tag with the same package uid is
                    // removed before the new tag is added. For example, tags [A(pkg 5)] plus a tap
                    // on B in package 5 gives [B]. Only one match is removed.
                    int idx = -1;
                    for (int m = 0; m < activity.tags.size(); m++) {
                        SdkProductAttribute addedTag = activity.tags.get(m);
                        if (addedTag.getPackageUid() == pack.getUid()) {
                            idx = m;
                            break;
                        }
                    }

                    if (idx > -1) {
                        activity.tags.remove(idx);
                    }

                }
            }

            activity.tags.add(tag);
        } else {
            activity.tags.remove(tag);
        }

        activity.attributeAdapter.notifyDataSetChanged();
    }

}
