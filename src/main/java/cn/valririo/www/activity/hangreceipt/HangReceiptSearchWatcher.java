/*
 * Reruns the hung-receipt search one second after each edit of the search box by posting message
 * 13226123 to the screen's handler, which filters tableReceipts with the current text. No message
 * is posted while tableReceipts is null or empty. The before-change and on-change callbacks do
 * nothing.
 */
package cn.valririo.www.activity.hangreceipt;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valririo.www.log.DebugLog;

class HangReceiptSearchWatcher implements TextWatcher {
    final ActivityHangReceipt hangReceiptActivity;

    HangReceiptSearchWatcher(ActivityHangReceipt hangReceiptActivity) {
        this.hangReceiptActivity = hangReceiptActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        DebugLog.logDebug("CCCCCC allReceipts = " + hangReceiptActivity.tableReceipts);
        if (hangReceiptActivity.tableReceipts == null || hangReceiptActivity.tableReceipts.size() == 0) {
            return;
        }

        hangReceiptActivity.handler.sendEmptyMessageDelayed(13226123, 1000L);
    }
}
