/*
 * Forwards a click to ActivityCustomerPayQrcode.showCloseWarning; the click does nothing else.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

class QrcodeClickListener implements View.OnClickListener {
    final ActivityCustomerPayQrcode activity;

    QrcodeClickListener(ActivityCustomerPayQrcode activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showCloseWarning();
    }
}
