/*
 * Handles taps on ActivityTable's table grid: the tapped table becomes currentTable, and fromType
 * plus selectedMode decide what happens next. With fromType 0, mode -1 opens a table's held
 * receipt, mode 3 exchanges two tables in two taps, and mode 4 builds a set of tables to combine.
 * With fromType 1, modes 0, 1 and 2 choose tables for a receipt as single, split or combined. Each
 * branch checks the table's show state, and rejected taps only send a message through
 * sendSimpleCommand. Selection progress is kept in the activity fields pendingTable, lastTable and
 * selectedTables.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkRestaurantTable;

class TableItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityTable activity;

    TableItemClickListener(ActivityTable activityTable) {
        this.activity = activityTable;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // The tap position indexes the current area's table list, so the grid must list tables in
        // that same order.
        this.activity.currentTable = this.activity.area.getSdkRestaurantTables().get(i);
        if (this.activity.fromType == 0) {
            if (this.activity.selectedMode == -1) {
                // Tables with nothing held get the table_not_hang message; any other state opens
                // its held receipt.
                if (this.activity.currentTable.getShowState() == SdkRestaurantTable.SHOW_STATE_NONE) {
                    this.activity.sendSimpleCommand(R.string.table_not_hang);
                } else {
                    this.activity.openHangReceipt(this.activity.currentTable);
                }
            } else if (this.activity.selectedMode == 3) {
                DebugLog.logDebug("DDDDDDD selectTable = " + this.activity.currentTable);
                // Exchange is two taps: the first must be a single-state table, which is stored in
                // pendingTable and highlighted; the second must be an empty table.
                if (this.activity.pendingTable == null) {
                    if (this.activity.currentTable.getShowState() != SdkRestaurantTable.SHOW_STATE_SINGLE) {
                        this.activity.sendSimpleCommand(R.string.table_exchange_only_single);
                    } else {
                        this.activity.pendingTable = this.activity.currentTable;
                        this.activity.tableAdapter.selectTable(this.activity.pendingTable);
                    }
                } else if (this.activity.currentTable.getShowState() == SdkRestaurantTable.SHOW_STATE_NONE) {
                    this.activity.lastTable = this.activity.currentTable;
                    // Result 0 reports success, refreshes the grid and clicks exchangeBtn; 4 sends
                    // table_exchange_only_null; any other value sends table_exchange_only_single.
                    int exchangeTables = HangManager.exchangeTables(this.activity.pendingTable, this.activity.lastTable);
                    DebugLog.logDebug("XXXXXX DDDD result = " + exchangeTables);
                    if (exchangeTables == 0) {
                        this.activity.sendSimpleCommand(R.string.table_exchange_success);
                        this.activity.tableAdapter.notifyDataSetChanged();
                        this.activity.exchangeBtn.performClick();
                    } else if (exchangeTables == 4) {
                        this.activity.sendSimpleCommand(R.string.table_exchange_only_null);
                    } else {
                        this.activity.sendSimpleCommand(R.string.table_exchange_only_single);
                    }
                } else {
                    this.activity.sendSimpleCommand(R.string.table_exchange_only_null);
                }
            } else if (this.activity.selectedMode == 4) {
                DebugLog.logDebug("DDDDDDD selectTable = " + this.activity.currentTable);
                // Only single-state tables are toggled in selectedTables, and a second tap removes
                // a table again. Empty and other states get different refusal messages.
                if (this.activity.currentTable.getShowState() == SdkRestaurantTable.SHOW_STATE_SINGLE) {
                    if (!this.activity.selectedTables.contains(this.activity.currentTable)) {
                        this.activity.selectedTables.add(this.activity.currentTable);
                    } else {
                        this.activity.selectedTables.remove(this.activity.currentTable);
                    }
                    this.activity.tableAdapter.setSelectedTables(this.activity.selectedTables);
                } else if (this.activity.currentTable.getShowState() == SdkRestaurantTable.SHOW_STATE_NONE) {
                    this.activity.sendSimpleCommand(R.string.table_combine_not_null);
                } else {
                    this.activity.sendSimpleCommand(R.string.table_combine_only_single);
                }
            }
        } else if (this.activity.fromType == 1) {
            int showState = this.activity.currentTable.getShowState();
            // Mode 0 accepts only empty tables. When needInputTableCnt is set, the diner count is asked
            // first; otherwise the table is returned at once.
            if (this.activity.selectedMode == 0) {
                if (showState == SdkRestaurantTable.SHOW_STATE_NONE) {
                    DebugLog.logDebug("0000 ManagerComm.needInputTableCnt = " + GlobalState.needInputTableCnt);
                    if (GlobalState.needInputTableCnt) {
                        this.activity.chooseSingleTable(this.activity.currentTable);
                    } else {
                        DebugLog.logDebug("selectTable = " + this.activity.currentTable);
                        this.activity.returnSingleTable(this.activity.currentTable);
                    }
                } else {
                    this.activity.sendSimpleCommand(R.string.only_can_not_combine);
                }
            } else if (this.activity.selectedMode == 1) {
                // Split accepts single or split tables. Empty and combined tables get messages,
                // and any other state does nothing.
                if (showState == SdkRestaurantTable.SHOW_STATE_NONE) {
                    this.activity.sendSimpleCommand(R.string.split_need_more_people);
                } else if (showState == SdkRestaurantTable.SHOW_STATE_COMBINE) {
                    this.activity.sendSimpleCommand(R.string.combined_can_not_split);
                } else if (showState == SdkRestaurantTable.SHOW_STATE_SINGLE || showState == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                    DebugLog.logDebug("1111 ManagerComm.needInputTableCnt = " + GlobalState.needInputTableCnt);
                    if (GlobalState.needInputTableCnt) {
                        // As in mode 0, the diner count is asked for first when needInputTableCnt
                        // is set; otherwise the table is returned at once.
                        this.activity.chooseSingleTable(this.activity.currentTable);
                    } else {
                        this.activity.returnSingleTable(this.activity.currentTable);
                    }
                }
            } else if (this.activity.selectedMode == 2) {
                // Combine only toggles empty tables, by grid position, in the adapter's checked
                // set; occupied and combined tables are refused.
                if (showState == SdkRestaurantTable.SHOW_STATE_COMBINE) {
                    this.activity.sendSimpleCommand(R.string.combined_can_not_combine);
                } else if (showState == SdkRestaurantTable.SHOW_STATE_SINGLE || showState == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                    this.activity.sendSimpleCommand(R.string.combined_need_no_people);
                } else if (showState == SdkRestaurantTable.SHOW_STATE_NONE) {
                    this.activity.tableAdapter.toggleChecked(i);
                }
            }
        }
    }
}
