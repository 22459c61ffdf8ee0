/*
 * Toggles the refund selection at the tapped row; tapping the selected row again clears it, and
 * RefundClickListener then only prompts instead of refunding.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.AdapterView;

class RefundItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityRefundPassProduct activity;

    RefundItemClickListener(ActivityRefundPassProduct activityRefundPassProduct) {
        this.activity = activityRefundPassProduct;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        this.activity.adapter.toggleSelect(i);
    }
}
