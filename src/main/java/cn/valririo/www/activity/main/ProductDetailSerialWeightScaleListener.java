package cn.valririo.www.activity.main;

import android.os.Message;

import cn.valririo.www.hardware.scale2.SerialWeightScale;

import java.math.BigDecimal;

/**
 * Forwards scale readings that differ from scaleQty to the activity's handler as message 7597,
 * where the views are updated.
 */
class ProductDetailSerialWeightScaleListener extends SerialWeightScale {
    final ActivityProductDetail productDetailActivity;
    ProductDetailSerialWeightScaleListener(ActivityProductDetail productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void onWeight(BigDecimal weight) {
        // compareTo ignores scale, so a reading of 1.00 equals a scaleQty of 1.0 and is not
        // sent.
        if (weight.compareTo(productDetailActivity.scaleQty) != 0) {
            Message msg = new Message();
            msg.what = 7597;
            msg.obj = weight;
            productDetailActivity.handler.sendMessage(msg);
        }
    }
}
