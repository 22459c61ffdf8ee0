/*
 * Holds the views of one shopping-cart list row and fills them from a Product. bindViews looks up
 * the child views, and bind must come after it because it writes into those fields. bind stores
 * the product first, then sets the discount icon, row number, name, quantity, amount and delete
 * icon, and finally the attribute and remark lines. The private helpers read the product field, so
 * they depend on bind having set it.
 */
package cn.valririo.www.activity.hys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;
import java.util.List;

/**
 * 购物车项内容
 */
class CartItemHolder {
    /**
     * ListView适配器
     */
    final SaleProductAdapter adapter;
    /**
     * 实际的商品
     */
    Product product;
    /**
     * 优惠图标
     */
    ImageView discountIcon;
    /**
     * 序号
     */
    TextView noView;
    /**
     * 商品名
     */
    TextView nameView;
    /**
     * 数量
     */
    TextView qtyView;
    /**
     * 金额
     */
    TextView amountView;
    /**
     * 备注
     */
    TextView remarkView;
    /**
     * 属性
     */
    TextView attrView;
    /**
     * 删除图标
     */
    ImageView deleteIcon;

    /**
     * 构造器
     */
    CartItemHolder(SaleProductAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 应用优惠标识
     */
    private void applyDiscountIcon() {
        List<DiscountType> discountTypes = product.getDiscountTypes();
        // A null or empty list, or a list holding only NONE, hides the icon. Example: [NONE,
        // ENTIRE_DISCOUNT] still shows an icon.
        if (discountTypes == null || discountTypes.isEmpty() || (discountTypes.size() == 1 && discountTypes.contains(DiscountType.NONE))) {
            discountIcon.setVisibility(View.GONE);
            DebugLog.logDebug("FFFFF 111 = " + product.getDiscountTypes());
        } else {
            // Manual, customer and whole-order discounts share one icon and win over a
            // pass-product discount, which wins over any other type. Example:
            // [CUSTOMER_PASS_PRODUCT_DISCOUNT, ENTIRE_DISCOUNT] shows icon_discount.
            if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT) || discountTypes.contains(DiscountType.CUSTOMER_DISCOUNT) || discountTypes.contains(DiscountType.ENTIRE_DISCOUNT)) {
                discountIcon.setImageResource(R.drawable.icon_discount);
            } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                discountIcon.setImageResource(R.drawable.icon_pass_product);
            } else {
                // Any other non-empty combination shows the promotion icon, for example NONE
                // together with a type not checked above.
                discountIcon.setImageResource(R.drawable.icon_promotion);
            }
            discountIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 应用属性
     */
    private void applyAttributes() {
        // 商品属性
        String a1 = product.getSdkProduct().getAttribute1();
        String a2 = product.getSdkProduct().getAttribute2();
        // Values that are empty or just y or n, in any letter case, are dropped. a1 is cleared
        // here, while a2 is skipped by the empty first branch below.
        if (a1 == null || a1.equals("") || a1.equalsIgnoreCase("y") || a1.equalsIgnoreCase("n")) {
            a1 = null;
        }

        // Example: a1 "Y" with a2 "Large" shows "Large", and a1 "Red" with a2 "Large" shows "Red,
        // Large".
        if (a2 == null || a2.equals("") || a2.equalsIgnoreCase("y") || a2.equalsIgnoreCase("n")) {
        } else if (a1 == null) {
            a1 = a2;
        } else {
            a1 += ", " + a2;
        }

        // With nothing kept, the text is cleared as well as hidden, so a reused row shows no stale
        // attributes.
        if (a1 == null) {
            attrView.setText("");
            attrView.setVisibility(View.GONE);
        } else {
            attrView.setText(a1);
            attrView.setVisibility(View.VISIBLE);
        }

        // 备注和标签
        if ((product.getRemarks() == null || product.getRemarks().equals("")) && (product.getTags() == null || product.getTags().size() <= 0)) {
            remarkView.setText("");
            remarkView.setVisibility(View.GONE);
            return;
        }
        StringBuffer tags = new StringBuffer(20);
        if (product.getTags() != null && product.getTags().size() > 0) {
            int tagAmount = product.getTags().size();
            String tagPrice;
            for (int i = 0; i < tagAmount; i++) {
                tagPrice = "";
                SdkProductAttribute tag = product.getTags().get(i);
                // Each tag value must be a decimal string, since new BigDecimal throws
                // NumberFormatException otherwise. Example: tags Ice "0" and Extra "2.5" build
                // "Ice,Extra(+2.5)", and a value of "-1" adds "(-1)".
                BigDecimal priceDecimal = new BigDecimal(tag.getAttributeValue());
                if (priceDecimal.signum() == 1) {
                    tagPrice = "(+" + priceDecimal + ")";
                } else if (priceDecimal.signum() == -1) {
                    tagPrice = "(" + priceDecimal + ")";
                }

                tags.append(tag.getAttributeName() + tagPrice);
                // The comma goes between tags only, never after the last one.
                if (i != (tagAmount - 1)) {
                    tags.append(",");
                }
            }
        }

        // Remarks come before the tags, joined by ", " only when tags exist. Example: remark "Less
        // sugar" with the tags above gives the remarks_str text followed by "Less sugar,
        // Ice,Extra(+2.5)".
        String remark = (product.getRemarks() == null || product.getRemarks().equals("")) ? "" : (product.getRemarks() + (tags.length() > 0 ? ", " : ""));
        remark += tags;
        remarkView.setText(adapter.context.getString(R.string.remarks_str) + remark);
        remarkView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定视图对象
     */
    public void bindViews(View view) {
        // Every bind writes into these fields, so the row view must contain all these IDs.
        discountIcon = (ImageView) view.findViewById(R.id.discount_icon);
        noView = (TextView) view.findViewById(R.id.no_tv);
        nameView = (TextView) view.findViewById(R.id.plu_name_tv);
        qtyView = (TextView) view.findViewById(R.id.plu_num_tv);
        amountView = (TextView) view.findViewById(R.id.amount_price_tv);
        remarkView = (TextView) view.findViewById(R.id.remark_tv);
        attrView = (TextView) view.findViewById(R.id.attr_tv);
        deleteIcon = (ImageView) view.findViewById(R.id.del_iv);
    }

    /**
     * 绑定对象和数据
     */
    public void bind(int position, Product product) {
        // The product is stored first because the helpers read it. The row number below is
        // position + 1 formatted with "00.", so position 0 shows "01.".
        this.product = product;
        // 应用优惠标识
        applyDiscountIcon();
        // 序号
        noView.setText("" + adapter.indexFormat.format(position + 1));
        // 商品名称
        nameView.setText(product.getSdkProduct().getName());
        // 数量
        qtyView.setText("" + product.getQty());
        // 金额
        BigDecimal amount = product.getAmount();
        String amountStr;
        // A stored amount is shown as it is. Without one, the amount is quantity times sell price:
        // qty 2 and price 3.50 gives 7.00 before formatting.
        if (amount != null) {
            amountStr = DecimalUtil.toStringOrZero(amount);
            amountView.setText(amountStr);
        } else {
            amountStr = DecimalUtil.toStringOrZero(product.getQty().multiply(product.getSdkProduct().getSellPrice()));
            amountView.setText(amountStr);
        }
        // 删除图标
        if (product.getQty().compareTo(BigDecimal.ONE) > 0) {
            // More than one unit shows the minus icon, and one or fewer shows the delete icon. The
            // click reports only the position either way.
            deleteIcon.setImageResource(R.drawable.hys_min);
        } else {
            deleteIcon.setImageResource(R.drawable.hys_del);
        }
        // A new listener is attached on every bind, so a reused row reports its current position.
        deleteIcon.setOnClickListener(new CartItemDeleteListener(this, position));
        // 应用商品属性
        applyAttributes();
    }
}
