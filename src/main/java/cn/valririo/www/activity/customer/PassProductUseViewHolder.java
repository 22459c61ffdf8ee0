/*
 * Caches one pass-product row's views and fills them from a ProductDetail; bindViews must be
 * called before bindData.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;

class PassProductUseViewHolder {
    final PassProductUseAdapter adapter;
    ProductDetail passProduct;
    TextView nameTv;
    Button useBtn;
    TextView useTimeTv;

    PassProductUseViewHolder(PassProductUseAdapter passProductUseAdapter) {
        this.adapter = passProductUseAdapter;
    }

    void bindViews(View view) {
        this.nameTv = (TextView) view.findViewById(R.id.name_tv);
        this.useTimeTv = (TextView) view.findViewById(R.id.use_time_tv);
        this.useBtn = (Button) view.findViewById(R.id.use_btn);
    }

    /**
     * Records the bound product so the adapter can compare uids on the next bind.
     */
    void bindData(ProductDetail productDetail) {
        this.passProduct = productDetail;
        this.nameTv.setText(productDetail.getDescription());
        // The second text joins stockLimit and taxType with a slash, e.g. 3 and 10 give "3/10".
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(productDetail.getStockLimit());
        stringBuilder.append("/");
        stringBuilder.append(productDetail.getTaxType());
        this.useTimeTv.setText(stringBuilder.toString());
        // A new listener replaces the old one on every bind, so the button always targets the
        // product now shown.
        this.useBtn.setOnClickListener(new PassProductUseClickListener(this, productDetail));
    }

    public ProductDetail getPassProduct() {
        return this.passProduct;
    }
}
