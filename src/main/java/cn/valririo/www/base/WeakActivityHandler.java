package cn.valririo.www.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * Handler of a screen's messages on the main thread. It holds the screen weakly; a subclass drops
 * a message when activityRef.get() is null. release() clears the reference, after the owner has
 * removed its pending messages.
 */
public class WeakActivityHandler extends Handler {
    protected WeakReference<Activity> activityRef;

    public WeakActivityHandler(Activity activity) {
        super(Looper.getMainLooper());
        activityRef = new WeakReference<Activity>(activity);
    }

    public void release() {
        activityRef.clear();
    }
}
