/*
 * Shows the keypad layout only when it is GONE; a click while it is visible or INVISIBLE changes
 * nothing, so hiding is left to the search listeners.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

class SearchPanelToggleListener implements View.OnClickListener {
    final ActivityCustomerSelect select;

    SearchPanelToggleListener(ActivityCustomerSelect activity) {
        select = activity;
    }

    @Override
    public void onClick(View v) {
        if (select.keyboardLayout.getVisibility() == View.GONE) {
            select.keyboardLayout.setVisibility(View.VISIBLE);
        }
    }
}
