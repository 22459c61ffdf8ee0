/*
 * Consumes every group click by returning true, so tapping a group header never makes the list
 * expand or collapse that group on its own.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;
import android.widget.ExpandableListView;

class HangReceiptGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ActivityHangReceipt hangReceiptActivity;

    HangReceiptGroupClickListener(ActivityHangReceipt hangReceiptActivity) {
        this.hangReceiptActivity = hangReceiptActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
}
