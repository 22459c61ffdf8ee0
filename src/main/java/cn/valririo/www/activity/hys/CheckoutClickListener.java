/*
 * Handles the checkout click on the main screen and stops early for a master account, an empty
 * cart or a missing network connection. When all checks pass and GlobalState.hysNeedInput is set,
 * it opens the number-entry screen. Otherwise it stamps a new ticketUid on the session and starts
 * the QR payment screen for a result with request code 694565.
 */
package cn.valririo.www.activity.hys;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

/**
 * 结账事件
 */
class CheckoutClickListener implements View.OnClickListener {
    final ActivityHysMain mainActivity;

    CheckoutClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (GlobalState.account.getIsMaster()) {
            mainActivity.sendSimpleCommand(R.string.manager_account_can_not_sale);
            return;
        }

        if (AppState.posSession.sellingData.resultPlus.size() > 0) {
            DebugLog.logDebug("XXXXX saleState = " + AppState.posSession.saleMode);

            if (!NetworkUtil.isNetworkConnected()) {
                // Without a connection, message 98765 goes to the main activity's handler and
                // checkout stops there.
                mainActivity.handler.sendEmptyMessage(98765);
                return;
            }

            if (GlobalState.hysNeedInput) {
                mainActivity.openNoPopActivity();
            } else {
                AppState.posSession.ticketUid = DecimalUtil.generateTimestampId();
                Intent intent = new Intent(mainActivity.selfActivity, ActivityCustomerPayQrcode.class);
                mainActivity.startActivityForResult(intent, 694565);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }

        } else {
            mainActivity.sendSimpleCommand(R.string.car_empty);
        }
    }
}
