/*
 * Supplies product rows for selection screens, each with a name, price, attributes and stock, plus
 * a flag area whose content depends on the mode given at construction and on a shared list of
 * already-checked products. In mode 3 the flag is an ok or error icon, chosen by whether the
 * checked quantity equals the stock. In modes 4 and 5 the flag area shows the checked quantity,
 * and in other modes it is hidden. The checked list is kept by reference, so the caller's edits
 * show up once the list is told to rebind. getView either inflates and fills a new row or rebinds
 * a recycled one through its ProductSelectHolder tag, with the same binding in both paths.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

public class ProductSelectAdapter extends BaseAdapter {

    private List<SdkProduct> products;
    private LayoutInflater inflater;
    /**
     * Products already picked, with their quantities; each row finds its entry here by indexOf.
     */
    private List<Product> checkedProducts;
    /**
     * 3 selects the stock-comparison flag, and 4 and 5 select the quantity badge; any other value
     * hides the flag area.
     */
    private int mode;

    public ProductSelectAdapter(Context context, List<SdkProduct> products,
                                List<Product> checkedProducts, int mode) {
        this.products = products;
        this.checkedProducts = checkedProducts;
        this.mode = mode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives no rows, and an empty list also gives none since no placeholder row is
        // counted.
        return products != null ? products.size() : 0;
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
        // Logs the list size on each bind.
        DebugLog.logDebug("TTTTT AdapterSaleList.plus.cnt = " + products.size());
        if (products.size() == 0 && i == 0) {
            view = inflater.inflate(R.layout.item_get_hange, null);
            TextView itemView = (TextView) view.findViewById(R.id.clear_tv);
            itemView.setText(R.string.item_hang_get);
            view.setMinimumHeight(48);
        } else if (convertView == null || i == cnt - 2) {
            view = inflater.inflate(R.layout.item_product_select_list, null);
            view.setMinimumHeight(48);

            // The holder is tagged before binding so the view can be rebound later without
            // lookups.
            ProductSelectHolder holder = new ProductSelectHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
            holder.priceView = (TextView) view.findViewById(R.id.plu_price_tv);
            holder.attribute1View = (TextView) view.findViewById(R.id.plu_attr1_tv);
            holder.attribute2View = (TextView) view.findViewById(R.id.plu_attr2_tv);
            holder.stockView = (TextView) view.findViewById(R.id.plu_stock_tv);
            holder.flagLayout = (RelativeLayout) view.findViewById(R.id.flag_rl);
            holder.flagView = (ImageView) view.findViewById(R.id.flag_iv);
            holder.countView = (TextView) view.findViewById(R.id.cnt_tv);
            view.setTag(holder);

            // 设置名称、价格、属性
            SdkProduct product = products.get(i);
            holder.nameView.setText(product.getName());
            // The price is the currency symbol followed by the sell price as formatted by
            // DecimalUtil.
            holder.priceView.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(product.getSellPrice()));

            // 设置属性
            String attributeStr1 = product.getAttribute1();
            String attributeStr2 = product.getAttribute2();
            String attributeTag1 = "";
            String attributeTag2 = "";
            // Null, or "y"/"n" in any case, shows as empty text; any other value, including the
            // empty string, is shown as it is. Both labels are always set, which also replaces
            // whatever a recycled view showed.
            if (attributeStr1 != null && !attributeStr1.equalsIgnoreCase("y") && !attributeStr1.equalsIgnoreCase("n")) {
                attributeTag1 = attributeStr1;
            }
            if (attributeStr2 != null && !attributeStr2.equalsIgnoreCase("y") && !attributeStr2.equalsIgnoreCase("n")) {
                attributeTag2 = attributeStr2;
            }
            holder.attribute1View.setText(attributeTag1);
            holder.attribute2View.setText(attributeTag2);
            // The stock is formatted by DecimalUtil, and it is the same value that mode 3 compares
            // the checked quantity against.
            holder.stockView.setText(DecimalUtil.toStringOrZero(product.getStock()));

            // 根据Mode设置显示列表及flag
            if (mode == 3 || mode == 4 || mode == 5) {
                if (mode == 3) {
                    holder.countView.setVisibility(View.GONE);

                    // The probe carries zero quantity. indexOf finds the entry through Product's
                    // equals, and the quantity compared or shown comes from the found entry, not
                    // the probe.
                    Product checkProduct = new Product(product, BigDecimal.ZERO);
                    int idx = checkedProducts.indexOf(checkProduct);
                    if (idx > -1) {
                        // product在checkedProducts中，显示flag
                        if (checkedProducts.get(idx).getQty().equals(product.getStock())) {
                            // Reached only when the checked quantity equals the stock by equals;
                            // any difference sets the error icon instead.
                            holder.flagView.setImageResource(R.drawable.checked_ok);
                        } else {
                            holder.flagView.setImageResource(R.drawable.checked_error);
                        }
                        // Both the icon and its container are made visible, since a recycled row
                        // may have had either one hidden by an earlier bind.
                        holder.flagView.setVisibility(View.VISIBLE);
                        holder.flagLayout.setVisibility(View.VISIBLE);
                    } else {
                        // product不在checkedProducts中，不显示flag，隐藏flagLayout
                        holder.flagView.setVisibility(View.GONE);
                        holder.flagLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 不显示flag等图标
                    holder.flagView.setVisibility(View.GONE);

                    // Same probe lookup as mode 3, but the found entry's quantity is shown as text
                    // rather than compared.
                    Product checkProduct = new Product(product, BigDecimal.ZERO);
                    int idx = checkedProducts.indexOf(checkProduct);
                    if (idx > -1) {
                        // product在checkedProducts中，显示数量
                        holder.countView.setText(DecimalUtil.toStringOrZero(checkedProducts.get(idx).getQty()));
                        holder.countView.setVisibility(View.VISIBLE);
                        // The container is shown too, because an unmatched row hides it.
                        holder.flagLayout.setVisibility(View.VISIBLE);
                    } else {
                        // product不在checkedProducts中，不显示数量，隐藏flagLayout
                        holder.countView.setVisibility(View.GONE);
                        holder.flagLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Outside modes 3 to 5 the whole flag area is hidden, and the icon and count
                // inside it are left as they were.
                holder.flagLayout.setVisibility(View.GONE);
            }
        } else {
            // A recycled view without a holder tag is replaced by a newly inflated row.
            ProductSelectHolder holder = (ProductSelectHolder) convertView.getTag();
            if (holder == null) {
                view = inflater.inflate(R.layout.item_product_select_list, null);
                view.setMinimumHeight(48);

                holder = new ProductSelectHolder(this);
                holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
                holder.priceView = (TextView) view.findViewById(R.id.plu_price_tv);
                holder.attribute1View = (TextView) view.findViewById(R.id.plu_attr1_tv);
                holder.attribute2View = (TextView) view.findViewById(R.id.plu_attr2_tv);
                holder.stockView = (TextView) view.findViewById(R.id.plu_stock_tv);
                holder.flagLayout = (RelativeLayout) view.findViewById(R.id.flag_rl);
                holder.flagView = (ImageView) view.findViewById(R.id.flag_iv);
                holder.countView = (TextView) view.findViewById(R.id.cnt_tv);
                view.setTag(holder);
            }

            // 设置名称、价格、属性
            SdkProduct product = products.get(i);
            // The binding below repeats the fresh-row binding, so both paths show the same content
            // for a product.
            holder.nameView.setText(product.getName());
            holder.priceView.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(product.getSellPrice()));

            // 设置属性
            String attributeStr1 = product.getAttribute1();
            String attributeStr2 = product.getAttribute2();
            String attributeTag1 = "";
            String attributeTag2 = "";
            // As in the fresh path, null or "y"/"n" attributes show empty, and setting both labels
            // each time clears the previous product's values.
            if (attributeStr1 != null && !attributeStr1.equalsIgnoreCase("y") && !attributeStr1.equalsIgnoreCase("n")) {
                attributeTag1 = attributeStr1;
            }
            if (attributeStr2 != null && !attributeStr2.equalsIgnoreCase("y") && !attributeStr2.equalsIgnoreCase("n")) {
                attributeTag2 = attributeStr2;
            }
            holder.attribute1View.setText(attributeTag1);
            holder.attribute2View.setText(attributeTag2);
            holder.stockView.setText(DecimalUtil.toStringOrZero(product.getStock()));

            // 根据Mode设置显示列表及flag
            if (mode == 3 || mode == 4 || mode == 5) {
                if (mode == 3) {
                    holder.countView.setVisibility(View.GONE);

                    // Same mode 3 lookup: a zero-quantity probe is matched through Product's
                    // equals, and the icon is chosen by comparing the entry's quantity with the
                    // stock.
                    Product checkProduct = new Product(product, BigDecimal.ZERO);
                    int idx = checkedProducts.indexOf(checkProduct);
                    if (idx > -1) {
                        // product在checkedProducts中，显示flag
                        if (checkedProducts.get(idx).getQty().equals(product.getStock())) {
                            holder.flagView.setImageResource(R.drawable.checked_ok);
                        } else {
                            holder.flagView.setImageResource(R.drawable.checked_error);
                        }
                        // The icon and container are made visible again, since this view may come
                        // from a row where they were hidden.
                        holder.flagView.setVisibility(View.VISIBLE);
                        holder.flagLayout.setVisibility(View.VISIBLE);
                    } else {
                        // product不在checkedProducts中，不显示flag，隐藏flagLayout
                        holder.flagView.setVisibility(View.GONE);
                        holder.flagLayout.setVisibility(View.GONE);
                    }
                } else {
                    // 不显示flag等图标
                    holder.flagView.setVisibility(View.GONE);

                    // For modes 4 and 5 the found entry's quantity is shown, and the container is
                    // hidden when no entry matches.
                    Product checkProduct = new Product(product, BigDecimal.ZERO);
                    int idx = checkedProducts.indexOf(checkProduct);
                    if (idx > -1) {
                        // product在checkedProducts中，显示数量
                        holder.countView.setText(DecimalUtil.toStringOrZero(checkedProducts.get(idx).getQty()));
                        holder.countView.setVisibility(View.VISIBLE);
                        holder.flagLayout.setVisibility(View.VISIBLE);
                    } else {
                        // product不在checkedProducts中，不显示数量，隐藏flagLayout
                        holder.countView.setVisibility(View.GONE);
                        holder.flagLayout.setVisibility(View.GONE);
                    }
                }
            } else {
                // Other modes hide the flag area.
                holder.flagLayout.setVisibility(View.GONE);
            }
        }

        // The returned view is either the recycled convertView or a freshly inflated row.
        return view;
    }


}
