/*
 * Renders the current sale as one row per product. Each row shows a two-digit running number
 * before the name, the quantity, the amount, a discount-kind icon, and an optional remarks line
 * built from free-text remarks and product tags. The products list is held by reference and read
 * on every bind. When that list is empty and row 0 is requested, a hint row from a separate layout
 * is shown instead. That hint row carries no holder, so a later bind that gets it back inflates a
 * fresh product row.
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
import java.util.ArrayList;
import java.util.List;

/**
 * 销售列表显示适配器
 */
public class SaleListAdapter extends BaseAdapter {
    private ArrayList<Product> products;
    private LayoutInflater inflater;

    /**
     * Formats the 1-based row number with at least two digits and a trailing period: 1 gives 01.,
     * 12 gives 12., and 100 gives 100.
     */
    private DecimalFormat indexFormat = new DecimalFormat("00.");

    /**
     * 上下文
     */
    private Context context;

    public SaleListAdapter(Context context, ArrayList<Product> products) {
        this.context = context;
        this.products = products;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 方法：获得列表对象的数量
     *
     * @return 列表对象数量
     */
    @Override
    public int getCount() {
        return products != null ? products.size() : 0;
    }

    /**
     * 方法：获取指定索引对应的对象
     *
     * @param position 索引位置
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * 方法：获取指定索引的id
     *
     * @param position 索引位置
     * @return long
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * 方法：根据索引，获取显示在屏幕上的View对象
     *
     * @param position    指定第几个列表item
     * @param convertView 绘图中存在的View对象
     * @return View
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // c is the row count, used below to detect the second-to-last row.
        int c = getCount();
        DebugLog.logDebug("TTTTT AdapterSaleList.plus.cnt = " + products.size());

        // With an empty list and row 0 requested, a hint row is inflated fresh without a holder
        // tag.
        if ((products.size() == 0) && (position == 0)) {
            convertView = inflater.inflate(R.layout.item_get_hange, null);

            TextView clearTv = (TextView) convertView.findViewById(R.id.clear_tv);
            clearTv.setText(context.getString(R.string.item_hang_get));

            convertView.setMinimumHeight(48);
        } else {
            Product product = products.get(position);

            SaleListViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_plu_list, null);
                convertView.setMinimumHeight(48);
                holder = new SaleListViewHolder(this);
                holder.discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
                holder.nameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
                holder.numTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
                holder.amountTv = (TextView) convertView.findViewById(R.id.amount_price_tv);
                holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
                convertView.setTag(holder);
            } else {

                // The second-to-last row is always inflated anew, even when a recycled view is
                // offered. Example: with 5 products, row 3 never reuses convertView.
                if (position == (c - 2)) {
                    convertView = inflater.inflate(R.layout.item_plu_list, null);
                    convertView.setMinimumHeight(48);
                    holder = new SaleListViewHolder(this);
                    holder.discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
                    holder.nameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
                    holder.numTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
                    holder.amountTv = (TextView) convertView.findViewById(R.id.amount_price_tv);
                    holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
                    convertView.setTag(holder);
                } else {
                    // Get the ViewHolder back to get fast access to the TextView
                    // and the ImageView.
                    holder = (SaleListViewHolder) convertView.getTag();

                    // A recycled view without a holder, such as the hint row, is replaced by a
                    // newly inflated product row.
                    if (holder == null) {
                        convertView = inflater.inflate(R.layout.item_plu_list, null);
                        convertView.setMinimumHeight(48);
                        holder = new SaleListViewHolder(this);
                        holder.discountIcon = (ImageView) convertView.findViewById(R.id.discount_icon);
                        holder.nameTv = (TextView) convertView.findViewById(R.id.plu_name_tv);
                        holder.numTv = (TextView) convertView.findViewById(R.id.plu_num_tv);
                        holder.amountTv = (TextView) convertView.findViewById(R.id.amount_price_tv);
                        holder.remarkTv = (TextView) convertView.findViewById(R.id.remark_tv);
                        convertView.setTag(holder);
                    }
                }
            }

            List<DiscountType> discountTypes = product.getDiscountTypes();
            // The icon is hidden when the list is null or holds only NONE. Otherwise manual,
            // customer or whole-order discounts take precedence and show the discount icon. A
            // pass-product discount shows its own icon, and any other mix shows the promotion
            // icon. Example: [NONE, CUSTOMER_DISCOUNT] shows the discount icon.
            if ((discountTypes != null) && !((discountTypes.size() == 1) && discountTypes.contains(DiscountType.NONE))) {
                if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT)
                        || discountTypes.contains(DiscountType.CUSTOMER_DISCOUNT)
                        || discountTypes.contains(DiscountType.ENTIRE_DISCOUNT)) {
                    holder.discountIcon.setImageResource(R.drawable.icon_discount);
                    DebugLog.logDebug("FFFFF 222");
                } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                    holder.discountIcon.setImageResource(R.drawable.icon_pass_product);
                    DebugLog.logDebug("FFFFF 333");
                } else {
                    holder.discountIcon.setImageResource(R.drawable.icon_promotion);
                    DebugLog.logDebug("FFFFF 333");
                }
                holder.discountIcon.setVisibility(View.VISIBLE);
            } else {
                holder.discountIcon.setVisibility(View.GONE);
                DebugLog.logDebug("FFFFF 111 = " + product.getDiscountTypes());
            }

            // 获取产品名字
            String name = product.getSdkProduct().getName();

            // Example: position 4 with name Tea gives 05.Tea.
            name = indexFormat.format(position + 1) + name;

            holder.nameTv.setText(name);
            // Quantity is shown by string concatenation, so its own toString decides the format.
            holder.numTv.setText("" + product.getQty());
            BigDecimal amount = product.getAmount();
            // A null amount leaves the amount cell blank rather than showing zero.
            if (amount != null) {
                holder.amountTv.setText(DecimalUtil.toStringOrZero(amount));
            } else {
                holder.amountTv.setText("");
            }

            String remarks = product.getRemarks();
            List<SdkProductAttribute> attributes = product.getTags();

            // The remarks line appears only when there are non-empty remarks or at least one tag;
            // otherwise it is emptied and removed from layout with GONE.
            if (((remarks != null) && !remarks.equals(""))
                    || ((attributes != null) && (attributes.size() > 0))) {
                StringBuffer sb = new StringBuffer(20);

                int tagCnt = 0;
                if ((attributes != null) && (attributes.size() > 0)) {
                    tagCnt = attributes.size();

                    int index = 0;
                    for (SdkProductAttribute k : attributes) {
                        // The attribute value must be something the BigDecimal constructor
                        // accepts; otherwise it throws and the bind fails.
                        BigDecimal tagValue = new BigDecimal(k.getAttributeValue());
                        String tagValueStr = "";
                        // Positive values get an explicit plus and negatives keep their minus;
                        // zero adds nothing. Example: 2 gives (+2), -1.5 gives (-1.5), and 0 gives
                        // just the tag name.
                        if (tagValue.signum() == 1) {
                            tagValueStr = "(+" + tagValue + ")";
                        } else if (tagValue.signum() == -1) {
                            tagValueStr = "(" + tagValue + ")";
                        }

                        // 获取标签名字和标签值
                        sb.append(k.getAttributeName() + tagValueStr);

                        // Tags are joined by a bare comma, with none after the last.
                        if (index != (tagCnt - 1)) {
                            sb.append(",");
                        }

                        index++;
                    }
                }

                // 设置备注
                String remarksTmp = "";
                // Remarks come first, then ", " and the tags when there are any. For example,
                // remarks "no ice" with tags Large(+2) and Sweet give "no ice, Large(+2),Sweet".
                if (((remarks != null) && !remarks.equals(""))) {
                    remarksTmp = remarks + (sb.length() > 0 ? ", " : "");
                }
                remarksTmp += sb;

                // The remarks_str label prefixes the combined remarks and tags text.
                holder.remarkTv.setText(context.getString(R.string.remarks_str) + remarksTmp);
                holder.remarkTv.setVisibility(View.VISIBLE);
            } else {
                holder.remarkTv.setText("");
                holder.remarkTv.setVisibility(View.GONE);
            }
        }

        return convertView;
    }
}
