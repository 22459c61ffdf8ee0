/*
 * Supplies rows for the lines of a product request. Each row shows the product name with its
 * meaningful attributes in brackets, and a quantity prefixed by "X" and followed by the unit name
 * looked up in ProductUnitTable. An empty, non-null list yields one placeholder row with a
 * no-request message, and a null list yields no rows. Row views are cached through
 * ProductRequestItemHolder tags. The untagged placeholder forces a fresh inflate when it comes
 * back as a recycled view.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.R;
import cn.valririo.www.database.ProductUnitTable;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.List;

public class ProductRequestItemAdapter extends BaseAdapter {

    private List<SdkProductRequestItem> sdkProductRequestItems;
    private LayoutInflater inflater;

    public ProductRequestItemAdapter(Context context, List<SdkProductRequestItem> sdkProductRequestItems) {
        this.sdkProductRequestItems = sdkProductRequestItems;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, an empty list gives 1 for the placeholder, and otherwise the
        // count is the list size.
        int n = 0;
        if (sdkProductRequestItems != null) {
            n = sdkProductRequestItems.size();
            if (n == 0) {
                n++;
            }
        }

        return n;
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
        View view = convertView;

        int cnt = getCount();
        // Only the placeholder case has cnt 1 together with an empty list; one real item fails the
        // size check.
        if (cnt == 1 && sdkProductRequestItems.size() == 0) {
            view = inflater.inflate(R.layout.item_get_hange, null);
            TextView itemView = (TextView) view.findViewById(R.id.clear_tv);
            itemView.setText(R.string.no_request_product);
            view.setMinimumHeight(48);
        } else {
            SdkProductRequestItem item = sdkProductRequestItems.get(position);
            ProductRequestItemHolder holder = null;
            if (convertView == null) {
                view = inflater.inflate(R.layout.item_plu_list, null);
                view.setMinimumHeight(38);

                holder = new ProductRequestItemHolder(this);
                holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
                holder.numView = (TextView) view.findViewById(R.id.plu_num_tv);
                holder.amountView = (TextView) view.findViewById(R.id.amount_price_tv);
                view.setTag(holder);
            } else {
                holder = (ProductRequestItemHolder) convertView.getTag();
                if (holder == null) {
                    view = inflater.inflate(R.layout.item_plu_list, null);
                    view.setMinimumHeight(38);

                    holder = new ProductRequestItemHolder(this);
                    holder.nameView = (TextView) view.findViewById(R.id.plu_name_tv);
                    holder.numView = (TextView) view.findViewById(R.id.plu_num_tv);
                    holder.amountView = (TextView) view.findViewById(R.id.amount_price_tv);
                    view.setTag(holder);
                }
            }

            StringBuffer sb = new StringBuffer(item.getProductName());

            String tag = item.getProductAttr1();
            String tag2 = item.getProductAttr2();

            StringBuffer nameBuffer = new StringBuffer(32);
            // Attribute values that are null, empty, or "y"/"n" in any case are left out of the
            // name.
            if (tag != null && !tag.equals("") && !tag.equalsIgnoreCase("y") && !tag.equalsIgnoreCase("n")) {
                nameBuffer.append(tag);
            }

            if (tag2 != null && !tag2.equals("") && !tag2.equalsIgnoreCase("y") && !tag2.equalsIgnoreCase("n")) {
                if (nameBuffer.length() == 0) {
                    nameBuffer.append(tag2);
                } else {
                    // A comma separates the second attribute only when the first was kept.
                    nameBuffer.append(",").append(tag2);
                }
            }

            // Example: name "Tea" with attributes "Large" and "Hot" gives "Tea(Large,Hot)"; with
            // "Large" and "Y" it gives "Tea(Large)"; with neither kept, the name stands alone.
            if (nameBuffer != null && nameBuffer.length() > 0) {
                sb.append("(");
                sb.append(nameBuffer);
                sb.append(")");
            }

            holder.nameView.setText(sb.toString());
            // numView is emptied because the quantity goes into amountView instead.
            holder.numView.setText("");

            BigDecimal quantity = item.getQuantity();
            // A missing quantity is shown as zero.
            if (quantity == null) {
                quantity = BigDecimal.ZERO;
            }

            String qtystr = DecimalUtil.toStringOrZero(quantity);

            Long unitUid = item.getProductUnitUid();
            List<SyncProductUnit> productUnits = null;
            // The unit is looked up by uid with one table query per bound row. Only the first
            // match's name is appended, and a missing uid or no match leaves the bare number.
            if (null != unitUid) {
                productUnits = ProductUnitTable.getInstance().query("uid=?", new String[]{unitUid + ""});
                if (productUnits.size() > 0) {
                    qtystr += productUnits.get(0).getName();
                }
            }

            // Example: if the quantity text is "3" and the unit's name is "box", the row reads
            // "X3box".
            holder.amountView.setText("X" + qtystr);
            // A minimum height of 52 overrides the 38 set on inflation; the placeholder keeps 48.
            view.setMinimumHeight(52);
        }

        return view;
    }
}
