/*
 * Handles keypad password results that ActivityCustomerPasswoPOP posts as Messages. Code 1656
 * carries the entered password in msg.obj and is compared against the stored password after
 * cleanup; code 1657 means the keypad was cancelled. A match shows a confirmation and closes with
 * result 0. A mismatch or a cancel shows a message and closes with result 1, so this path allows a
 * single attempt.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.hardware.password.PasswordKeyboardManager;

class PasswordHandler extends WeakActivityHandler {
    final ActivityCustomerPasswoPOP activity;

    PasswordHandler(ActivityCustomerPasswoPOP activity, Activity target) {
        super(target);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // Messages that arrive after the weakly held target has been collected are dropped.
        if (activityRef.get() == null) {
            return;
        }

        // These cases match the activity's passwordOkWhat and passwordCancelWhat values.
        switch (msg.what) {
            case 1656: {
                String prePassword = activity.sdkCustomer.getPassword();
                prePassword = PasswordKeyboardManager.getInstance().filterKeyword(prePassword);
                // All spaces are removed, not only the outer ones; for example, "12 34" becomes
                // "1234" before the case-insensitive compare.
                prePassword = prePassword.replace(" ", "").trim();
                String realPassword = (String) msg.obj;
                if (prePassword.equalsIgnoreCase(realPassword)) { //密码输入正确
                    activity.sendSimpleCommand(R.string.password_ok);
                    activity.setResult(0);
                    activity.exitActivity(0);
                } else {
                    activity.sendSimpleCommand(R.string.password_error);
                    activity.setResult(1);
                    activity.exitActivity(0);
                }
            }
            break;
            case 1657: {
                activity.sendSimpleCommand(R.string.password_cancel);
                activity.setResult(1);
                activity.exitActivity(0);
            }
            break;
        }
    }
}
