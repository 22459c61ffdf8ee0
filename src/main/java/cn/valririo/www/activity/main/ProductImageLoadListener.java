/*
 * Reports image load progress to the pager adapter's handler as message codes: 9990 when loading
 * starts, 9991 when it completes and 9992 when it fails. ProductStockHandler in this package
 * reacts to these codes by hiding or showing the load-failure text and background. On failure, a
 * short toast naming the failure type is shown as well.
 */
package cn.valririo.www.activity.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ProductImageLoadListener extends SimpleImageLoadingListener {

    final ProductImagePagerAdapter adapter;

    ProductImageLoadListener(ProductImagePagerAdapter pagerAdapter) {
        adapter = pagerAdapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        adapter.handler.sendEmptyMessage(9990);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        String message = null;
        // Each FailReason type is mapped to a fixed English message for the toast.
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }
        // The toast uses the context of the target view, and it is shown before the failure code
        // is sent to the handler.
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        adapter.handler.sendEmptyMessage(9992);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        adapter.handler.sendEmptyMessage(9991);
    }
}
