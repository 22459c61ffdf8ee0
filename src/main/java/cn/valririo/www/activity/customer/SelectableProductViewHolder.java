/*
 * Fills one product row with its name, sell price and a checkbox ticked only when the row index
 * equals the adapter's selectedPosition; bindViews must run before bindData.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProduct;

class SelectableProductViewHolder {
    final SelectableProductAdapter adapter;
    CheckBox checkBox;
    TextView detailTv;
    TextView nameTv;
    SdkProduct product;
    TextView priceTv;

    SelectableProductViewHolder(SelectableProductAdapter selectableProductAdapter) {
        this.adapter = selectableProductAdapter;
    }

    void bindViews(View view) {
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.nameTv = (TextView) view.findViewById(R.id.name_tv);
        this.detailTv = (TextView) view.findViewById(R.id.detail_tv);
        this.priceTv = (TextView) view.findViewById(R.id.price_tv);
    }

    void bindData(int i) {
        // The product is read from the adapter's list by index, so the holder and the adapter
        // agree on which object the row shows.
        this.product = this.adapter.products.get(i);
        this.checkBox.setChecked(i == this.adapter.selectedPosition);
        this.nameTv.setText(this.product.getName());
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("XXXXXX sdkProduct = ");
        stringBuilder.append(this.product);
        DebugLog.logDebug(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append(UiStrings.currencySymbol);
        // Price is the currency symbol plus the plain sell price, e.g. 12.50 shows as the symbol
        // followed by "12.50".
        stringBuilder.append(this.product.getSellPrice().toPlainString());
        this.priceTv.setText(stringBuilder.toString());
    }
}
