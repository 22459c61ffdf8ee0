/*
 * Shows pass products as single-choice checkbox rows; selectedPosition holds the chosen row or -1
 * for none, and SelectablePassProductViewHolder reads both the list and that position when filling
 * a row.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;

import java.util.List;

public class SelectablePassProductAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    List<ProductDetail> passProducts;
    int selectedPosition = -1;

    public SelectablePassProductAdapter(Activity activity, List<ProductDetail> passProducts) {
        this.activity = activity;
        this.passProducts = passProducts;
        this.selectedPosition = -1;
        this.inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Tapping the selected row clears it, and any other row becomes the choice; e.g. with 2
     * selected, tapping 2 gives -1 and tapping 3 gives 3. notifyDataSetChanged redraws rows so
     * only one checkbox shows as ticked.
     */
    public void toggleSelection(int position) {
        if (this.selectedPosition == position) {
            this.selectedPosition = -1;
        } else {
            this.selectedPosition = position;
        }
        notifyDataSetChanged();
    }

    public ProductDetail getSelectedProduct() {
        // Returns null when nothing is chosen, else the product at the stored position.
        return selectedPosition != -1 ? passProducts.get(selectedPosition) : null;
    }

    @Override
    public int getCount() {
        return passProducts.size();
    }

    @Override
    public Object getItem(int position) {
        return passProducts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_buy_pass_product, null);
        }
        SelectablePassProductViewHolder selectablePassProductViewHolder = (SelectablePassProductViewHolder) view.getTag();
        if (selectablePassProductViewHolder == null) {
            selectablePassProductViewHolder = new SelectablePassProductViewHolder(this);
        }
        ProductDetail productDetail = passProducts.get(position);
        // Rebinding happens when the holder has no product or a different product object; views
        // are looked up only on the holder's first bind, since later binds reuse them.
        if (selectablePassProductViewHolder.passProduct == null || selectablePassProductViewHolder.passProduct != productDetail) {
            if (selectablePassProductViewHolder.passProduct == null) {
                selectablePassProductViewHolder.bindViews(view);
            }
            selectablePassProductViewHolder.bindData(position);
        }
        return view;
    }
}
