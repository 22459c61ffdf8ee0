/*
 * Receives a bitmap loaded for a product card and puts it into the holder's productImage. The
 * image lands on whatever product the holder shows when loading completes.
 */
package cn.valririo.www.activity.hys;

import android.graphics.Bitmap;

import cn.valririo.www.image.loader.BitmapCallback;

/**
 * 商品封面图形回调函数
 */
class CoverImageCallback implements BitmapCallback {
    /**
     * 商品卡片视图保持器
     */
    final ProductCardHolder holder;

    /**
     * 构造器
     */
    CoverImageCallback(ProductCardHolder holder) {
        this.holder = holder;
    }

    /**
     * 图片加载完成后调用方法
     */
    @Override
    public void onBitmapLoaded(Bitmap bmp) {
        // 设置商品封面图形
        holder.productImage.setImageBitmap(bmp);
    }
}
