/*
 * Submits a typed code from the QR screen. An empty entry only shows the input_null message and
 * keeps the screen open. Any other text is returned under the "code" extra with RESULT_OK, and the
 * screen exits.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;

class QrCodeSubmitClickListener implements View.OnClickListener {
    final ActivityQrCode activity;

    QrCodeSubmitClickListener(ActivityQrCode activityQrCode) {
        this.activity = activityQrCode;
    }

    @Override
    public void onClick(View view) {
        String code = activity.codeEdit.getText().toString();
        if (code.equals("")) {
            activity.sendSimpleCommand(R.string.input_null);
        } else {
            Intent intent = new Intent();
            intent.putExtra("code", code);
            // The result is set before exitActivity, so the caller receives the code when the
            // screen closes.
            activity.setResult(Activity.RESULT_OK, intent);
            activity.exitActivity(0);
        }
    }
}
