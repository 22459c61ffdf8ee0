package cn.valririo.www.activity.loginout;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

import cn.valririo.www.log.DebugLog;

/**
 * 收银员登录界面布局监听类
 */
class ClerkLoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ActivityClerkLogin login;

    ClerkLoginLayoutListener(ActivityClerkLogin login) {
        this.login = login;
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        login.rootLayout.getWindowVisibleDisplayFrame(r);
        int screenHeight = login.rootLayout.getRootView().getHeight();

        // r.bottom is the position above soft keypad or device button.
        // if keypad is shown, the r.bottom is smaller than that before.
        int keypadHeight = screenHeight - r.bottom;
        DebugLog.logDebug("DDDDDD heightDiff = " + keypadHeight);

        if (login.keypadHeight != keypadHeight) {
            login.keypadHeight = keypadHeight;
            if (keypadHeight > 250) { // 99% the keypad shown
                login.handler.sendEmptyMessage(10);
            } else if (keypadHeight == 0) {// keypad hide
                login.handler.sendEmptyMessage(11);
            }
        }
    }
}
