/*
 * Adapts a list of promotion combo groups to product-style cells, one cell per group. Each cell's
 * HysComboViewHolder is stored as the view's tag, and it rebinds only when the cell is handed a
 * different group, so a cell that comes back with the same group skips rebinding.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.util.List;

/**
 * 套餐分类适配器
 */
public class HysComboGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private BaseActivity activity;
    private List<SdkPromotionComboGroup> comboGroups;
    int itemHeight = 215;

    /**
     * comboGroups must be non-null here, because its size is logged before anything else.
     */
    public HysComboGroupAdapter(BaseActivity activity, List<SdkPromotionComboGroup> comboGroups) {
        DebugLog.logDebug("showComboGroups.size = " + comboGroups.size());
        this.activity = activity;
        this.comboGroups = comboGroups;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Example: screenWidth 1275 and screenScale 1 give (1275 - 325 - 50) / 3 = 300, then 300 *
        // 3 / 4 = 225.
        itemHeight = (int) (((GlobalState.screenWidth - 325 - 50) / 3) * GlobalState.screenScale * 3F / 4);
    }

    @Override
    public int getCount() {
        return comboGroups != null ? comboGroups.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return comboGroups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(position);

        HysComboViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hys_product, null);
            holder = new HysComboViewHolder(this);
        } else {
            // A recycled view must carry a HysComboViewHolder tag; a missing tag fails at
            // holder.combo below.
            holder = (HysComboViewHolder) convertView.getTag();
        }

        // rebind only when the recycled view shows another group
        if (holder.combo == null || holder.combo != sdkPromotionComboGroup) {
            // The group check compares references, so an equal but distinct group object still
            // triggers a full initViews and bind.
            holder.initViews(convertView);
            holder.bind(position, sdkPromotionComboGroup);
            // The tag is set inside the rebind, so a fresh holder is attached the first time its
            // view is bound.
            convertView.setTag(holder);
        }

        return convertView;
    }
}
