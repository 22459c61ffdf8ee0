/*
 * Close handler for the network-state screen. It sets result code 126 and then exits, so the
 * caller can tell this close apart from other results.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class NetStateCloseClickListener implements View.OnClickListener {
    final ActivityNetStateIntroduce netStateActivity;
    NetStateCloseClickListener(ActivityNetStateIntroduce netStateActivity) {
        this.netStateActivity = netStateActivity;
    }

    @Override
    public void onClick(View v) {
        netStateActivity.setResult(126);
        netStateActivity.exitActivity(0);
    }
}
