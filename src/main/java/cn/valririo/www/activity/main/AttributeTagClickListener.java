/*
 * Toggles an attribute tag in the shared selectedTags list when a grid cell is tapped, then
 * refreshes the grid. A tag that is already selected is removed; otherwise it is added. When the
 * currently selected package has type 2, any earlier tag from that package is dropped first, so
 * such a package keeps at most one choice. With no packages at all, tags are added without limit.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.AdapterView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductAttribute;

class AttributeTagClickListener implements AdapterView.OnItemClickListener {

    final ActivityProductDetail productDetail;

    AttributeTagClickListener(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // tag点击事件
        SdkProductAttribute currentTag = productDetail.tagList.get(pos);

        DebugLog.logDebug("QQQQQQ currentTag = " + currentTag + ", has = " + productDetail.selectedTags.contains(currentTag));
        // Membership relies on SdkProductAttribute equality, so tapping the same tag a second time
        // deselects it.
        if (!productDetail.selectedTags.contains(currentTag)) {
            if (productDetail.attributePackages == null || productDetail.attributePackages.size() == 0) {
                productDetail.selectedTags.add(currentTag);
            } else {
                // The package comes from the package adapter's selection, not from the tag. It
                // matches the tag's own package when tagList was filled by
                // AttributePackageClickListener for that selection.
                int index = productDetail.packageAdapter.getSelectedPosition();
                SyncProductAttributePackage syncProductAttributePackage = productDetail.attributePackages.get(index);
                if (syncProductAttributePackage.getPackageType() == 2) {
                    index = -1;

                    // Only the first selected tag with this package uid is removed. For example,
                    // choosing "large" in a type-2 package where "small" is selected removes
                    // "small" and then adds "large".
                    for (int i = 0, size = productDetail.selectedTags.size(); i < size; i++) {
                        SdkProductAttribute item = productDetail.selectedTags.get(i);
                        if (item.getPackageUid() == syncProductAttributePackage.getUid()) {
                            index = i;
                            break;
                        }
                    }

                    if (index > -1) {
                        productDetail.selectedTags.remove(index);
                    }
                }

                productDetail.selectedTags.add(currentTag);
            }
        } else {
            productDetail.selectedTags.remove(currentTag);
        }

        productDetail.tagAdapter.notifyDataSetChanged();
    }

}
