/*
 * Shows order items as rows with name, quantity, barcode, price, total amount and a remarks line.
 * getView recycles a row through the SaleItemViewHolder in its tag or inflates a new one, then
 * fills every view from the SdkSocketOrderItem at that position. The remarks line joins the item's
 * free-text comment with each product attribute's name and signed value.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkSocketOrderItem;

import java.math.BigDecimal;
import java.util.List;

public class SaleItemAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private List<SdkSocketOrderItem> items;

    public SaleItemAdapter(Context context, List<SdkSocketOrderItem> items) {
        this.context = context;
        this.items = items;

        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
        SdkSocketOrderItem item = items.get(position);

        View v = null;

        SaleItemViewHolder holder = null;
        // Rows use a fixed 38-pixel minimum height whether freshly inflated or rebuilt after a
        // missing tag.
        if (convertView == null) {
            v = inflater.inflate(R.layout.item_item_list, null);
            v.setMinimumHeight(38);

            holder = new SaleItemViewHolder(this);
            holder.iconView = (ImageView) v.findViewById(R.id.icon);
            holder.nameView = (TextView) v.findViewById(R.id.name_tv);
            holder.numView = (TextView) v.findViewById(R.id.num_tv);
            holder.codeView = (TextView) v.findViewById(R.id.code_tv);
            holder.priceView = (TextView) v.findViewById(R.id.price_tv);
            holder.amountView = (TextView) v.findViewById(R.id.amount_tv);
            holder.commentView = (TextView) v.findViewById(R.id.comment_tv);

            v.setTag(holder);
        } else {
            v = convertView;
            holder = (SaleItemViewHolder) v.getTag();
            if (holder == null) {
                v = inflater.inflate(R.layout.item_item_list, null);
                v.setMinimumHeight(38);

                holder = new SaleItemViewHolder(this);
                holder.iconView = (ImageView) v.findViewById(R.id.icon);
                holder.nameView = (TextView) v.findViewById(R.id.name_tv);
                holder.numView = (TextView) v.findViewById(R.id.num_tv);
                holder.codeView = (TextView) v.findViewById(R.id.code_tv);
                holder.priceView = (TextView) v.findViewById(R.id.price_tv);
                holder.amountView = (TextView) v.findViewById(R.id.amount_tv);
                holder.commentView = (TextView) v.findViewById(R.id.comment_tv);

                v.setTag(holder);
            }
        }

        // The icon is hidden on every row, including reused ones.
        holder.iconView.setVisibility(View.GONE);
        holder.nameView.setText(item.getProductName());
        // The quantity is prefixed with "X", so a quantity of 3 shows as "X3".
        holder.numView.setText("X" + item.getProductQuantity());
        holder.codeView.setText(item.getProductBarcode());
        holder.priceView.setText(item.getProductPrice());
        holder.amountView.setText(item.getProductTotalAmount());
        String comments = item.getComment();
        StringBuffer sb = new StringBuffer(20);
        // The comment is followed by a full-width comma; if no attribute follows, the
        // last-character removal below strips it again.
        if (comments != null && !comments.equals("")) {
            sb.append(comments).append("，");
        }
        List<SdkProductAttribute> sdkProductAttributes = item
                .getSdkProductAttributes();
        String a = "";
        if (sdkProductAttributes != null && sdkProductAttributes.size() > 0) {
            for (SdkProductAttribute sdkProductAttribute : sdkProductAttributes) {
                // The attribute value goes through the BigDecimal constructor, so a value that
                // constructor rejects throws NumberFormatException and the row is not built.
                BigDecimal number = new BigDecimal(
                        sdkProductAttribute.getAttributeValue());
                // Zero is tested with compareTo, so "0.00" shows as "(0)"; positive values get an
                // explicit plus and keep their scale, e.g. 2.50 shows "(+2.50)", while negatives
                // print their own minus, e.g. "(-1)".
                if (number.compareTo(new BigDecimal(0)) != 0) {
                    if (number.signum() == 1) {
                        a = "(+" + number + ")";
                    } else if (number.signum() == -1) {
                        a = "(" + number + ")";
                    }
                } else {
                    a = "(0)";
                }
                sb.append(sdkProductAttribute.getAttributeName() + a);
                sb.append(",");

            }
        }
        // Drops the last separator; comment "no ice" with attributes Size 2 and Sugar -1 becomes
        // "no ice，Size(+2),Sugar(-1)".
        if (sb.length() > 0)
            sb.deleteCharAt(sb.length() - 1);

        // With no comment and no attributes only the remarks label is shown.
        if (sb.length() > 0)
            holder.commentView.setText(context.getString(R.string.remarks_str)
                    + sb);
        else
            holder.commentView.setText(R.string.remarks_str);

        return v;
    }
}
