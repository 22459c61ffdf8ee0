/*
 * Responds to a tap on the locked quantity control of the image screen only by showing the
 * cannot-modify-quantity message; the quantity is left as it is.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;

class ImgQtyLockClickListener implements View.OnClickListener {

    final ActivityProductDetailImg productDetailImg;

    ImgQtyLockClickListener(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void onClick(View v) {
        productDetailImg.sendSimpleCommand(R.string.can_not_mdf_qty);
    }

}
