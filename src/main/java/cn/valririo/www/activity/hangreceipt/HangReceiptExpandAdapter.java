/*
 * Renders held receipts as an expandable list in which each group is one HangReceipt and each
 * child is one Product from that receipt's product list. Group rows show the receipt datetime, a
 * label and the summed quantity. Child rows show an indexed name, quantity, amount, a discount
 * icon, remarks and tags, kitchen state and the mdf marker. The receipt list is kept by reference
 * and read on every count and bind, so callers change it and then call notifyDataSetChanged.
 * setSelectedProduct toggles one selected child position and triggers that refresh.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;

public class HangReceiptExpandAdapter extends BaseExpandableListAdapter {
    /**
     * The "00." pattern pads to two digits and appends a period, so child index 0 prints "01." and
     * index 11 prints "12."; from 100 up all digits are printed.
     */
    private DecimalFormat qtyIndexFormat = new DecimalFormat("00.");
    private List<HangReceipt> receipts;
    /**
     * -1 here and in selectedChildPos means no child is selected; setSelectedProduct always sets
     * or clears both together.
     */
    private int selectedGroupPos = -1;
    private int selectedChildPos = -1;
    private ActivityHangReceipt receiptActivity;
    private LayoutInflater inflater;

    /**
     * The inflater is taken from the activity, so a null activity fails here rather than at bind
     * time.
     */
    public HangReceiptExpandAdapter(ActivityHangReceipt activity, List<HangReceipt> list) {
        receiptActivity = activity;
        this.receipts = list;
        this.inflater = (LayoutInflater) this.receiptActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Works as a toggle: -1 in either argument, or the pair that is already selected, clears both
     * positions to -1, and any other pair becomes the selection. For example, with (1,2) selected,
     * calling (1,2) again clears it. Every call refreshes the list.
     */
    public void setSelectedProduct(int groupPos, int childPos) {
        DebugLog.logDebug("showDelProduct.groupPos = " + groupPos + ", childPos = " + childPos);
        if (groupPos == -1 || childPos == -1 || (groupPos == this.selectedGroupPos && childPos == this.selectedChildPos)) {
            this.selectedGroupPos = -1;
            this.selectedChildPos = -1;
        } else {
            this.selectedGroupPos = groupPos;
            this.selectedChildPos = childPos;
        }
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int i, int j) {
        return null;
    }

    @Override
    public long getChildId(int groupIndex, int childIndex) {
        return (long) childIndex;
    }

    @Override
    public View getChildView(int groupIndex, int childIndex, boolean isLastChild, View convertView, ViewGroup parent) {
        View itemView;
        Product product = this.receipts.get(groupIndex).getProducts().get(childIndex);
        ProductViewHolder holder;
        if (convertView == null) {
            itemView = this.inflater.inflate(R.layout.item_plu_hang, null);
            itemView.setMinimumHeight(48);
            holder = new ProductViewHolder(this);
            holder.discountIconView = (ImageView) itemView.findViewById(R.id.discount_icon);
            holder.nameView = (TextView) itemView.findViewById(R.id.plu_name_tv);
            holder.qtyView = (TextView) itemView.findViewById(R.id.plu_num_tv);
            holder.amountView = (TextView) itemView.findViewById(R.id.amount_price_tv);
            holder.remarkView = (TextView) itemView.findViewById(R.id.remark_tv);
            holder.stateView = (TextView) itemView.findViewById(R.id.state_tv);
            holder.mdfView = (TextView) itemView.findViewById(R.id.mdf_tv);
            itemView.setTag(holder);
        } else {
            itemView = convertView;
            holder = (ProductViewHolder) convertView.getTag();
            // A recycled view without a ProductViewHolder tag is not reused; a fresh row is
            // inflated and tagged instead.
            if (holder == null) {
                itemView = this.inflater.inflate(R.layout.item_plu_hang, null);
                itemView.setMinimumHeight(48);
                holder = new ProductViewHolder(this);
                holder.discountIconView = (ImageView) itemView.findViewById(R.id.discount_icon);
                holder.nameView = (TextView) itemView.findViewById(R.id.plu_name_tv);
                holder.qtyView = (TextView) itemView.findViewById(R.id.plu_num_tv);
                holder.amountView = (TextView) itemView.findViewById(R.id.amount_price_tv);
                holder.remarkView = (TextView) itemView.findViewById(R.id.remark_tv);
                holder.stateView = (TextView) itemView.findViewById(R.id.state_tv);
                holder.mdfView = (TextView) itemView.findViewById(R.id.mdf_tv);
                itemView.setTag(holder);
            }
        }
        List discountTypes = product.getDiscountTypes();
        // The icon is hidden when there are no discount types or the only one is NONE.
        if (discountTypes == null || discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
            holder.discountIconView.setVisibility(8);
            DebugLog.logDebug("FFFFF 111 = " + product.getDiscountTypes());
        } else {
            // Icon priority: manual, customer or entire discount wins over pass-product, which
            // wins over the promotion icon used for any other type. For example,
            // [CUSTOMER_PASS_PRODUCT_DISCOUNT, ENTIRE_DISCOUNT] shows icon_discount.
            if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT) || discountTypes.contains(DiscountType.CUSTOMER_DISCOUNT) || discountTypes.contains(DiscountType.ENTIRE_DISCOUNT)) {
                holder.discountIconView.setImageResource(R.drawable.icon_discount);
                DebugLog.logDebug("FFFFF 222");
            } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                holder.discountIconView.setImageResource(R.drawable.icon_pass_product);
                DebugLog.logDebug("FFFFF 333");
            } else {
                holder.discountIconView.setImageResource(R.drawable.icon_promotion);
                DebugLog.logDebug("FFFFF 333");
            }
            holder.discountIconView.setVisibility(View.VISIBLE);
        }
        // The prefix is the 1-based row number, so childIndex 2 with a product named Tea shows
        // "03.Tea".
        holder.nameView.setText(qtyIndexFormat.format((long) (childIndex + 1)) + product.getSdkProduct().getName());
        BigDecimal qty = product.getQty();
        // A null quantity is shown as zero rather than left blank.
        if (qty == null) {
            qty = BigDecimal.ZERO;
        }
        String bigDecimalToStringShow = DecimalUtil.toStringOrZero(qty);
        holder.qtyView.setText(bigDecimalToStringShow);
        DebugLog.logDebug("salePLU.getQty() = " + qty);
        DebugLog.logDebug("salePLU.getAmount() = " + product.getAmount());
        // With a null amount, the amount text is cleared.
        if (product.getAmount() != null) {
            holder.amountView.setText("" + DecimalUtil.toStringOrZero(product.getAmount()));
        } else {
            holder.amountView.setText("");
        }
        // The remark line appears when the remarks are non-empty or at least one tag exists;
        // otherwise it is cleared and removed from layout.
        if ((product.getRemarks() != null && !product.getRemarks().equals("")) || (product.getTags() != null && product.getTags().size() > 0)) {
            StringBuffer tagBuffer = new StringBuffer(20);
            if (product.getTags() != null && product.getTags().size() > 0) {
                int size = product.getTags().size();
                for (int i2 = 0; i2 < size; i2++) {
                    SdkProductAttribute tag = product.getTags().get(i2);
                    // The attribute value must be numeric text, because new BigDecimal throws
                    // NumberFormatException otherwise.
                    BigDecimal bigDecimal2 = new BigDecimal(tag.getAttributeValue());
                    String str = "";
                    // A positive value gets "(+v)", a negative one "(v)" since it already carries
                    // its minus sign, and zero adds nothing. For example, Spicy "2" gives
                    // "Spicy(+2)" and Less "-1.5" gives "Less(-1.5)".
                    if (bigDecimal2.signum() == 1) {
                        str = "(+" + bigDecimal2 + ")";
                    } else if (bigDecimal2.signum() == -1) {
                        str = "(" + bigDecimal2 + ")";
                    }
                    tagBuffer.append(tag.getAttributeName() + str);
                    // Commas go between tags only, never after the last one.
                    if (i2 != size - 1) {
                        tagBuffer.append(",");
                    }
                }
            }
            String remarkText = "";
            if (product.getRemarks() != null && !product.getRemarks().equals("")) {
                // The ", " separator is added only when tag text follows. Remarks "no ice" with
                // tag Spicy(+2) give "no ice, Spicy(+2)" after the remarks_str prefix.
                remarkText = product.getRemarks() + (tagBuffer.length() > 0 ? ", " : "");
            }
            holder.remarkView.setText(this.receiptActivity.getString(R.string.remarks_str) + (remarkText + tagBuffer));
            holder.remarkView.setVisibility(View.VISIBLE);
        } else {
            holder.remarkView.setText("");
            holder.remarkView.setVisibility(View.GONE);
        }
        Integer flag = product.getFlag();
        // A null flag is treated the same as 0, the not-serving state; 1 shows the served text.
        if (flag == null || flag.intValue() == 0) {
            holder.stateView.setText(R.string.kitchenNotServing);
        } else if (flag.intValue() == 1) {
            holder.stateView.setText(R.string.kitchenServed);
        }
        // The mdf marker shows only when functionMode is 0. It is red for unserved items and grey
        // otherwise.
        if (GlobalState.functionMode == 0) {
            holder.mdfView.setVisibility(View.VISIBLE);
            if (flag == null || flag.intValue() == 0) {
                holder.mdfView.setBackgroundResource(R.drawable.red_rectangle);
            } else {
                holder.mdfView.setBackgroundResource(R.drawable.table_disable_rectangle);
            }
        } else {
            holder.mdfView.setVisibility(View.GONE);
        }
        return itemView;
    }

    @Override
    public int getChildrenCount(int i) {
        DebugLog.logDebug("groupPosition = " + i + ", getChildrenCount = " + this.receipts.get(i).getProducts().size());
        // The count is read live from the shared list on each call.
        return this.receipts.get(i).getProducts().size();
    }

    @Override
    public Object getGroup(int i) {
        return null;
    }

    @Override
    public int getGroupCount() {
        DebugLog.logDebug("getGroupCount = " + this.receipts.size());
        // One group per receipt; with an empty list no group or child is asked for.
        return this.receipts.size();
    }

    @Override
    public long getGroupId(int i) {
        return (long) i;
    }

    @Override
    public View getGroupView(int i, boolean z, View convertView, ViewGroup viewGroup) {
        convertView = this.inflater.inflate(R.layout.item_hang_add, null);
        HangReceipt hangReceipt = this.receipts.get(i);
        String str = this.receiptActivity.getString(R.string.hang_list_add);
        if (i == 0) {
            str = this.receiptActivity.getString(R.string.hang_list_send);
        }
        // Sums product quantities with BigDecimal, so 2 and 1.5 give "3.5" in the text, which
        // reads datetime, label, total and then the cnt_jian suffix.
        BigDecimal totalCount = BigDecimal.ZERO;
        for (Product product : hangReceipt.getProducts()) {
            // A null quantity counts as zero, matching the child row's default.
            if (product.getQty() != null) {
                totalCount = totalCount.add(product.getQty());
            }
        }
        ((TextView) convertView.findViewById(R.id.info_tv)).setText(hangReceipt.getDatetime() + str + totalCount + this.receiptActivity.getString(R.string.cnt_jian));
        // The group row is disabled.
        convertView.setEnabled(false);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i2) {
        // Returning true lets taps on child rows reach the list's child click handling.
        return true;
    }
}
