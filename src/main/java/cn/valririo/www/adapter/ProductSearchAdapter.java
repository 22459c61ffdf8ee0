/*
 * Supplies product search result rows, each with a name, a price prefixed by the currency symbol,
 * and up to two attribute labels in a layout that is hidden when the product has no attributes. A
 * null or empty result list is shown as one placeholder row with a no-result message. getView
 * either inflates and fills a new row, or rebinds a recycled one through its ProductSearchHolder
 * tag. Both paths fill the same fields, but only the recycled path must first clear the attribute
 * texts.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.util.List;

public class ProductSearchAdapter extends BaseAdapter {

    private List<SdkProduct> products;
    private LayoutInflater inflater;

    public ProductSearchAdapter(Context context, List<SdkProduct> products) {
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // Both null and empty lists report one row so that the placeholder is drawn.
        if (products != null && products.size() > 0) {
            return products.size();
        } else {
            return 1;
        }
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        View view = convertView;

        int cnt = getCount();
        // Logs the real list size on every bind, or 0 for a null list.
        DebugLog.logDebug("TTTTT AdapterSaleList.plus.cnt = " + (products == null ? 0 : products.size()));
        // With no products only position 0 exists, because getCount then reports 1.
        if ((products == null || products.size() == 0) && i == 0) {
            view = inflater.inflate(R.layout.item_get_hange, null);
            TextView itemView = (TextView) view.findViewById(R.id.clear_tv);
            itemView.setText(R.string.no_search_product);
            view.setMinimumHeight(48);
        } else if (convertView == null || i == cnt - 2) {
            view = inflater.inflate(R.layout.item_product_search_list, null);
            view.setMinimumHeight(48);

            // The holder is created and tagged before binding so this view can be rebound later
            // without lookups.
            ProductSearchHolder holder = new ProductSearchHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
            holder.priceView = (TextView) view.findViewById(R.id.plu_price_tv);
            holder.attributeLayout = (LinearLayout) view.findViewById(R.id.attr_ll);
            holder.attribute1View = (TextView) view.findViewById(R.id.plu_attr1_tv);
            holder.attribute2View = (TextView) view.findViewById(R.id.plu_attr2_tv);
            view.setTag(holder);

            // 设置名称、价格、属性

            SdkProduct product = products.get(i);
            holder.nameView.setText(product.getName());
            // The price text is the currency symbol followed by the sell price as formatted by
            // DecimalUtil.
            holder.priceView.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(product.getSellPrice()));

            // 设置属性
            String attributeStr1 = product.getAttribute1();
            String attributeStr2 = product.getAttribute2();
            // The layout is shown if either attribute is non-empty, even when its value is "y" or
            // "n" and so shows no text. For example, attributes "N" and "" give a visible layout
            // with both labels empty.
            if ((attributeStr1 != null && !attributeStr1.equals("")) || (attributeStr2 != null && !attributeStr2.equals(""))) {
                if (attributeStr1 != null && !attributeStr1.equals("") && !attributeStr1.equalsIgnoreCase("y") && !attributeStr1.equalsIgnoreCase("n")) {
                    holder.attribute1View.setText(attributeStr1);
                }
                if (attributeStr2 != null && !attributeStr2.equals("") && !attributeStr2.equalsIgnoreCase("y") && !attributeStr2.equalsIgnoreCase("n")) {
                    holder.attribute2View.setText(attributeStr2);
                }

                holder.attributeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.attributeLayout.setVisibility(View.GONE);
            }
        } else {
            // The placeholder row has no tag, so a recycled placeholder yields null here and a new
            // row is inflated.
            ProductSearchHolder holder = (ProductSearchHolder) convertView.getTag();
            if (holder == null) {
                view = inflater.inflate(R.layout.item_product_search_list, null);
                view.setMinimumHeight(48);

                holder = new ProductSearchHolder(this);
                holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
                holder.priceView = (TextView) view.findViewById(R.id.plu_price_tv);
                holder.attributeLayout = (LinearLayout) view.findViewById(R.id.attr_ll);
                holder.attribute1View = (TextView) view.findViewById(R.id.plu_attr1_tv);
                holder.attribute2View = (TextView) view.findViewById(R.id.plu_attr2_tv);
                view.setTag(holder);
            }

            // 设置名称、价格、属性

            SdkProduct product = products.get(i);
            holder.nameView.setText(product.getName());
            holder.priceView.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(product.getSellPrice()));
            // Cleared first because a recycled view may still show the previous product's
            // attributes, and the checks below only ever set text, never clear it.
            holder.attribute1View.setText("");
            holder.attribute2View.setText("");

            // 设置属性
            String attributeStr1 = product.getAttribute1();
            String attributeStr2 = product.getAttribute2();
            if ((attributeStr1 != null && !attributeStr1.equals("")) || (attributeStr2 != null && !attributeStr2.equals(""))) {
                if (attributeStr1 != null && !attributeStr1.equals("") && !attributeStr1.equalsIgnoreCase("y") && !attributeStr1.equalsIgnoreCase("n")) {
                    holder.attribute1View.setText(attributeStr1);
                }
                if (attributeStr2 != null && !attributeStr2.equals("") && !attributeStr2.equalsIgnoreCase("y") && !attributeStr2.equalsIgnoreCase("n")) {
                    holder.attribute2View.setText(attributeStr2);
                }

                holder.attributeLayout.setVisibility(View.VISIBLE);
            } else {
                holder.attributeLayout.setVisibility(View.GONE);
            }
        }

        return view;
    }
}
