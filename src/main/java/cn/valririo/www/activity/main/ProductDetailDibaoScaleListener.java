package cn.valririo.www.activity.main;

import android.os.Message;

import cn.valririo.www.hardware.scale2.DibaoScale;

import java.math.BigDecimal;

/**
 * Readings different from scaleQty go to the activity's handler as message 7597, which fills the
 * quantity field.
 */
class ProductDetailDibaoScaleListener extends DibaoScale {
    final ActivityProductDetail productDetailActivity;
    ProductDetailDibaoScaleListener(ActivityProductDetail productDetailActivity) {
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void onWeight(BigDecimal weight) {
        // Equality uses compareTo, so 1.0 and 1.00 are treated as the same weight and skipped.
        if (weight.compareTo(productDetailActivity.scaleQty) != 0) {
            Message msg = new Message();
            msg.what = 7597;
            msg.obj = weight;
            productDetailActivity.handler.sendMessage(msg);
        }
    }
}
