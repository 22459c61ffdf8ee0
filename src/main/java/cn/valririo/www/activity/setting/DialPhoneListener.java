/*
 * Click handler for the phone row of AboutFragment that opens the dialer with a fixed tel: URI.
 * Any exception from starting the activity, such as there being no app for the intent, is caught
 * and shown as a call-failure toast.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import cn.valririo.www.R;

class DialPhoneListener implements View.OnClickListener {
    final AboutFragment fragment;

    DialPhoneListener(AboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4000000000"));
            fragment.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            fragment.showToast(fragment.getString(R.string.call_fail));
        }
    }
}
