/*
 * Row holder for the semi-finished product list. It finds the row's name and quantity views and
 * looks up the product by semiFinishedProductUid in ProductDao to show its name. It shows the
 * adapter's stored quantity for that row, or empty text when none was entered.
 */
package cn.valririo.www.activity.product;

import android.view.View;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkSemiFinishedProduct;

class SemiFinishedViewHolder {
    TextView nameTv;
    TextView qtyTv;

    int position;

    final SemiFinishedProductAdapter adapter;

    SemiFinishedViewHolder(SemiFinishedProductAdapter adapter) {
        this.adapter = adapter;
    }

    void bindViews(View view) {
        nameTv = (TextView) view.findViewById(R.id.name_tv);
        qtyTv = (TextView) view.findViewById(R.id.qty_tv);
    }

    void bind(int position) {
        long semiFinishedProductUid = adapter.items.get(position).getSemiFinishedProductUid();

        // This table lookup runs on every bind; the name shown comes from the product row, not
        // from the list item.
        SdkProduct sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{semiFinishedProductUid + ""});

        nameTv.setText(sdkProduct.getName());

        String qty = adapter.qtys[position];
        if (qty != null) {
            qtyTv.setText(qty);
        } else {
            qtyTv.setText("");
        }

        this.position = position;
    }
}
