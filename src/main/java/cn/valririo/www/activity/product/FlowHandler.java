/*
 * Turns numeric message codes from the stock flow screen's background work into UI updates. Code 0
 * shows loading, 1 follows a successful send of the selected sync record, 2 carries an optional
 * error text, 98765 reports a timeout and 1001 reloads the list from the local database. All
 * messages are dropped once the weakly held activity has been collected.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.vo.SdkSync;

import java.util.List;

class FlowHandler extends WeakActivityHandler {
    final ActivityProductFlow flow;

    FlowHandler(ActivityProductFlow flow, Activity activity) {
        super(activity);
        this.flow = flow;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 0:
                flow.showDefaultLoading();
                break;
            case 1:
                flow.hideLoading();

                // Sync type 12 selects the inbound icon set and label, and every other type uses
                // the outbound set. Confirmed states 0, 1 and 2 each have their own icon; any
                // other value leaves the current icon unchanged.
                if (flow.selectedSync.getSyncTypeNumber() == 12) {
                    switch (flow.selectedSync.getConfirmed()) {
                        case 0:
                            flow.confirmedStateIv.setImageResource(R.drawable.in_check);
                            break;
                        case 1:
                            flow.confirmedStateIv.setImageResource(R.drawable.in_ok);
                            break;
                        case 2:
                            flow.confirmedStateIv.setImageResource(R.drawable.in_refused);
                            break;
                    }
                    flow.syncDatetimeTv.setText(flow.getString(R.string.flow_in_num_str) + flow.selectedSync.getDatetime());
                } else {
                    switch (flow.selectedSync.getConfirmed()) {
                        case 0:
                            flow.confirmedStateIv.setImageResource(R.drawable.out_check);
                            break;
                        case 1:
                            flow.confirmedStateIv.setImageResource(R.drawable.out_ok);
                            break;
                        case 2:
                            flow.confirmedStateIv.setImageResource(R.drawable.out_refused);
                            break;
                    }
                    flow.syncDatetimeTv.setText(flow.getString(R.string.flow_out_num_str) + flow.selectedSync.getDatetime());
                }

                // After a successful send the record can no longer be refused or confirmed, so
                // only printing stays enabled.
                flow.refuseBtn.setEnabled(false);
                flow.okBtn.setEnabled(false);
                flow.printBtn.setEnabled(true);

                // Redraws the list so its rows reflect the selected record's new sent state.
                flow.syncAdapter.notifyDataSetChanged();
                break;
            case 2:
                flow.hideLoading();

                // A null or empty text falls back to the generic flow error string, for example
                // after FlowRequestCallback runs out of retries and sends a null obj.
                String errorMsg = (String) msg.obj;
                if (errorMsg == null || errorMsg.equals("")) {
                    errorMsg = flow.getString(R.string.http_error_flow);
                }
                flow.showToast(errorMsg);
                break;
            case 98765:
                flow.hideLoading();
                flow.showNoNetworkDialog();
                break;
            case 1001: {
                // The shared list is cleared and refilled in place rather than reassigned, so
                // anything holding the same list object sees the reloaded records.
                List<SdkSync> syncs = flow.syncDao.querySyncs(null, null);

                flow.syncList.clear();
                flow.syncList.addAll(syncs);

                flow.syncAdapter.notifyDataSetChanged();

                // The unconfirmed count is recomputed after every reload so the warning badge
                // matches the new list.
                flow.warningNumTv.setText(flow.countUnconfirmed() + "");
                break;
            }
            default:
                break;
        }
    }
}
