/*
 * Unless selectedMode is already 0, asks setTableMode for mode 0 and rebuilds the table adapter;
 * repeated clicks in that mode leave the grid as it is.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.log.DebugLog;

class OnlyTableClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    OnlyTableClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        if (tableActivity.selectedMode != 0) {
            tableActivity.setTableMode(0);
            DebugLog.logDebug("onlyTableBtn onClick");
            tableActivity.initTableAdapter();
        }
    }
}
