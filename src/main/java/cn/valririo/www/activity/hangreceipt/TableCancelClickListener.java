/*
 * Closes the table screen with result code 126 when cancel is tapped; TableHandler also finishes
 * with code 126 on a host error and on message 1138.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

class TableCancelClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    TableCancelClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        tableActivity.setResult(126);
        tableActivity.finish();
    }
}
