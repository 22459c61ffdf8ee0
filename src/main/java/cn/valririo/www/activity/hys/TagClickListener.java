/*
 * Toggles one tag in the adapter's shared selectedTags list when its label is clicked, and
 * restyles the label to match. A selected tag is removed and its label reset to the normal
 * background and color. An unselected tag is added and highlighted. When its package type is 2,
 * every selected tag with the same package uid is removed first and all labels in this package are
 * reset. That leaves one selection per such package.
 */
package cn.valririo.www.activity.hys;

import android.view.View;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.List;

/**
 * TAG标签单击监听器
 */
class TagClickListener implements View.OnClickListener {
    /**
     * 包保持器
     */
    final TagPackageHolder holder;
    /**
     * TAG属性信息
     */
    final SdkProductAttribute attribute;
    /**
     * TAG视图
     */
    final TextView tagView;
    /**
     * 包信息
     */
    final SyncProductAttributePackage packageInfo;

    /**
     * 构造器
     */
    TagClickListener(TagPackageHolder holder, SdkProductAttribute attribute, TextView tagView, SyncProductAttributePackage packageInfo) {
        this.holder = holder;
        this.attribute = attribute;
        this.tagView = tagView;
        this.packageInfo = packageInfo;
    }

    /**
     * 单击事件处理
     */
    @Override
    public void onClick(View view) {
        // Membership and removal use the list's equals comparison on SdkProductAttribute.
        if (holder.adapter.selectedTags.contains(attribute)) {
            holder.adapter.selectedTags.remove(attribute);
            tagView.setBackgroundResource(R.drawable.hys_tag_bg);
            tagView.setTextColor(holder.adapter.textColor);
        } else {
            // 所选属性是单选形式 删除已选项
            if (packageInfo.getPackageType() == 2) {
                // Matches are collected first and removed after the loop, because removing inside
                // the for-each over selectedTags would throw ConcurrentModificationException.
                // Example: selected [Hot (package 7), Large (package 9)] plus a click on Cold in
                // package 7 leaves [Large, Cold].
                List<SdkProductAttribute> delTags = new ArrayList<>(5);
                long packageUid = packageInfo.getUid();
                DebugLog.logDebug("packageUid = " + packageUid);
                for (SdkProductAttribute selectTag : holder.adapter.selectedTags) {
                    DebugLog.logDebug("selectTag.getPackageUid() = " + selectTag.getPackageUid());
                    if (selectTag.getPackageUid() == packageUid) {
                        delTags.add(selectTag);
                    }
                }
                DebugLog.logDebug("delAttributes.size = " + delTags.size());
                holder.adapter.selectedTags.removeAll(delTags);
                // 重新刷新视图
                int tagChildCount = holder.tagLayout.getChildCount();
                for (int i = 0; i < tagChildCount; i++) {
                    View subView = holder.tagLayout.getChildAt(i);
                    TextView tagTextView = (TextView) subView.findViewById(R.id.tag_tv);
                    tagTextView.setBackgroundResource(R.drawable.hys_tag_bg);
                    tagTextView.setTextColor(holder.adapter.textColor);
                }
            }

            // 添加此TAG
            holder.adapter.selectedTags.add(attribute);
            tagView.setBackgroundResource(R.drawable.hys_tag_bg_selected);
            tagView.setTextColor(holder.adapter.selectedColor);
        }
    }
}
