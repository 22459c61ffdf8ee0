package cn.valririo.www.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import cn.valririo.www.image.loader.BitmapCallback;

/**
 * Puts a loaded bitmap into the ImageView captured when the load was requested, unless that view
 * has since been bound to another product.
 */
class ImageLoadCallback implements BitmapCallback {
    private static final Map<ImageView, WeakReference<ImageLoadCallback>> LATEST =
            Collections.synchronizedMap(new WeakHashMap<ImageView, WeakReference<ImageLoadCallback>>());

    final PluGridAdapter adapter;
    final ImageView imageView;

    ImageLoadCallback(PluGridAdapter adapter, ImageView iv) {
        this.adapter = adapter;
        imageView = iv;
        LATEST.put(iv, new WeakReference<ImageLoadCallback>(this));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        WeakReference<ImageLoadCallback> latest = LATEST.get(imageView);
        if (latest == null || latest.get() != this || imageView.getTag() == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
