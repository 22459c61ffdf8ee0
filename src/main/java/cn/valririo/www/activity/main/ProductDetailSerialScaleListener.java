package cn.valririo.www.activity.main;

import android.os.Message;

import cn.valririo.www.hardware.scale2.SerialScale;

import java.math.BigDecimal;

/**
 * Sends each reading unequal to scaleQty to the handler as message 7597. No view is touched
 * here.
 */
class ProductDetailSerialScaleListener extends SerialScale {
    final ActivityProductDetail productDetailActivity;
    ProductDetailSerialScaleListener(ActivityProductDetail productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void onWeight(BigDecimal weight) {
        // compareTo ignores scale, so 2.0 and 2.000 count as equal and no message is sent.
        if (weight.compareTo(productDetailActivity.scaleQty) != 0) {
            Message msg = new Message();
            msg.what = 7597;
            msg.obj = weight;
            productDetailActivity.handler.sendMessage(msg);
        }
    }
}
