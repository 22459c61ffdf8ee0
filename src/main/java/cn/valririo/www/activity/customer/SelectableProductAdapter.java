/*
 * Shows candidate products as single-choice checkbox rows; selectedPosition holds the chosen index
 * or -1, and SelectableProductViewHolder reads both when filling a row.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class SelectableProductAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    List<SdkProduct> products;
    int selectedPosition = -1;

    public SelectableProductAdapter(Activity activity, List<SdkProduct> products) {
        this.activity = activity;
        this.products = products;
        this.selectedPosition = -1;
        this.inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The same row toggles off and another row takes over; e.g. with 1 selected, tapping 1 gives
     * -1 and tapping 4 gives 4. notifyDataSetChanged redraws the visible rows so checkbox states
     * follow.
     */
    public void toggleSelect(int position) {
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public SdkProduct getSelectedProduct() {
        // Null means nothing is chosen; SelectExchangeProductListener treats null as no selection.
        return selectedPosition != -1 ? products.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int position) {
        return products.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = this.inflater.inflate(R.layout.item_exchange_product, null);
        }
        SelectableProductViewHolder selectableProductViewHolder = (SelectableProductViewHolder) view.getTag();
        if (selectableProductViewHolder == null) {
            selectableProductViewHolder = new SelectableProductViewHolder(this);
        }
        SdkProduct sdkProduct = this.products.get(i);
        // Rebinds on a missing or different product object; views are looked up only on the
        // holder's first bind.
        if (selectableProductViewHolder.product == null || selectableProductViewHolder.product != sdkProduct) {
            if (selectableProductViewHolder.product == null) {
                selectableProductViewHolder.bindViews(view);
            }
            selectableProductViewHolder.bindData(i);
        }
        return view;
    }
}
