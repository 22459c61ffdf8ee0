/*
 * Toggles the tapped tag in the tag chooser's shared selectedTags list, then refreshes the grid. A
 * tag from a package of type 2 replaces any tag already chosen from that package.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductAttribute;

class TagToggleListener implements AdapterView.OnItemClickListener {

    final ActivityTagChoose activity;

    TagToggleListener(ActivityTagChoose _activity) {
        activity = _activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes currentTags, the filtered list the grid currently shows.
        SdkProductAttribute currentTag = activity.currentTags.get(position);
        DebugLog.logDebug("QQQQQQ currentTag = " + currentTag + ", has = " + activity.selectedTags.contains(currentTag));

        if (!activity.selectedTags.contains(currentTag)) {
            // With no packages loaded there is no selected package to check, so the tag is added
            // directly.
            if (activity.attributePackages == null || activity.attributePackages.size() == 0) {
                activity.selectedTags.add(currentTag);
            } else {
                SyncProductAttributePackage attributePackage = activity.attributePackages.get(activity.packageAdapter.getSelectedPosition());
                // Single-choice package: drop any tag already selected from the same package
                if (attributePackage.getPackageType() == 2) {
                    long tgtUid = attributePackage.getUid();
                    // A value of -1 means no tag from this package is selected yet. For example,
                    // if [A(pkg 5), B(pkg 7)] is selected and pkg 7 is tapped, editIndex becomes
                    // 1, B is removed and the new tag is appended.
                    int editIndex = -1;
                    for (int i = 0; i < activity.selectedTags.size(); i++) {
                        SdkProductAttribute tag = activity.selectedTags.get(i);
                        if (tag.getPackageUid() == tgtUid) {
                            editIndex = i;
                            break;
                        }
                    }
                    if (editIndex > -1) {
                        activity.selectedTags.remove(editIndex);
                    }
                }

                activity.selectedTags.add(currentTag);
            }
        } else {
            activity.selectedTags.remove(currentTag);
        }

        activity.tagAdapter.notifyDataSetChanged();
    }
}
