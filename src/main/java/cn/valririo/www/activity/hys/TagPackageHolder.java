/*
 * Shows one attribute package in the tag RecyclerView: its name and one inflated label per tag in
 * a PredicateLayout. The constructor finds the name and tag views at once. bindPackage rebuilds
 * all labels for the given position from the adapter's tagsByPackage. It marks those present in
 * selectedTags and gives each label its own TagClickListener.
 */
package cn.valririo.www.activity.hys;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.view.PredicateLayout;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

/**
 * 标签包视图保持器
 */
public class TagPackageHolder extends RecyclerView.ViewHolder {
    /**
     * 名称
     */
    private TextView nameView;
    /**
     * 标签区域
     */
    PredicateLayout tagLayout;
    /**
     * 包适配器
     */
    final TagPackageAdapter adapter;
    /**
     * 包视图
     */
    public View packageView;

    /**
     * 构造器
     */
    public TagPackageHolder(TagPackageAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.packageView = itemView;
        bindViews();
    }

    /**
     * 绑定包
     */
    public void bindPackage(int position) {
        SyncProductAttributePackage packageInfo = adapter.attributePackages.get(position);
        nameView.setText(packageInfo.getPackageName());
        // The adapter constructor put every package of attributePackages in the map, so tags is
        // non-null, though possibly empty.
        List<SdkProductAttribute> tags = adapter.tagsByPackage.get(packageInfo);
        // A recycled holder still holds the tags of its last bind.
        tagLayout.removeAllViews();
        for (SdkProductAttribute tag : tags) {
            View view = adapter.activity.getLayoutInflater().inflate(R.layout.item_tag, null);
            TextView tagLabel = (TextView) view.findViewById(R.id.tag_tv);
            String tagName = tag.getAttributeName();
            String tagValue = "";
            // A value equal to zero, such as "0.00", adds nothing to the name. Any other value
            // appends the currency symbol and the value, so Extra with 2.5 shows Extra followed by
            // the symbol and 2.5.
            BigDecimal attr_price = DecimalUtil.parseDecimalOrZero(tag.getAttributeValue());
            if (attr_price.compareTo(BigDecimal.ZERO) == 0) {
            } else {
                tagValue = UiStrings.currencySymbol + attr_price;
                tagName += tagValue;
            }
            tagLabel.setText(tagName);
            // Only selected tags get styled here, while unselected labels keep the look of the
            // freshly inflated layout.
            if (adapter.selectedTags.contains(tag)) {
                tagLabel.setBackgroundResource(R.drawable.hys_tag_bg_selected);
                tagLabel.setTextColor(adapter.selectedColor);
            }

            // 点击事件
            tagLabel.setOnClickListener(new TagClickListener(this, tag, tagLabel, packageInfo));

            tagLayout.addView(view);
        }
    }

    /**
     * 绑定视图
     */
    public void bindViews() {
        // Called from the constructor, so bindPackage can rely on both fields being set.
        nameView = (TextView) packageView.findViewById(R.id.name_tv);
        tagLayout = (PredicateLayout) packageView.findViewById(R.id.tag_pl);
    }
}
