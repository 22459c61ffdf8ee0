/*
 * Dispatches message codes for the handover screen: showing loading, running doHandover, reporting
 * network or server errors, and an offline handover path. Messages are ignored once activityRef
 * yields null.
 */
package cn.valririo.www.activity.loginout;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.TimeUtil;

class HandoverHandler extends WeakActivityHandler {
    final ActivityHandover handover;

    HandoverHandler(ActivityHandover handover, Activity activity) {
        super(activity);
        this.handover = handover;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 11:
                handover.doHandover();
                break;
            case 10:
                handover.showDefaultLoading();
                break;
            case 98765:
                handover.hideLoading();
                handover.showNoNetworkDialog();
                break;
            case 12:
                handover.sendSimpleCommand(R.string.http_error_handover);
                // The error path marks the screen idle and hides loading but does not call
                // doHandover.
                handover.markIdle();
                handover.hideLoading();
                break;
            case 13:
                DebugLog.logDebug("KKKK MSG_HANDOVER_NET_ERROR");
                //离线交接班
                handover.sendSimpleCommand(R.string.offline_handover_success);
                // The offline handover writes a row flagged 1 with the current time, then
                // continues with doHandover just as case 11 does.
                String date = TimeUtil.getDateTimeStr();
                HandoverTable.getInstance().insertData(1, date);
                handover.doHandover();
                break;
        }
    }
}
