/*
 * Unless selectedMode is already 2, asks setTableMode for mode 2 and rebuilds the table adapter;
 * repeated clicks in that mode leave the grid and its checks as they are.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.log.DebugLog;

class CombineTableClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    CombineTableClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        if (tableActivity.selectedMode != 2) {
            tableActivity.setTableMode(2);
            DebugLog.logDebug("combineTableBtn onClick");
            tableActivity.initTableAdapter();
        }
    }
}
