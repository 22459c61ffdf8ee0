/*
 * Switches the table grid to the tapped area. It records the area in areaAdapter and
 * tableActivity.area, then rebuilds the table adapter. Taps are ignored when no areas are
 * configured or when the tapped area is already selected.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;

class TableAreaItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityTable tableActivity;

    TableAreaItemClickListener(ActivityTable tableActivity) {
        this.tableActivity = tableActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() <= 0 || tableActivity.areaAdapter.getSelectedPosition() == position) {
            return;
        }

        // mode 2: combine table
        if (tableActivity.selectedMode == 2) {
            // In combine-table mode the switch is refused with a prompt as soon as any table in
            // the current area is checked, so the checks stay where they are.
            boolean[] checkedStates = tableActivity.tableAdapter.getCheckedStates();
            for (boolean checkedState : checkedStates) {
                if (checkedState) {
                    tableActivity.sendSimpleCommand(R.string.combine_can_not_beyond_are);
                    return;
                }
            }
        }
        tableActivity.areaAdapter.setSelectedPosition(position);
        // position is used directly as an index into GlobalState.sdkRestaurantAreas. It is set
        // before initTableAdapter runs, so the rebuilt grid follows the new area.
        tableActivity.area = GlobalState.sdkRestaurantAreas.get(position);
        DebugLog.logDebug("listView onItemClick");
        tableActivity.initTableAdapter();
    }
}
