package cn.valririo.www.activity.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.valririo.www.config.GlobalState;

/**
 * Registered by ActivityMain for company "JR": when the screen comes back on, the customer
 * display is started again.
 */
class ScreenOnReceiver extends BroadcastReceiver {
    final ActivityMain activityMain;

    ScreenOnReceiver(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction()) && GlobalState.displayCallback != null) {
            GlobalState.displayCallback.onStart();
        }
    }
}
