package cn.valririo.www.activity.receipt;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the receipt list one second after the receipt number text stops changing. ReceiptLoader
 * searches with the text the field holds by then; an empty field lists every receipt.
 */
class ReceiptNoWatcher implements TextWatcher {
    final ActivityReceipt receipt;

    ReceiptNoWatcher(ActivityReceipt receipt) {
        this.receipt = receipt;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only the last edit's load stays queued.
        receipt.handler.removeMessages(13226123);
        receipt.handler.sendEmptyMessageDelayed(13226123, 1000L);
    }
}
