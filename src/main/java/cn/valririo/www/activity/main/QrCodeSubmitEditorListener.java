/*
 * Lets the keyboard's search action submit the typed code under the same rules as
 * QrCodeSubmitClickListener. Empty text shows input_null, and anything else returns RESULT_OK with
 * a "code" extra and exits. Other editor actions are ignored.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.R;

class QrCodeSubmitEditorListener implements TextView.OnEditorActionListener {
    final ActivityQrCode activity;

    QrCodeSubmitEditorListener(ActivityQrCode activityQrCode) {
        this.activity = activityQrCode;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

        // 搜索键提交输入的码
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String code = activity.codeEdit.getText().toString();
            if (code.equals("")) {
                activity.sendSimpleCommand(R.string.input_null);
            } else {
                Intent intent = new Intent();
                intent.putExtra("code", code);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.exitActivity(0);
            }

        }
        // This is false in every case, including after a submit, so the editor action is never
        // reported as consumed.
        return false;
    }

}
