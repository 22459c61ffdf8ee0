package cn.valririo.www.base;

import android.app.Activity;

/**
 * The same weakly held screen handler as WeakActivityHandler, under the name the setting screen
 * uses.
 */
public class WeakActivityRefHandler extends WeakActivityHandler {

    public WeakActivityRefHandler(Activity activity) {
        super(activity);
    }
}
