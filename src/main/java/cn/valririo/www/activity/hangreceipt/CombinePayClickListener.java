/*
 * Toggles the table screen into and out of combine-pay mode, and refuses while exchange mode is
 * active. It flips the shared selectedMode on ActivityTable between 4 and -1 and relabels the
 * combine-pay and function buttons to match.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.R;

import java.util.ArrayList;

class CombinePayClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    CombinePayClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        // mode 3: exchange table, mode 4: combine pay
        if (tableActivity.selectedMode == 3) {
            tableActivity.sendSimpleCommand(R.string.combine_pay_need_exit_exchange);
        } else {
            if (tableActivity.selectedMode == 4) {
                tableActivity.combinePayBtn.setText(R.string.combine_pay);
                tableActivity.funBtn.setText(R.string.table_list_mode);
                tableActivity.selectedMode = -1;

            } else {
                tableActivity.combinePayBtn.setText(R.string.exit_combine_pay);
                tableActivity.funBtn.setText(R.string.btn_ok);
                tableActivity.selectedMode = 4;
            }
        }

        // Runs on every click, even a refused one, so any tables picked so far are dropped and the
        // adapter is pointed at the new empty list.
        tableActivity.selectedTables = new ArrayList<>();
        tableActivity.tableAdapter.setSelectedTables(tableActivity.selectedTables);
    }
}
