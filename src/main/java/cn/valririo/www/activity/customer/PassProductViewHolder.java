/*
 * Holds the views of one refund-list row and fills them from a customer pass product of the
 * adapter it belongs to. bindViews must run on the row view before bindProduct. bindProduct reads
 * the pass at a position, ticks the box when that position is the adapter's selected one, and
 * looks up the pass product's details by uid.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.database.PassProductDao;

import java.util.List;

class PassProductViewHolder {
    CheckBox checkBox;
    TextView nameTv;
    TextView timeTv;
    TextView priceTv;

    SyncCustomerPassProduct product;

    void bindViews(View view) {
        checkBox = (CheckBox) view.findViewById(R.id.checkbox);
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        priceTv = (TextView) view.findViewById(R.id.price_tv);
    }

    void bindProduct(int position) {
        product = adapter.products.get(position);

        // The check state is recomputed on every bind, so a changed selection shows once the
        // adapter redraws.
        checkBox.setChecked(position == adapter.selectedPosition);

        long uid = product.getPassProductUid();
        // Only the first matching detail row is used.
        List<ProductDetail> details = PassProductDao.getInstance().queryPassProducts("uid=?", new String[]{uid + ""});
        // With no matching row in the pass product table, the text views are cleared.
        if (details.size() > 0) {
            ProductDetail detail = details.get(0);
            nameTv.setText(detail.getDescription());

            int numberLimit = product.getAvailableTimes();
            // The time text is the pass's available times, a slash, then the detail's tax type
            // value; for example, 3 available and a value of 10 show "3/10".
            timeTv.setText(numberLimit + "/" + detail.getTaxType());
            // toPlainString writes the price without an exponent, after the currency symbol.
            priceTv.setText(UiStrings.currencySymbol + detail.getPrice().toPlainString());

        } else {
            nameTv.setText("");
            timeTv.setText("");
            priceTv.setText("");
        }
    }

    final RefundPassProductAdapter adapter;

    PassProductViewHolder(RefundPassProductAdapter adapter) {
        this.adapter = adapter;
    }
}
