/*
 * Image loader callback that puts a loaded bitmap into the service's product image view. A null
 * bitmap is ignored, leaving the current image shown.
 */
package cn.valririo.www.hardware.presentation;

import android.graphics.Bitmap;

import cn.valririo.www.image.loader.BitmapCallback;

class BitmapLoadListener implements BitmapCallback {

    final PresentationService service;

    BitmapLoadListener(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            service.productImage.setImageBitmap(bitmap);
        }
    }
}
