/*
 * Responds to a tap on the locked quantity control of the product detail screen only by showing
 * the cannot-modify-quantity message; the quantity is not changed.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;

class QtyLockClickListener implements View.OnClickListener {

    final ActivityProductDetail productDetail;

    QtyLockClickListener(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public void onClick(View v) {
        productDetail.sendSimpleCommand(R.string.can_not_mdf_qty);
    }

}
