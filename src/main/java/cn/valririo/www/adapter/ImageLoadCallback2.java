package cn.valririo.www.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.valririo.www.image.loader.BitmapCallback;

/**
 * Puts each bitmap it receives onto the ImageView captured when it was created.
 */
class ImageLoadCallback2 implements BitmapCallback {
    final CheckPluGridAdapter adapter;

    final ImageView imageView;

    ImageLoadCallback2(CheckPluGridAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
