/*
 * In combine-pay mode (4), gathers the hung receipts of every selected table through HangManager,
 * stores them in AppState.posSession.hangReceipts, and leaves with result 978545 and a slide
 * transition. With no tables selected it shows a prompt instead. In every other mode it finishes
 * with result 978569.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

class TableConfirmClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    TableConfirmClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        // mode 4: combine pay
        if (tableActivity.selectedMode == 4) {
            if (tableActivity.selectedTables != null && tableActivity.selectedTables.size() > 0) {
                List<HangReceipt> receipts = new ArrayList<>();
                for (SdkRestaurantTable table : tableActivity.selectedTables) {
                    receipts.addAll(HangManager.getReceiptsByTable(table));
                }
                // If the chosen tables have no receipts at all, nothing happens: the screen stays
                // open and no prompt is shown.
                if (receipts.size() > 0) {
                    AppState.posSession.hangReceipts = receipts;
                    tableActivity.setResult(978545);
                    tableActivity.exitActivity(0);
                    tableActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                }
            } else {
                tableActivity.sendSimpleCommand(R.string.table_combine_need_more);
            }
        } else {
            tableActivity.setResult(978569);
            tableActivity.finish();
        }
    }
}
