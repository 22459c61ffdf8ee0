/*
 * Handler for the product detail screen that drops messages once its weakly referenced activity is
 * gone; message 9992 switches the image pager to the default product picture.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;

class DetailHandler extends WeakActivityHandler {
    final ActivityHysProductDetail detail;

    DetailHandler(ActivityHysProductDetail detail, Activity activityWeakReference) {
        super(activityWeakReference);
        this.detail = detail;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            case 9992:
                detail.pager.setBackgroundResource(R.drawable.hys_default_product_img);
                break;
        }
    }
}
