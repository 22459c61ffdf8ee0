/*
 * Stand-in for com.a.a.a_2, a screen-blur builder known only by its short names: qY() creates it,
 * a(Rect) sets the area, dg(int) the radius, a(Activity, BlurCallback) runs it. No blur is
 * computed: running it calls the callback on the activity's UI thread, which lays a plain dimmed
 * overlay (com.overlay.blur.BlurBuilder) over the popup.
 */
package com.a.a;

import android.app.Activity;
import android.graphics.Rect;

import com.overlay.blur.BlurCallback;

public class a_2 {
    private Rect area;
    private int radius;

    public static a_2 qY() {
        return new a_2();
    }

    public a_2 a(Rect area) {
        this.area = area;
        return this;
    }

    public a_2 dg(int radius) {
        this.radius = radius;
        return this;
    }

    public void a(Activity activity, final BlurCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onBlur();
            }
        });
    }
}
