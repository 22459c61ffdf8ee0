/*
 * Binds a list of Product objects to stock-check rows, each showing a numbered name, the barcode,
 * the current stock and the counted quantity. getView inflates a row or reuses a recycled one,
 * fills a PromotionViewHolder with the row's four text views and hands it to bindHolder, which
 * writes the texts and picks the quantity colour. Each row's tag stores the Product last bound to
 * it rather than a holder, and reuse compares that product with the new one to decide whether to
 * rebind. Whether stock may be shown is read once from the login cashier in the constructor and
 * then used for every row.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 
 * 商品盘点单适配器类
 * 
 */

public class PluCheckAdapter extends BaseAdapter {
    /**
     * Quantity colour when the counted quantity differs from the stock; blackColor is used in
     * every other case.
     */
    private final int redColor = Color.rgb(210, 95, 95);
    private final int blackColor = Color.rgb(0, 0, 0);


    private Context context;
    private LayoutInflater inflater;

    private List<Product> products;
    /**
     * Row number prefix for the name: position 0 formats as "01.", position 9 as "10.", and
     * position 99 keeps all its digits as "100.".
     */
    private DecimalFormat indexFormat = new DecimalFormat("00.");
    /**
     * Fixed at construction, so a change to the cashier's authority shows only in an adapter built
     * afterwards.
     */
    private boolean canViewStock = false;

    public PluCheckAdapter(Context context, List<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 有该权限才显示库存
        canViewStock = GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620456481L);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows.
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Product product = products.get(position);

        View view = null;
        if (convertView == null) {
            view = inflater.inflate(R.layout.item_plu_checklist, null);
            PromotionViewHolder holder = new PromotionViewHolder(this);
            holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
            holder.codeView = (TextView) view.findViewById(R.id.plu_code_tv);
            holder.stockView = (TextView) view.findViewById(R.id.plu_curent_qty_tv);
            holder.qtyView = (TextView) view.findViewById(R.id.plu_change_qty_tv);

            bindHolder(holder, position, product);
            // Stores the product, not the holder; the reuse branch below casts the tag back to
            // Product.
            view.setTag(product);
        } else {
            Product oldProd = (Product) convertView.getTag();
            // Equal product and equal quantity mean the row already shows this data, so it is
            // returned without rebinding; BigDecimal.equals also compares scale, so a quantity
            // that changes only in scale still triggers a rebind.
            if (oldProd.equals(product) && oldProd.getQty().equals(product.getQty())) {
                view = convertView;
            } else {
                view = convertView;

                // Views are looked up again on every rebind because no holder is kept on the view.
                PromotionViewHolder holder = new PromotionViewHolder(this);
                holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
                holder.codeView = (TextView) view.findViewById(R.id.plu_code_tv);
                holder.stockView = (TextView) view.findViewById(R.id.plu_curent_qty_tv);
                holder.qtyView = (TextView) view.findViewById(R.id.plu_change_qty_tv);

                bindHolder(holder, position, product);
                view.setTag(product);
            }
        }

        return view;
    }

    private void bindHolder(PromotionViewHolder holder, int position, Product product) {
        DebugLog.logDebug("holder.code = " + holder.codeView);
        DebugLog.logDebug("getBarcode = " + product.getSdkProduct().getBarcode());
        holder.nameView.setText(indexFormat.format(position + 1)
                + product.getSdkProduct().getName());
        holder.codeView.setText(context.getString(R.string.check_num_str)
                + product.getSdkProduct().getBarcode());

        BigDecimal stock = product.getSdkProduct().getStock();
        if (canViewStock) {
            String stockShow;
            if (stock == null) {
                stock = BigDecimal.ZERO;
            }
            stockShow = DecimalUtil.toStringOrZero(stock);
            holder.stockView.setText(stockShow);
        } else {
            // Without the authority the stock is masked, and the colour test below skips the
            // comparison, so the quantity stays black.
            holder.stockView.setText("**");
        }

        Integer flag = product.getFlag();
        // With functionMode at 4 and flag -993684, the quantity cell shows the recovery label
        // instead of the count.
        if (GlobalState.functionMode == 4 && flag != null && flag.intValue() == Product.FLAG_STOCK_RESET) {
            holder.qtyView.setText(R.string.btn_recovery);
        } else {
            // The quantity text is the DecimalUtil string with the unit name appended directly, so
            // a quantity of 2.5 with unit "kg" reads "2.5kg"; a null unit leaves the bare number.
            String qty = DecimalUtil.toStringOrZero(product.getQty());
            String productUnitName = product.getProductUnitName();
            if (productUnitName != null)
                qty += productUnitName;

            holder.qtyView.setText(qty);
        }

        // stock is never null here, because canViewStock being true means it was defaulted to zero
        // above. The values are compared numerically, so 5 against 5.00 does not show red.
        if (canViewStock && (flag == null || flag.intValue() != Product.FLAG_STOCK_RESET)
                && (product.getQty() == null || stock.compareTo(product.getQty()) != 0)) {
            holder.qtyView.setTextColor(redColor);
        } else {
            holder.qtyView.setTextColor(blackColor);
        }
    }
}
