/*
 * Runs the alert decision for ServiceWarning. Message 111222 always proceeds, while 111223
 * proceeds only when pendingPlay was set, and it clears that flag; any other code returns early.
 */
package cn.valririo.www.service;

import android.os.Handler;
import android.os.Message;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;

class WarningHandler extends Handler {
    final ServiceWarning warningService;

    WarningHandler(ServiceWarning warning) {
        this.warningService = warning;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 111222:
                break;
            case 111223:
                // a notification arrived while the sound was still playing
                if (warningService.pendingPlay) {
                    warningService.pendingPlay = false;
                    break;
                }
                return;
            default:
                return;
        }
        DebugLog.logDebug("QQQQQ has warning 222");
        // notifyNewOrder is evaluated only on a non-phone POS in function mode 0. The next
        // three-minute check is scheduled only if it alerted and rewarning is unset or equals 1.
        if (!GlobalState.isPhonePos && GlobalState.functionMode == 0 && warningService.notifyNewOrder() &&
                (GlobalState.syncUserOption == null || GlobalState.syncUserOption.getWebOrderRewarning() == 1)) {
            warningService.scheduleCheck();
        }

    }
}
