/*
 * Reports image loading progress to the pager adapter's handler as empty messages: 9990 when
 * loading starts, 9991 when it completes and 9992 when it fails.
 */
package cn.valririo.www.activity.hys;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {
    final ImagePagerAdapter pagerAdapter;

    ImageLoadListener(ImagePagerAdapter pagerAdapter) {
        this.pagerAdapter = pagerAdapter;
    }

    @Override
    public void onLoadingStarted(String url, View view) {
        pagerAdapter.handler.sendEmptyMessage( 9990);
    }

    @Override
    public void onLoadingFailed(String url, View view, FailReason failReason) {
        // Every failure type falls to the default branch, so all failures send the same message.
        switch (failReason.getType()) {
            default:
                pagerAdapter.handler.sendEmptyMessage( 9992);
                break;
        }
    }

    @Override
    public void onLoadingComplete(String url, View view, Bitmap loadedImage) {
        pagerAdapter.handler.sendEmptyMessage( 9991);
    }
}
