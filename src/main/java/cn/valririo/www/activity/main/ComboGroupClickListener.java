/*
 * Group click handler for the combo list. It always reports the click as handled.
 */
package cn.valririo.www.activity.main;

import android.view.View;
import android.widget.ExpandableListView;

class ComboGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ActivityOptionComboSelect optionComboActivity;
    ComboGroupClickListener(ActivityOptionComboSelect optionComboActivity) {
        this.optionComboActivity = optionComboActivity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning true means ExpandableListView skips its default expand and collapse, so a tap
        // on a header does not change the layout.
        return true;
    }
}
