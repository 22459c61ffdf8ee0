/*
 * Shows a loaded product image. A non-null bitmap goes into showIv and hides the placeholder
 * layout and text. A null bitmap changes nothing, so the placeholder stays visible.
 */
package cn.valririo.www.activity.main;

import android.graphics.Bitmap;
import android.view.View;

import cn.valririo.www.image.loader.BitmapCallback;

class ProductImageLoadCallback implements BitmapCallback {

    final ActivityProductManual activity;

    ProductImageLoadCallback(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            activity.showIv.setImageBitmap(bitmap);
            activity.imgBgLl.setVisibility(View.GONE);
            activity.imgBgTv.setVisibility(View.GONE);
        }
    }
}
