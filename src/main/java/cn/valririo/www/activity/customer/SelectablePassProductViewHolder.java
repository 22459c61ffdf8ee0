/*
 * Fills one selectable pass-product row: the checkbox reflects the adapter's selection, and the
 * SdkProduct found by the pass product's productUid through ProductDao decides whether the row is
 * usable. A missing product turns the row into a struck-through error that cannot be checked.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProduct;

class SelectablePassProductViewHolder {
    final SelectablePassProductAdapter adapter;
    CheckBox checkBox;
    TextView detailTv;
    TextView nameTv;
    ProductDetail passProduct;
    TextView priceTv;

    SelectablePassProductViewHolder(SelectablePassProductAdapter selectablePassProductAdapter) {
        this.adapter = selectablePassProductAdapter;
    }

    void bindViews(View view) {
        this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        this.nameTv = (TextView) view.findViewById(R.id.name_tv);
        this.detailTv = (TextView) view.findViewById(R.id.detail_tv);
        this.priceTv = (TextView) view.findViewById(R.id.price_tv);
    }

    void bindData(int i) {
        this.passProduct = this.adapter.passProducts.get(i);
        // Checked only when this row's index equals the adapter's selectedPosition.
        this.checkBox.setChecked(i == this.adapter.selectedPosition);
        this.nameTv.setText(this.passProduct.getDescription());
        SdkProduct findProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{this.passProduct.getProductUid() + ""});
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("XXXXXX passProduct.getProductUid() = ");
        stringBuilder.append(this.passProduct.getProductUid());
        DebugLog.logDebug(stringBuilder.toString());
        stringBuilder = new StringBuilder();
        stringBuilder.append("XXXXXX sdkProduct = ");
        stringBuilder.append(findProduct);
        DebugLog.logDebug(stringBuilder.toString());
        if (findProduct != null) {
            // Detail reads product name, "X", then taxType, e.g. "Wash" and 10 give "WashX10";
            // flags 0 removes any strike-through a recycled row kept from a missing-product bind.
            this.detailTv.setText(findProduct.getName() + "X" + this.passProduct.getTaxType());
            this.detailTv.getPaint().setFlags(0);
            stringBuilder = new StringBuilder();
            stringBuilder.append(UiStrings.currencySymbol);
            // toPlainString avoids scientific notation, e.g. 1E+2 prints as 100.
            stringBuilder.append(this.passProduct.getPrice().toPlainString());
            this.priceTv.setText(stringBuilder.toString());
            this.checkBox.setEnabled(true);
            return;
        }
        this.detailTv.setText(R.string.back_error_pass_product_not_exist);
        // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG; the checkbox is disabled and the price cleared,
        // so the row cannot look selectable.
        this.detailTv.getPaint().setFlags(16);
        this.priceTv.setText("");
        this.checkBox.setEnabled(false);
    }
}
