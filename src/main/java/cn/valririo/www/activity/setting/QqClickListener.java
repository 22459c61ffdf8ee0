/*
 * Removes all non-digits from the clicked TextView's text and starts a QQ chat through the
 * fragment. If that cannot start, a toast is shown.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

/**
 * Opens a QQ chat with the number shown in the clicked text.
 */
class QqClickListener implements View.OnClickListener {
    final AboutFragment fragment;

    QqClickListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The view must be a TextView; e.g. "QQ 888 999" leaves "888999" as the uin.
        String number = ((TextView) view).getText().toString().replaceAll("\\D", "");
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + number));
            fragment.startActivity(intent);
        } catch (Exception e) {
            // Reached when no installed app handles the mqqwpa scheme, which raises
            // ActivityNotFoundException.
            e.printStackTrace();
            fragment.showToast("\u672a\u5b89\u88c5QQ");
        }
    }
}
