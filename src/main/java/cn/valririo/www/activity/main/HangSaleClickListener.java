/*
 * Decides what happens when the user asks to hang the current sale. When the hang mode setting is
 * not "1", the result depends on the session's sale mode: mode 1 may hang, modes 2 and 3 are
 * refused with their own messages, and mode 6 appends the selling data to the session's hang
 * receipt. When the setting is "1", the sale mode is not checked. Where hanging is allowed, a sale
 * restored from a hang receipt is refused, a setup with no restaurant areas gets the hang-receipt
 * popup, and otherwise ActivityTable is started for a result.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.log.DebugLog;

class HangSaleClickListener implements View.OnClickListener {
    final ActivityMain activity;

    HangSaleClickListener(ActivityMain activityMain) {
        this.activity = activityMain;
    }

    @Override
    public void onClick(View view) {
        if (!AppSettings.getHangMode().equals("1")) {
            DebugLog.logDebug("TTTTTTTTTT");
            // Sale modes other than 1, 2, 3 and 6 match no branch, so the click does nothing.
            if (AppState.posSession.saleMode == 1) {
                // This refusal comes before the area check, so a sale reopened from a hang receipt
                // cannot be hung again from here.
                if (AppState.posSession.fromHangReceipt) {
                    this.activity.sendSimpleCommand(R.string.can_not_re_hang);
                } else if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() <= 0) {
                    this.activity.startHangReceiptPop(true);
                } else {
                    Intent intent = new Intent(this.activity.selfActivity, ActivityTable.class);
                    intent.putExtra("from", 1);
                    // The result comes back to the activity tagged with request code 97854, with
                    // "from" set to 1 in the intent.
                    this.activity.startActivityForResult(intent, 97854);
                }
            } else if (AppState.posSession.saleMode == 2) {
                this.activity.sendSimpleCommand(R.string.return_can_not_hang);
            } else if (AppState.posSession.saleMode == 3) {
                // A check while functionMode is 4 gets a different refusal message than other
                // checks.
                if (GlobalState.functionMode == 4) {
                    this.activity.sendSimpleCommand(R.string.check_zero_can_not_hang);
                    return;
                }
                this.activity.sendSimpleCommand(R.string.check_can_not_hang);
            } else if (AppState.posSession.saleMode == 6) {
                // No message or navigation happens here; HangManager adds the current sellingData
                // to the session's hangReceipt.
                HangManager.addToHangReceipt(AppState.posSession.hangReceipt, AppState.posSession.sellingData);
            }
        } else {
            if (AppState.posSession.fromHangReceipt) {
                this.activity.sendSimpleCommand(R.string.can_not_re_hang);
            } else if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() <= 0) {
                DebugLog.logDebug("XXXXX showHangeReceiptNum");
                this.activity.startHangReceiptPop(true);
            } else {
                Intent intent2 = new Intent(this.activity.selfActivity, ActivityTable.class);
                intent2.putExtra("from", 1);
                this.activity.startActivityForResult(intent2, 97854);
            }
        }
    }
}
