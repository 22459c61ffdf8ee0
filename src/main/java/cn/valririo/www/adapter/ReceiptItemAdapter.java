/*
 * Renders the items of a ticket as rows showing name, quantity, barcode, price, amount, a comment
 * built from attributes and remarks, and a refundable ("back") quantity. backNums keeps one value
 * per item, starting at zero. setBackNum changes a value and redraws the list, and getBackNums
 * exposes the list. To bind a row, getView folds the priced attribute surcharges into the amount
 * and builds the comment text. It shows "--" instead of a count when back numbers are hidden, the
 * item already has a refund, or the item used a customer pass product whose uid has no row in the
 * local table.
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
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ReceiptItemAdapter extends BaseAdapter {
    private List<SdkTicketItem> items;
    private LayoutInflater inflater;
    /**
     * Indexed the same as items and filled with one zero per item at construction.
     */
    private List<BigDecimal> backNums;
    private CustomerPassProductTable dataSource;
    private boolean hideBackNum = false;

    /**
     * items must not be null, because the constructor calls items.size().
     */
    public ReceiptItemAdapter(boolean hideBackNum, Context context, List<SdkTicketItem> items) {
        this.hideBackNum = hideBackNum;
        this.items = items;

        backNums = new ArrayList<BigDecimal>(items.size());
        for (int i = 0; i < items.size(); i++) {
            backNums.add(BigDecimal.ZERO);
        }

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataSource = CustomerPassProductTable.getInstance();
    }

    /**
     * pos must lie within 0 to items.size()-1, or ArrayList.set throws IndexOutOfBoundsException.
     */
    public void setBackNum(int pos, BigDecimal num) {
        backNums.set(pos, num);

        // 刷新列表
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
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
        ReceiptItemHolder holder;

        SdkTicketItem item = items.get(position);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_history_receipt_item, null);
            convertView.setMinimumHeight(38);

            holder = new ReceiptItemHolder(this);
            holder.iconIv = (ImageView) convertView.findViewById(R.id.icon);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
            holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
            holder.codeTv = (TextView) convertView.findViewById(R.id.code_tv);
            holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
            holder.amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
            holder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
            holder.backNumTv = (TextView) convertView.findViewById(R.id.back_num_tv);

            convertView.setTag(holder);
        } else {
            holder = (ReceiptItemHolder) convertView.getTag();

            // 万一从tag中拿不出来，就重新获取的新的 view
            if (holder == null) {
                convertView = inflater.inflate(R.layout.item_history_receipt_item, null);
                convertView.setMinimumHeight(38);

                holder = new ReceiptItemHolder(this);
                holder.iconIv = (ImageView) convertView.findViewById(R.id.icon);
                holder.nameTv = (TextView) convertView.findViewById(R.id.name_tv);
                holder.numTv = (TextView) convertView.findViewById(R.id.num_tv);
                holder.codeTv = (TextView) convertView.findViewById(R.id.code_tv);
                holder.priceTv = (TextView) convertView.findViewById(R.id.price_tv);
                holder.amountTv = (TextView) convertView.findViewById(R.id.amount_tv);
                holder.commentTv = (TextView) convertView.findViewById(R.id.comment_tv);
                holder.backNumTv = (TextView) convertView.findViewById(R.id.back_num_tv);

                convertView.setTag(holder);
            }
        }

        // The icon is hidden on every row, including recycled ones.
        holder.iconIv.setVisibility(View.GONE);
        holder.nameTv.setText(item.getName());

        BigDecimal quantity = item.getQuantity();
        // A null quantity is shown as 0 and also multiplies any attribute values below to zero.
        if (quantity == null) {
            quantity = BigDecimal.ZERO;
        }

        // This value must not be null, since the attribute surcharge is added to it further down.
        BigDecimal amount = item.getTotalAmount();


        holder.numTv.setText(DecimalUtil.toStringOrZero(quantity));
        // The "" + turns the barcode into text, so a null barcode shows as "null". getSdkProduct()
        // must not return null.
        holder.codeTv.setText("" + item.getSdkProduct().getBarcode());
        holder.priceTv.setText(DecimalUtil.toStringOrZero(item.getSellPrice()));

        String productAttribute1 = item.getProductAttribute1();
        String productAttribute2 = item.getProductAttribute2();
        // Null values and "y"/"n" in either case are blanked, so only other attribute strings
        // reach the comment.
        if (productAttribute1 == null || productAttribute1.equalsIgnoreCase("y") || productAttribute1.equalsIgnoreCase("n")) {
            productAttribute1 = "";
        }
        if (productAttribute2 == null || productAttribute2.equalsIgnoreCase("y") || productAttribute2.equalsIgnoreCase("n")) {
            productAttribute2 = "";
        }

        // For example, "Large" with a blank second attribute gives "Large", and "Large" with "Hot"
        // gives "Large,Hot".
        String str = "";
        if (productAttribute1.equals("")) {
            if (productAttribute2.equals("")) {
                //两个都为空
            } else {
                str += productAttribute2;
            }
        } else {
            if (productAttribute2.equals("")) {
                str += productAttribute1;
            } else {
                str += productAttribute1 + "," + productAttribute2;
            }
        }

        String comment = "";
        BigDecimal attrPrice = BigDecimal.ZERO;
        // 只要有备注或者属性，就需要显示
        if ((item.getRemarks() != null && !item.getRemarks().equals("")) || (item.getSdkProductAttributes() != null && item.getSdkProductAttributes().size() > 0)) {
            StringBuffer sb = new StringBuffer(20);

            if (item.getSdkProductAttributes() != null && item.getSdkProductAttributes().size() > 0) {
                int attrSize = item.getSdkProductAttributes().size();
                for (int m = 0; m < attrSize; m++) {
                    SdkProductAttribute attribute = item.getSdkProductAttributes().get(m);
                    // The attribute value is parsed as a decimal string. A non-numeric value makes
                    // the BigDecimal constructor throw NumberFormatException.
                    BigDecimal attrValue = new BigDecimal(attribute.getAttributeValue());
                    // For example, an attribute value of 2 on a quantity of 3 adds 6 to attrPrice.
                    attrPrice = attrPrice.add(attrValue.multiply(quantity));

                    String prefix = "";
                    // A value of 2 gives "(+2)" and -1 gives "(-1)". A zero value gets no suffix.
                    if (attrValue.signum() == 1) {
                        prefix = "(+" + attrValue + ")";
                    } else if (attrValue.signum() == -1) {
                        prefix = "(" + attrValue + ")";
                    }

                    sb.append(attribute.getAttributeName() + prefix);
                    if (m != attrSize - 1) {
                        sb.append(",");
                    }
                }
            }

            // The remarks come first, followed by ", " only if there is attribute text. For
            // example, remarks "no ice" and attributes "Sugar(+1),Milk" give "no ice,
            // Sugar(+1),Milk".
            comment = (item.getRemarks() == null || item.getRemarks().equals("") ? "" : item.getRemarks() + (sb.length() > 0 ? ", " : "")) + sb;
        }

        // The shown amount is the item's total plus every attribute value times the quantity. For
        // example, a total of 30 plus the 6 above shows 36.
        amount = amount.add(attrPrice);

        holder.amountTv.setText(DecimalUtil.toStringOrZero(amount));

        // For example, str "Large" and comment "no ice" become "Large, no ice", which the next
        // line wraps as "(Large, no ice)". Empty pieces add no separator.
        comment = str + (comment.equals("") ? "" : (str.equals("") ? "" : ", ") + comment);
        holder.commentTv.setText(comment.equals("") ? "" : "(" + comment + ")");

        // 计算该条记录可退数量
        boolean hasBackNum = true;
        List<String> discountTypes = item.getDiscountTypes();
        if (discountTypes != null) {
            // 判断该条记录是否为限次商品次数消耗
            if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                // When this discount type is present, getSdkCustomerPassProductCost() must not be
                // null. Its uid is looked up in CustomerPassProductTable, and an empty result
                // marks the row as having nothing to return.
                long uid = item.getSdkCustomerPassProductCost().getUid();
                if (dataSource.queryData("uid=?", new String[]{uid + ""}).size() == 0)
                    hasBackNum = false;
            }
        }

        // 计算该条记录可退数量
        if (hideBackNum || item.isHasRefund() || !hasBackNum) {
            holder.backNumTv.setText("--");
        } else {
            // A null, zero or negative value shows as "0".
            BigDecimal backNum = backNums.get(position);
            if (backNum != null && backNum.compareTo(BigDecimal.ZERO) > 0) {
                holder.backNumTv.setText(DecimalUtil.toStringOrZero(backNum));
            } else {
                holder.backNumTv.setText("0");
            }
        }

        return convertView;
    }

    /**
     * Returns the adapter's own list. Changes made through it show up on the next redraw but do
     * not start one.
     */
    public List<BigDecimal> getBackNums() {
        return backNums;
    }
}
