/*
 * Caches the four TextViews of a sale-product row, along with the product last shown in them.
 * SaleProductAdapter compares that product by reference to decide whether to rebind. findViews
 * must run before bind, because bind writes into these fields.
 */
package cn.valririo.www.activity.loginout;

import android.view.View;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.net2.DecimalUtil;

class SaleProductViewHolder {
    TextView nameView;
    TextView categoryView;
    TextView qtyView;
    TextView amountView;
    /**
     * The adapter sets this after calling bind, and bind itself never changes it.
     */
    SdkSaleProduct product;
    final SaleProductAdapter adapter;

    SaleProductViewHolder(SaleProductAdapter adapter) {
        this.adapter = adapter;
    }


    void bind(SdkSaleProduct product) {
        nameView.setText(product.getProductName());
        categoryView.setText(product.getCategoryName());
        // Quantity and amount both go through toStringOrZero, the same formatting the handover
        // rows use.
        qtyView.setText(DecimalUtil.toStringOrZero(product.getQty()));
        amountView.setText(DecimalUtil.toStringOrZero(product.getAmount()));
    }

    void findViews(View convertView) {
        nameView = (TextView) convertView.findViewById(R.id.name_tv);
        categoryView = (TextView) convertView.findViewById(R.id.ctg_tv);
        qtyView = (TextView) convertView.findViewById(R.id.qty_tv);
        amountView = (TextView) convertView.findViewById(R.id.amount_tv);
    }
}
