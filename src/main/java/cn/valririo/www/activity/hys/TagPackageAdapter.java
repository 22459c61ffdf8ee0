/*
 * Feeds a RecyclerView with one row per attribute package, each listing that package's tags. The
 * constructor groups allTags by package uid into tagsByPackage once and reads the normal and
 * selected text colors. Holders and click listeners then use these fields and change the caller's
 * selectedTags list in place. onCreateViewHolder and onBindViewHolder delegate to createHolder and
 * bindHolder.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;
import cn.valririo.www.R;
import cn.valririo.www.vo.SdkProductAttribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 标签包适配器
 */
public class TagPackageAdapter extends RecyclerView.Adapter {
    /**
     * 包的信息列表
     */
    List<SyncProductAttributePackage> attributePackages;
    /**
     * 选择的TAG
     */
    List<SdkProductAttribute> selectedTags;
    /**
     * 所有的TAG和对应包的映射
     */
    Map<SyncProductAttributePackage, List<SdkProductAttribute>> tagsByPackage;
    /**
     * 文字颜色
     */
    int textColor;
    /**
     * 选择颜色
     */
    int selectedColor;
    /**
     * 调用包含它的活动
     */
    Activity activity;

    /**
     * 构造器
     */
    public TagPackageAdapter(Activity ctx, List<SyncProductAttributePackage> attributePackages, List<SdkProductAttribute> allTags, List<SdkProductAttribute> selectedTags) {
        super();
        // 活动对象
        this.activity = ctx;
        // 包信息和选择的Tag
        this.attributePackages = attributePackages;
        this.selectedTags = selectedTags;
        // 设置颜色
        textColor = ctx.getResources().getColor(R.color.hys_main_text_black_2);
        selectedColor = ctx.getResources().getColor(R.color.hys_tag_selected);
        // 按包归类所有的TAG
        tagsByPackage = new HashMap<>(5);
        // Each package scans every tag. A tag whose package uid matches no package is left out.
        // Example: packages 7 and 9 with tags of uid 7, 9, 9 and 4 give package 7 one tag and
        // package 9 two; the uid 4 tag is never shown.
        for (SyncProductAttributePackage packageInfo : attributePackages) {
            long packageUid = packageInfo.getUid();
            List<SdkProductAttribute> tags = new ArrayList<>(5);
            for (SdkProductAttribute tag : allTags) {
                if (packageUid == tag.getPackageUid()) {
                    tags.add(tag);
                }
            }
            // Packages are HashMap keys, so bindPackage finds them with the same objects taken
            // from attributePackages.
            tagsByPackage.put(packageInfo, tags);
        }
    }

    /**
     * 创建包视图保持器
     */
    public TagPackageHolder createHolder(ViewGroup parent, int viewType) {
        View view = activity.getLayoutInflater().inflate(R.layout.item_tag_package, null);
        return new TagPackageHolder(this, view);
    }

    /**
     * 绑定包
     */
    public void bindHolder(TagPackageHolder holder, int position) {
        holder.bindPackage(position);
    }

    /**
     * 获取条数
     */
    @Override
    public int getItemCount() {
        // The constructor already iterated attributePackages, so it is non-null here.
        return attributePackages.size();
    }

    /**
     * 创建包项
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    /**
     * 根据位置绑定数据
     */
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TagPackageHolder) holder, position);
    }
}
