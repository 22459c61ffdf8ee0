package cn.valririo.www.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.valririo.www.image.loader.BitmapCallback;

/**
 * Puts a loaded bitmap into the ImageView captured when the load was requested.
 */
class ImageLoadCallback implements BitmapCallback {
    final PluGridAdapter adapter;
    final ImageView imageView;

    ImageLoadCallback(PluGridAdapter adapter, ImageView iv) {
        this.adapter = adapter;
        imageView = iv;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
