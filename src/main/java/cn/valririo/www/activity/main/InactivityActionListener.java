/*
 * Bridges the ZXing inactivity timer to the search fragment by posting a fixed message code to its
 * handler, so handling runs on that handler's looper.
 */
package cn.valririo.www.activity.main;

import com.google.zxing.client.android.InactivityTimer;

class InactivityActionListener implements InactivityTimer.ActionListener {
    final SearchFragment fragment;

    InactivityActionListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onInactive() {
        fragment.mHandler.sendEmptyMessage(792787);
    }
}
