/*
 * Links a TaiHangScale to the product-detail screen. Because of the handler hop, the views change
 * on the handler's looper thread and not in onWeight. Readings equal to the activity's scaleQty
 * are dropped.
 */
package cn.valririo.www.activity.main;

import android.os.Message;

import cn.valririo.www.hardware.scale2.TaiHangScale;

import java.math.BigDecimal;

/**
 * Forwards weights unequal to scaleQty to the handler as message 7597 instead of updating views
 * directly.
 */
class ProductDetailTaiHangScaleListener extends TaiHangScale {
    final ActivityProductDetail productDetailActivity;
    ProductDetailTaiHangScaleListener(ActivityProductDetail productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void onWeight(BigDecimal weight) {
        // compareTo compares values without regard to scale, so a reading of 2.50 matches a
        // scaleQty of 2.5 and is not sent.
        if (weight.compareTo(productDetailActivity.scaleQty) != 0) {
            Message msg = new Message();
            msg.what = 7597;
            msg.obj = weight;
            productDetailActivity.handler.sendMessage(msg);
        }
    }
}
