/*
 * Fills a list with the products a sale cart has checked, one row per product. Each row shows a
 * numbered name, the stock or a masked value, the quantity with its unit, attribute text, and a
 * remarks line built from free remarks and priced tags. Every getView call reads the cart's list
 * directly, so the caller must call notifyDataSetChanged after the cart changes. Row views are
 * recycled through a CheckSaleViewHolder kept as the view tag. Whether stock is visible is decided
 * once, when the adapter is built.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class CheckSaleAdapter extends BaseAdapter {

    /**
     * Pads the 1-based row number to at least two digits and adds a dot: position 0 gives "01.",
     * position 11 gives "12.", and position 99 gives "100.".
     */
    private DecimalFormat indexFormat = new DecimalFormat("00.");

    private Context context;
    /**
     * Holds the cart's own list object, not a copy, so rows follow later edits to the cart once
     * the list is redrawn.
     */
    private List<Product> checkedProducts;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor, so a different cashier logging in later does not change it for
     * this adapter.
     */
    private boolean hasStockAuth = false;

    public CheckSaleAdapter(Context context, SaleCart saleCart) {
        super();
        this.context = context;
        this.checkedProducts = saleCart.checkedProducts;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // permission to view product stock
        hasStockAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620456481L);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getView is never asked for one.
        return checkedProducts != null ? checkedProducts.size() : 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        DebugLog.logDebug("XXXXX AdapterCheckSaleList checkedProducts.size = " + checkedProducts.size());
        DebugLog.logDebug("XXXXX AdapterCheckSaleList position = " + position);
        DebugLog.logDebug("XXXXX AdapterCheckSaleList checkedProducts = " + checkedProducts);
        DebugLog.logDebug("XXXXX AdapterCheckSaleList sellingMrg.checkPLUs = " + AppState.posSession.checkedProducts);

        CheckSaleViewHolder holder = null;

        int size = getCount();
        Product product = checkedProducts.get(position);

        // Builds the holder once per inflated view and stores it as the tag, so a recycled view
        // skips the findViewById lookups.
        if (convertView == null || position == size - 2) {
            convertView = inflater.inflate(R.layout.item_plu_list, null);
            holder = new CheckSaleViewHolder(this);
            holder.discountIcon = convertView.findViewById(R.id.discount_icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.plu_name_tv);
            holder.stockView = (TextView) convertView.findViewById(R.id.plu_num_tv);
            holder.qtyView = (TextView) convertView.findViewById(R.id.amount_price_tv);
            holder.remarkView = (TextView) convertView.findViewById(R.id.remark_tv);

            holder.attrView = (TextView) convertView.findViewById(R.id.attr_tv);

            convertView.setTag(holder);
        } else {
            holder = (CheckSaleViewHolder) convertView.getTag();

            // A recycled view without a holder tag cannot be bound, so it is replaced by a fresh
            // inflation with the same lookups as above.
            if (holder == null) {
                convertView = inflater.inflate(R.layout.item_plu_list, null);
                holder = new CheckSaleViewHolder(this);
                holder.discountIcon = convertView.findViewById(R.id.discount_icon);
                holder.nameView = (TextView) convertView.findViewById(R.id.plu_name_tv);
                holder.stockView = (TextView) convertView.findViewById(R.id.plu_num_tv);
                holder.qtyView = (TextView) convertView.findViewById(R.id.amount_price_tv);
                holder.remarkView = (TextView) convertView.findViewById(R.id.remark_tv);

                holder.attrView = (TextView) convertView.findViewById(R.id.attr_tv);
                convertView.setTag(holder);
            }

        }
        // Example: position 2 with the name "Tea" gives "03.Tea".
        String nameStr = indexFormat.format(position + 1) + product.getSdkProduct().getName();
        holder.nameView.setText(nameStr);

        BigDecimal stockAmount = product.getSdkProduct().getStock();
        BigDecimal quantity = product.getQty();
        // Without the stock permission stockView shows "**".
        if (hasStockAuth) {
            holder.stockView.setText("" + DecimalUtil.toStringOrZero(stockAmount));
        } else {
            holder.stockView.setText("**");
        }

        // flag is null-checked before intValue, so a product without a flag falls through to the
        // quantity branch.
        Integer flag = product.getFlag();
        // With functionMode 4 and flag -993684, the recovery label replaces the quantity.
        if (GlobalState.functionMode == 4 && flag != null && flag.intValue() == Product.FLAG_STOCK_RESET) {
            holder.qtyView.setText(R.string.btn_recovery);
        } else {
            // The unit name is appended directly with no space, e.g. "2" and "kg" give "2kg"; a
            // null unit leaves the quantity alone.
            String quantityStr = DecimalUtil.toStringOrZero(quantity);
            String unitName = product.getProductUnitName();
            if (unitName != null) {
                quantityStr += unitName;
            }
            holder.qtyView.setText(quantityStr);
        }
        // 属性
        String attr1 = product.getSdkProduct().getAttribute1();
        String attr2 = product.getSdkProduct().getAttribute2();
        // An attribute that is null, empty, or just "y" or "n" in any letter case counts as
        // absent.
        if (attr1 == null || attr1.equals("") || attr1.equalsIgnoreCase("y") || attr1.equalsIgnoreCase("n")) {
            attr1 = null;
        }
        // Merging: both present gives "attr1, attr2", one present gives that one, and neither
        // leaves attr2 null. Example: attr1 "Large" with attr2 "n" gives "Large".
        if (attr2 == null || attr2.equals("") || attr2.equalsIgnoreCase("y") || attr2.equalsIgnoreCase("n")) {
            attr2 = attr1;
        } else {
            if (attr1 != null) {
                attr2 = attr1 + ", " + attr2;
            }
        }
        // With no attribute text the view is set to GONE so it takes no space, and its text is
        // cleared because the view may be recycled.
        if (attr2 == null) {
            holder.attrView.setText("");
            holder.attrView.setVisibility(View.GONE);
        } else {
            holder.attrView.setText(attr2);
            holder.attrView.setVisibility(View.VISIBLE);
        }

        // The remarks line appears when there are non-empty remarks or at least one tag.
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {
            StringBuffer remarksBuffer = new StringBuffer(20);
            //标签
            if (product.getTags() != null && product.getTags().size() > 0) {
                int length = product.getTags().size();

                for (int i = 0; i < length; i++) {
                    SdkProductAttribute tag = product.getTags().get(i);
                    // Each tag's attribute value must be a numeric string, because the BigDecimal
                    // constructor throws NumberFormatException otherwise.
                    BigDecimal tagPrice = new BigDecimal(tag.getAttributeValue());

                    String priceStr = "";
                    // A positive price gets an explicit plus, a negative one keeps its own minus,
                    // and zero adds nothing: 2 gives "(+2)" and -1 gives "(-1)".
                    if (tagPrice.signum() == 1) {
                        priceStr = "(+" + tagPrice + ")";
                    } else if (tagPrice.signum() == -1) {
                        priceStr = "(" + tagPrice + ")";
                    }
                    remarksBuffer.append(tag.getAttributeName() + priceStr);

                    // Tags are joined with a bare comma, e.g. "Spicy(+2),NoIce".
                    if (i != length - 1) {
                        remarksBuffer.append(",");
                    }
                }
            }
            String remarksStr = "";
            if (product.getRemarks() != null && !product.getRemarks().equals("")) {
                // Free remarks come first, followed by ", " only when tag text follows: remarks
                // "less salt" with the tags above give "less salt, Spicy(+2),NoIce".
                remarksStr = product.getRemarks() + (remarksBuffer.length() > 0 ? ", " : "");
            }
            remarksStr += remarksBuffer;

            // The localized remarks label is put in front of the combined text.
            holder.remarkView.setText(context.getString(R.string.remarks_str) + remarksStr);
            holder.remarkView.setVisibility(View.VISIBLE);
        } else {
            // Cleared and hidden for the same recycling reason as the attribute view.
            holder.remarkView.setText("");
            holder.remarkView.setVisibility(View.GONE);
        }

        return convertView;
    }

}
