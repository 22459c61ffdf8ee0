/*
 * Toggles exchange-table mode (3) on and off and relabels the button to match, and refuses while
 * combine-pay mode is active. Every click, refused or not, clears the pending and last tables and
 * the selection list. It then passes the now-null pendingTable to the adapter so that no table
 * shows as selected.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.R;

import java.util.ArrayList;

class ExchangeTableClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    ExchangeTableClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        // mode 4: combine pay, mode 3: exchange table
        if (tableActivity.selectedMode == 4) {
            tableActivity.sendSimpleCommand(R.string.exchange_need_exit_combine_pay);
        } else {
            if (tableActivity.selectedMode == 3) {
                tableActivity.exchangeBtn.setText(R.string.exchange_table);
                tableActivity.selectedMode = -1;
            } else {
                tableActivity.exchangeBtn.setText(R.string.exit_exchange_table);
                tableActivity.selectedMode = 3;
            }
        }

        tableActivity.pendingTable = null;
        tableActivity.lastTable = null;
        tableActivity.selectedTables = new ArrayList<>();
        tableActivity.tableAdapter.selectTable(tableActivity.pendingTable);
    }
}
