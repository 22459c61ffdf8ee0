/*
 * Lists a customer's pass products for refund, with at most one row selected. selectedPosition is
 * -1 when nothing is selected. toggleSelect turns a row on or off and redraws, and
 * getSelectedCustomerPassProduct returns the pass at that position, or null. Each row's views are
 * filled by a PassProductViewHolder.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;

import java.util.List;

public class RefundPassProductAdapter extends BaseAdapter {
    private Activity activity;
    private LayoutInflater inflater;

    public RefundPassProductAdapter(Activity activity, List<SyncCustomerPassProduct> products) {
        this.activity = activity;
        this.products = products;
        // No row is selected at first.
        selectedPosition = -1;

        inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
    }

    public void toggleSelect(int position) {
        // Tapping the selected row clears the selection, and tapping another row moves it: with
        // row 2 selected, tapping 2 gives -1 and tapping 4 gives 4.
        if (selectedPosition == position)
            selectedPosition = -1;
        else
            selectedPosition = position;

        // The redraw is needed so each row's checkbox matches the new selection.
        notifyDataSetChanged();
    }

    public SyncCustomerPassProduct getSelectedCustomerPassProduct() {
        if (selectedPosition != -1)
            return products.get(selectedPosition);
        else
            return null;
    }

    List<SyncCustomerPassProduct> products;
    int selectedPosition = -1;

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
        // The row position serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        // Rows are inflated without a parent when no view is offered for reuse.
        if (view == null) {
            //没有缓存，创建新的视图
            view = inflater.inflate(R.layout.item_refund_pass_product, null);
        }

        // A holder stored in the view's tag is reused; otherwise a fresh one is made for this
        // adapter.
        PassProductViewHolder viewHolder = (PassProductViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new PassProductViewHolder(this);
        }

        SyncCustomerPassProduct product = products.get(position);
        // A row is rebound only when its holder shows no pass or a different pass object, compared
        // by reference. View lookup happens only on a holder that has no pass yet.
        if (viewHolder.product == null || viewHolder.product != product) {
            if (viewHolder.product == null) {
                viewHolder.bindViews(view);
            }

            viewHolder.bindProduct(position);
        }

        return view;
    }
}
