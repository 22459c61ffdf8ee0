/*
 * Renders each Product of a sales list as one row. A row shows an index, the name, a quantity and
 * a price, or in modes 4 and 5 the quantity with its unit. It also shows a discount icon chosen
 * from the product's discount types, an attribute line and a remarks line built from remarks and
 * priced tags. getView binds one row per call and reuses a recycled view through the
 * ProductViewHolder kept in its tag. The list and mode are fixed at construction, and the list is
 * held by reference, so the caller's later edits are what the next getView reads.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class ProductListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's own list, not a copy; getCount treats null as zero rows.
     */
    private List<Product> products;
    /**
     * Display mode; only the values 4 and 5 change the row, by switching what the quantity and
     * price columns show.
     */
    private int mode;
    private LayoutInflater inflater;
    /**
     * Zero-padded row number with a trailing dot: position 0 gives "01.", position 11 gives "12.",
     * and position 99 gives "100." since the pattern only sets a minimum of two digits.
     */
    private DecimalFormat indexFormat = new DecimalFormat("00.");

    public ProductListAdapter(Context context, List<Product> products, int mode) {
        this.context = context;
        this.products = products;
        this.mode = mode;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Taken once so the recycling test below can single out the second-to-last row.
        int itemCount = getCount();

        DebugLog.logDebug("TTTTT AdapterSaleList.plus.cnt = " + products.size());

        Product product = products.get(position);
        DebugLog.logDebug("XXXXXXX salePLU.qty = " + product.getQty());


        ProductViewHolder holder;
        // The item at the second-to-last position is always inflated anew
        if (convertView == null || position == itemCount - 2) {
            // The child views are looked up once here and cached in the holder stored as the
            // view's tag, so later reuse skips findViewById.
            convertView = inflater.inflate(R.layout.item_plu_list, null);
            holder = new ProductViewHolder();
            holder.discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
            holder.noText = (TextView) convertView.findViewById(R.id.no_tv);
            holder.nameText = (TextView) convertView.findViewById(R.id.plu_name_tv);
            holder.quantityText = (TextView) convertView.findViewById(R.id.plu_num_tv);
            holder.priceText = (TextView) convertView.findViewById(R.id.amount_price_tv);
            holder.remarkText = (TextView) convertView.findViewById(R.id.remark_tv);
            holder.attrText = (TextView) convertView.findViewById(R.id.attr_tv);
            convertView.setTag(holder);
        } else {
            holder = (ProductViewHolder) convertView.getTag();
            // A recycled view without a holder tag cannot be rebound, so a fresh row is inflated
            // the same way as above.
            if (holder == null) {
                convertView = inflater.inflate(R.layout.item_plu_list, null);
                holder = new ProductViewHolder();
                holder.discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
                holder.noText = (TextView) convertView.findViewById(R.id.no_tv);
                holder.nameText = (TextView) convertView.findViewById(R.id.plu_name_tv);
                holder.quantityText = (TextView) convertView.findViewById(R.id.plu_num_tv);
                holder.priceText = (TextView) convertView.findViewById(R.id.amount_price_tv);
                holder.remarkText = (TextView) convertView.findViewById(R.id.remark_tv);
                holder.attrText = (TextView) convertView.findViewById(R.id.attr_tv);
                convertView.setTag(holder);
            }
        }

        List<DiscountType> discountTypes = product.getDiscountTypes();

        // A null or empty list, or one holding only NONE, hides the icon.
        if (discountTypes == null || discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
            holder.discountIcon.setVisibility(View.GONE);
            DebugLog.logDebug("FFFFF 111 = " + product.getDiscountTypes());
        } else {
            // Icon priority: any manual, customer or entire discount wins, then a pass-product
            // discount, and any other type falls to the promotion icon. For example,
            // [CUSTOMER_PASS_PRODUCT_DISCOUNT, ENTIRE_DISCOUNT] shows the discount icon, and
            // [NONE, X] shows an icon because NONE only hides it when alone.
            if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT) || discountTypes.contains(DiscountType.CUSTOMER_DISCOUNT) || discountTypes.contains(DiscountType.ENTIRE_DISCOUNT)) {
                holder.discountIcon.setImageResource(R.drawable.icon_discount);
                DebugLog.logDebug("FFFFF 222");
            } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                holder.discountIcon.setImageResource(R.drawable.icon_pass_product);
                DebugLog.logDebug("FFFFF 333");
            } else {
                holder.discountIcon.setImageResource(R.drawable.icon_promotion);
                DebugLog.logDebug("FFFFF 333");
            }
            // Set visible on this path because a recycled row may arrive with the icon hidden.
            holder.discountIcon.setVisibility(View.VISIBLE);
        }

        DebugLog.logDebug("salePLU.getSdkProduct() = " + product.getSdkProduct());
        holder.noText.setText("" + indexFormat.format(position + 1));
        holder.nameText.setText(product.getSdkProduct().getName());
        // Modes 4 and 5 blank the quantity column and put the quantity in the price column,
        // followed by the unit name when there is one; a quantity rendered as 1.5 with unit kg
        // shows 1.5kg.
        if (mode != 4 && mode != 5) {
            holder.quantityText.setText("" + product.getQty());
            // Other modes show the stored amount when set, else qty times sell price; qty 2 at
            // 3.50 gives 7.00 before DecimalUtil formats it.
            BigDecimal amount = product.getAmount();
            if (amount != null) {
                String str = DecimalUtil.toStringOrZero(amount);
                holder.priceText.setText(str);
            } else {
                String str = DecimalUtil.toStringOrZero(product.getQty().multiply(product.getSdkProduct().getSellPrice()));
                holder.priceText.setText(str);
            }
        } else {
            holder.quantityText.setText("");
            String str = DecimalUtil.toStringOrZero(product.getQty());
            String unitName = product.getProductUnitName();
            if (unitName != null) {
                str += unitName;
            }

            holder.priceText.setText(str);
        }

        String attribute1 = product.getSdkProduct().getAttribute1();
        String attribute2 = product.getSdkProduct().getAttribute2();
        // Null, empty, and y or n in any case count as no attribute. "Hot" and "Large" give "Hot,
        // Large"; "Y" and "Large" give "Large"; "Hot" and "" give "Hot"; two absent values leave
        // null and hide the line.
        if (attribute1 == null || attribute1.equals("") || attribute1.equalsIgnoreCase("y") || attribute1.equalsIgnoreCase("n")) {
            attribute1 = null;
        }

        if (attribute2 == null || attribute2.equals("") || attribute2.equalsIgnoreCase("y") || attribute2.equalsIgnoreCase("n")) {
            attribute2 = attribute1;
        } else if (attribute1 != null) {
            attribute2 = attribute1 + ", " + attribute2;
        }

        if (attribute2 == null) {
            holder.attrText.setText("");
            holder.attrText.setVisibility(View.GONE);
        } else {
            holder.attrText.setText(attribute2);
            holder.attrText.setVisibility(View.VISIBLE);
        }


        // The remarks line appears when there are non-empty remarks or at least one tag; otherwise
        // it is cleared and hidden.
        if ((product.getRemarks() != null && !product.getRemarks().equals(""))
                || (product.getTags() != null && product.getTags().size() > 0)) {
            StringBuffer tagsStringBuffer = new StringBuffer(20);
            if (product.getTags() != null && product.getTags().size() > 0) {
                int len = product.getTags().size();
                for (int i = 0; i < len; i++) {
                    SdkProductAttribute attribute = product.getTags().get(i);
                    // Each tag value is parsed as a BigDecimal, so a non-numeric value throws
                    // NumberFormatException. Positive values get a plus sign, negative ones keep
                    // their minus, and zero adds nothing: values "2", "-1", "0" on Large, Small,
                    // Ice give "Large(+2),Small(-1),Ice".
                    BigDecimal value = new BigDecimal(attribute.getAttributeValue());
                    String valueStr = "";
                    if (value.signum() == 1) {
                        valueStr = "(+" + value + ")";
                    } else if (value.signum() == -1) {
                        valueStr = "(" + value + ")";
                    }
                    tagsStringBuffer.append(attribute.getAttributeName() + valueStr);
                    if (i != len - 1) {
                        tagsStringBuffer.append(",");
                    }
                }
            }
            // Stays empty without remarks, so the line then holds the tags alone.
            String remarkStr = "";
            if (product.getRemarks() != null && !product.getRemarks().equals("")) {
                // Remarks come first, followed by ", " when there are tags, then the tags:
                // "less salt, Large(+2),Ice", all after the remarks label.
                remarkStr = product.getRemarks() + (tagsStringBuffer.length() > 0 ? ", " : "");
            }
            remarkStr += tagsStringBuffer;
            holder.remarkText.setText(context.getString(R.string.remarks_str) + remarkStr);
            holder.remarkText.setVisibility(View.VISIBLE);
        } else {
            holder.remarkText.setText("");
            holder.remarkText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
