/*
 * Unless selectedMode is already 1, asks setTableMode for mode 1 and rebuilds the table adapter;
 * repeated clicks in that mode leave the grid as it is.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.log.DebugLog;

class SplitTableClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    SplitTableClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        if (tableActivity.selectedMode != 1) {
            tableActivity.setTableMode(1);
            DebugLog.logDebug("splitTableBtn onClick");
            tableActivity.initTableAdapter();
        }
    }
}
