/*
 * Strips every non-digit from the clicked TextView's text and opens a QQ chat URI with the digits
 * as the uin. If starting the activity fails, a toast is shown.
 */
package cn.valririo.www.activity.loginout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens a QQ chat with the number shown in the clicked text.
 */
class QqClickListener implements View.OnClickListener {
    final ActivityLoginPOP activity;

    QqClickListener(ActivityLoginPOP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The cast requires the listener to sit on a TextView; text such as "QQ: 123-456" becomes
        // "123456".
        String number = ((TextView) view).getText().toString().replaceAll("\\D", "");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + number));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast("\u672a\u5b89\u88c5QQ");
        }
    }
}
