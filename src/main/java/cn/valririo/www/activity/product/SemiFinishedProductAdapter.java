/*
 * Adapter for a list of semi-finished product rows, in which one row can be selected and each row
 * can carry a typed quantity. Quantities are kept in qtys, a String array parallel to items, so
 * row i's quantity is qtys[i], and getQtys hands the whole array to callers. setSelectedPosition
 * picks a row and setSelectedQty then writes into that row. Each change redraws the list with the
 * selected row highlighted red.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkSemiFinishedProduct;

import java.util.List;

public class SemiFinishedProductAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<SdkSemiFinishedProduct> items;

    private int selectedColor;
    private int unselectedColor;
    String[] qtys;


    public SemiFinishedProductAdapter(Activity activity, List<SdkSemiFinishedProduct> items) {
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        // qtys is sized once from the list, so items must keep that size; a null entry means no
        // quantity has been entered yet.
        qtys = new String[items.size()];
        this.unselectedColor = activity.getResources().getColor(R.color.transparent);
        this.selectedColor = activity.getResources().getColor(R.color.color_red);
    }

    private void bindHolder(View convertView, int position) {
        SemiFinishedViewHolder holder = new SemiFinishedViewHolder(this);
        holder.bindViews(convertView);
        holder.bind(position);
        convertView.setTag(holder);
    }

    public void setSelectedQty(String qty) {
        DebugLog.logDebug("setSelectQty = " + qty);
        // A row must be selected first: while selectedPosition is still -1, this write throws.
        qtys[selectedPosition] = qty;
        notifyDataSetChanged();
    }

    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;

    public void setSelectedPosition(int selectedPosition) {
        // The list is redrawn only when the selection actually changes.
        if (this.selectedPosition != selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_produce, null);
        }

        // A new holder is bound on every call, recycled views included, so each row shows the
        // current items and qtys.
        bindHolder(convertView, position);

        // The background is set for every row because a recycled view may still carry another
        // row's highlight.
        if (selectedPosition == position) {
            convertView.setBackgroundColor(selectedColor);
        } else {
            convertView.setBackgroundColor(unselectedColor);
        }

        return convertView;
    }

    public String[] getQtys() {
        return qtys;
    }
}
