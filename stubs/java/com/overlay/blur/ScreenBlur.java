/*
 * Stand-in for the screen-blur builder of the kiosk's menu popup: create() makes it, area(Rect)
 * sets the area, radius(int) the radius, blur(Activity, BlurCallback) runs it. No blur is
 * computed: running it calls the callback on the activity's UI thread, which lays a plain dimmed
 * overlay (BlurBuilder) over the popup.
 */
package com.overlay.blur;

import android.app.Activity;
import android.graphics.Rect;

public class ScreenBlur {
    private Rect area;
    private int radius;

    public static ScreenBlur create() {
        return new ScreenBlur();
    }

    public ScreenBlur area(Rect area) {
        this.area = area;
        return this;
    }

    public ScreenBlur radius(int radius) {
        this.radius = radius;
        return this;
    }

    public void blur(Activity activity, final BlurCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onBlur();
            }
        });
    }
}
