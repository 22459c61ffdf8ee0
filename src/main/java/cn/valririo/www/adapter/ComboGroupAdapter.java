/*
 * Shows promotion combo groups in a grid using the product grid cell layout, writing each group's
 * name and its price prefixed with the app currency symbol. Rows recycle through a ComboViewHolder
 * kept as the view tag, and getView hands it to bindViewHolder on every call.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.util.List;

public class ComboGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ActivityMain activity;
    private List<SdkPromotionComboGroup> comboGroups;

    public ComboGroupAdapter(ActivityMain callActivity, List<SdkPromotionComboGroup> comboGroups) {
        super();
        // With a null activity nothing is stored, so getCount reports zero and getView is never
        // reached.
        if (callActivity != null) {
            this.activity = callActivity;
            this.comboGroups = comboGroups;

            inflater = (LayoutInflater) callActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
    }

    private void bindViewHolder(SdkPromotionComboGroup comboGroup, ComboViewHolder holder) {
        // DecimalUtil.toStringOrZero formats the combo price, and the result is joined directly
        // after UiStrings.currencySymbol with no space between them.
        String comboPriceStr = DecimalUtil.toStringOrZero(comboGroup.getComboPrice());

        holder.nameView.setText(comboGroup.getComboName());
        holder.priceView.setText(UiStrings.currencySymbol + comboPriceStr);
    }

    @Override
    public int getCount() {
        return activity != null && comboGroups != null ? comboGroups.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the row id, so an id follows the position rather than the group
        // when the list changes.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SdkPromotionComboGroup comboGroup = comboGroups.get(position);
        ComboViewHolder holder;

        // Only a brand-new view gets a holder; a recycled view is taken to carry the tag set here.
        if (convertView == null) {
            DebugLog.logDebug("FFFFF callActivity = " + activity);
            convertView = inflater.inflate(R.layout.item_plu_grid, null);
            holder = new ComboViewHolder(this);

            holder.imageView = convertView.findViewById(R.id.plu_iv);
            holder.nameView = (TextView) convertView.findViewById(R.id.plu_name_tv);
            holder.priceView = (TextView) convertView.findViewById(R.id.plu_price_tv);
            holder.countView = (TextView) convertView.findViewById(R.id.cnt_tv);

            convertView.setTag(holder);
        } else {
            holder = (ComboViewHolder) convertView.getTag();
        }

        bindViewHolder(comboGroup, holder);

        return convertView;
    }

}
