/*
 * Holds the six text views of one customer row and copies a customer's fields into them; bindViews
 * must run before bindCustomer, because bindCustomer writes through the view fields that bindViews
 * sets.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;

class CustomerViewHolder {
    final CustomerAdapter adapter;
    TextView balanceTv;
    TextView cardTv;
    TextView discountTv;
    TextView nameTv;
    TextView pointTv;
    SdkCustomer sdkCustomer;
    TextView telTv;

    CustomerViewHolder(CustomerAdapter customerAdapter) {
        this.adapter = customerAdapter;
    }

    /**
     * Remembers the bound customer so the adapter can skip rebinding the same object; money and
     * points go through DecimalUtil.toStringOrZero, and the discount through
     * formatWithDefaultScale with "100" as its second argument.
     */
    void bindCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
        this.cardTv.setText(sdkCustomer.getNumber());
        this.nameTv.setText(sdkCustomer.getName());
        this.telTv.setText(sdkCustomer.getTel());
        this.balanceTv.setText(DecimalUtil.toStringOrZero(sdkCustomer.getMoney()));
        this.pointTv.setText(DecimalUtil.toStringOrZero(sdkCustomer.getPoint()));
        this.discountTv.setText(DecimalUtil.formatWithDefaultScale(sdkCustomer.getDiscount(), "100"));
    }

    void bindViews(View view) {
        this.cardTv = (TextView) view.findViewById(R.id.card_tv);
        this.nameTv = (TextView) view.findViewById(R.id.name_tv);
        this.telTv = (TextView) view.findViewById(R.id.tel_tv);
        this.balanceTv = (TextView) view.findViewById(R.id.balance_tv);
        this.pointTv = (TextView) view.findViewById(R.id.point_tv);
        this.discountTv = (TextView) view.findViewById(R.id.dst_tv);
    }
}
