package cn.valririo.www.activity.loginout;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.valririo.www.R;

/**
 * Opens the dialer with the service number filled in; it does not place the call.
 */
class TelClickListener implements View.OnClickListener {
    final ActivityLoginPOP activity;

    TelClickListener(ActivityLoginPOP activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            activity.showToast(activity.getString(R.string.call_fail));
        }
    }
}
