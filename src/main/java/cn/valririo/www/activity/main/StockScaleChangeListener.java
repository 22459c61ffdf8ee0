/*
 * Adapts the SerialWeightScale driver for the image detail screen. Each reading that differs from
 * scaleQty is posted to pageHandler as message 7597, the code that ProductStockHandler handles by
 * filling the quantity field.
 */
package cn.valririo.www.activity.main;

import android.os.Message;

import cn.valririo.www.hardware.scale2.SerialWeightScale;

import java.math.BigDecimal;

class StockScaleChangeListener extends SerialWeightScale {

    final ActivityProductDetailImg productDetailImg;

    StockScaleChangeListener(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void onWeight(BigDecimal weight) {
        // compareTo ignores scale, so 1.50 and 1.5 count as equal and nothing is sent. The UI work
        // happens in the handler rather than in this callback.
        if (weight.compareTo(productDetailImg.scaleQty) != 0) {
            // 收到电子秤返回的重量要便的操作
            Message msg = new Message();
            msg.what = 7597;
            msg.obj = weight;
            productDetailImg.pageHandler.sendMessage(msg);
        }
    }

}
