/*
 * Adapts a list of sold products to list rows, keeping one SaleProductViewHolder per row view in
 * the view's tag. The holder remembers which product it last showed, so a recycled view is rebound
 * only when its position now holds a different product object.
 */
package cn.valririo.www.activity.loginout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.mo.SdkSaleProduct;

import java.util.List;

public class SaleProductAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held as given rather than copied; getCount, getItem and getView read it directly.
     */
    private List<SdkSaleProduct> products;

    public SaleProductAdapter(Context context, List<SdkSaleProduct> products) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.products = products;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SdkSaleProduct product = products.get(position);
        // A new view is bound at once. A recycled view is rebound only when the holder's product
        // differs by reference, so a product object changed in place at the same position is not
        // redrawn.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sale_product, null);
            SaleProductViewHolder holder = new SaleProductViewHolder(this);
            holder.findViews(convertView);
            holder.bind(product);
            holder.product = product;
            convertView.setTag(holder);
        } else {
            SaleProductViewHolder holder = (SaleProductViewHolder) convertView.getTag();
            if (holder.product != product) {
                // Running findViews again on the same view finds the same TextViews, so the holder
                // stays consistent.
                holder.findViews(convertView);
                holder.bind(product);
                holder.product = product;
            }
            // Stores the same holder that was already in the tag.
            convertView.setTag(holder);
        }

        return convertView;
    }
}
