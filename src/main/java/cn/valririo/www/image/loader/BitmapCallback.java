/*
 * Receives the result of an image load; the bitmap can be null when loading failed.
 */
package cn.valririo.www.image.loader;

import android.graphics.Bitmap;

public interface BitmapCallback {
	void onBitmapLoaded(Bitmap bitmap);
}
