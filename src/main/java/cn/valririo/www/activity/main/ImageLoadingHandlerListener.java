/*
 * Relays Universal Image Loader progress to the pager adapter's handler as three distinct message
 * codes: 9990 on start, 9991 on completion and 9992 on failure. On failure it also shows a short
 * toast, built from the failing view's context, naming the failure type. instantiateItem creates a
 * new instance for each page it loads.
 */
package cn.valririo.www.activity.main;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 图片加载的回调处理
 */
class ImageLoadingHandlerListener extends SimpleImageLoadingListener {

    final ProductDetailImgPagerAdapter adapter;

    ImageLoadingHandlerListener(ProductDetailImgPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        adapter.handler.sendEmptyMessage(9990);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // The message stays null for any failure type outside the five listed cases.
        String message = null;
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
            default:
                break;
        }

        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT).show();
        // This is sent after the toast, so the handler hears of every failure whatever text was
        // shown.
        adapter. handler.sendEmptyMessage(9992);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        adapter.handler.sendEmptyMessage(9991);
    }

}
