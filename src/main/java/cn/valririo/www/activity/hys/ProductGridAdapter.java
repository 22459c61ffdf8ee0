/*
 * Supplies one product card for each product in the list to a grid, and ProductCardHolder binds
 * each card. Holders are kept as view tags and rebind only when a reused view is showing a
 * different product. The listener and image loader are kept on the adapter, which each holder
 * receives.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.image.loader.ImageLoader;
import cn.valririo.www.mo.Product;

import java.util.List;

/**
 * 商品网格的Adapter
 */
public class ProductGridAdapter extends BaseAdapter {
    int itemWidth = 215;

    private List<Product> products;
    private LayoutInflater inflater;
    ProductActionHandler listener;
    ImageLoader imageHelper;

    public ProductGridAdapter(Activity activity, List<Product> products) {
        this.inflater = (LayoutInflater)activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        this.products = products;

        this.imageHelper = new ImageLoader(activity);

        // Card width from the screen width: reserve 325 + 50, take a third of the rest, and scale
        // it by screenScale and then by 3/4. For example, width 1275 at scale 1 gives 900 / 3 =
        // 300, then 225.
        itemWidth = (int) (((GlobalState.screenWidth - 325 - 50)/3)*GlobalState.screenScale*3f/4f);
    }

    public void setListener(ProductActionHandler listener) {
        this.listener = listener;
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
        Product product = products.get(position);
        ProductCardHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate( R.layout.item_hys_product, null);
            holder = new ProductCardHolder(this);
        } else {
            holder = (ProductCardHolder) convertView.getTag();
        }

        // Products are compared by reference, so a view already bound to the same product object
        // is returned untouched.
        if (holder.product == null || holder.product != product) {
            holder.bindViews(convertView);
            holder.bind(position, product);

            convertView.setTag(holder);
        }
        return convertView;
    }
}
