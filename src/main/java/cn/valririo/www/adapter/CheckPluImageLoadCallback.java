/*
 * Decides whether a loaded bitmap may still be shown in the ImageView it was created for. Each new
 * callback records itself in a shared map keyed by that view, so only the newest callback for a
 * view, and only while the view has a tag, sets the image.
 */
package cn.valririo.www.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import cn.valririo.www.image.loader.BitmapCallback;

/**
 * Puts each bitmap it receives onto the ImageView captured when it was created, unless that view
 * has since been bound to another product.
 */
class CheckPluImageLoadCallback implements BitmapCallback {
    /**
     * Weak keys let an ImageView that is no longer referenced elsewhere drop out of the map. The
     * value is a WeakReference, so the map itself keeps no callback alive.
     */
    private static final Map<ImageView, WeakReference<CheckPluImageLoadCallback>> LATEST =
            Collections.synchronizedMap(new WeakHashMap<ImageView, WeakReference<CheckPluImageLoadCallback>>());

    final CheckPluGridAdapter adapter;

    final ImageView imageView;

    CheckPluImageLoadCallback(CheckPluGridAdapter adapter, ImageView imageView) {
        this.adapter = adapter;
        this.imageView = imageView;
        // Replaces any earlier entry for the same view. That earlier callback no longer matches
        // and so ignores its bitmap.
        LATEST.put(imageView, new WeakReference<CheckPluImageLoadCallback>(this));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        WeakReference<CheckPluImageLoadCallback> latest = LATEST.get(imageView);
        // E.g. a view reused from product A to product B: A's late bitmap finds B's callback in
        // the map and is dropped.
        if (latest == null || latest.get() != this || imageView.getTag() == null) {
            return;
        }
        imageView.setImageBitmap(bitmap);
    }
}
