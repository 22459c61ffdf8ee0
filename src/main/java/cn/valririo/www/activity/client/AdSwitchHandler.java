/*
 * Performs one slideshow step for ActivityAD each time message 1 arrives from AdSwitchTask,
 * working directly on the activity's fields.
 */
package cn.valririo.www.activity.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;

import cn.valririo.www.log.DebugLog;

class AdSwitchHandler extends Handler {
    final ActivityAD activity;

    AdSwitchHandler(ActivityAD activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bmp = null;
        if (msg.what == 1) {
            // Wrapping keeps position a valid index; the modulo needs a nonempty list, and the
            // timer that sends message 1 is only started with at least two paths.
            activity.position = activity.position % activity.picturePaths.size();

            // With exactly two pictures the bitmaps are swapped and none is recycled, so both stay
            // decoded and alternate.
            if (activity.picturePaths.size() == 2) {

                bmp = activity.currentBitmap;

                activity.currentBitmap = activity.nextBitmap;
                activity.nextBitmap = bmp;

            } else {

                activity.previousBitmap = activity.currentBitmap;
                activity.currentBitmap = activity.nextBitmap;

                int nextIdx = 0;
                // The look-ahead index wraps at the end, e.g. with 4 paths, position 3 gives
                // nextIdx 0.
                if (activity.position == activity.picturePaths.size() - 1) {
                    nextIdx = 0;
                } else {
                    nextIdx = activity.position + 1;
                }

                activity.nextBitmap = BitmapFactory
                        .decodeFile(activity.picturePaths
                                .get(nextIdx));

            }


            BitmapDrawable bmpDraw = new BitmapDrawable(activity.getResources(),
                    activity.currentBitmap);

            activity.imageSwitcher.setImageDrawable(bmpDraw);

            // The replaced bitmap is recycled only after the switcher has been given the new
            // drawable.
            if (activity.previousBitmap != null) {
                if (!activity.previousBitmap.isRecycled()) {
                    activity.previousBitmap.recycle();
                    activity.previousBitmap = null;
                }
            }

            DebugLog.logDebug("DDDDDDD 666 currentBmp = "
                    + activity.currentBitmap);
            activity.position++;
        }

    }
}
