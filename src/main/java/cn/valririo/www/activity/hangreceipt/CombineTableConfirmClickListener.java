/*
 * Gathers the tables checked in the current area and passes them on only when two or more are
 * picked. If GlobalState.needInputTableCnt is set they go through the table-count popup; otherwise
 * they go straight to returnTables.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

class CombineTableConfirmClickListener implements View.OnClickListener {
    final ActivityTable tableActivity;

    CombineTableConfirmClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onClick(View v) {
        List<SdkRestaurantTable> sdkRestaurantTables = tableActivity.area.getSdkRestaurantTables();
        List<SdkRestaurantTable> selectedTables = new ArrayList<>();
        boolean[] checkedStates = tableActivity.tableAdapter.getCheckedStates();
        int selectedNum = 0;
        // Each flag is matched to the area's table list by index, so the adapter's flags must keep
        // the same order as that list.
        for (int i = 0; i < checkedStates.length; i++) {
            if (checkedStates[i]) {
                selectedTables.add(sdkRestaurantTables.get(i));
                selectedNum++;
            }
        }

        // Example: flags {true, false, true} pick tables 0 and 2, so selectedNum is 2 and the
        // tables go on; a single checked table gets the prompt instead.
        if (selectedNum > 1) {
            if (GlobalState.needInputTableCnt) {
                tableActivity.openTableCntPop(selectedTables);
            } else {
                tableActivity.returnTables(selectedTables);
            }
        } else {
            selectedTables.clear();
            tableActivity.sendSimpleCommand(R.string.combine_need_more_table);
        }
    }
}
