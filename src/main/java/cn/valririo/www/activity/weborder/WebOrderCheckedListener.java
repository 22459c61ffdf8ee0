/*
 * Reloads the web-order list when a checkbox toggles: checked loads every order, unchecked only
 * orders in state 0 or 1. A new WebOrderAdapter then wraps the reloaded list, which also drops any
 * row selection; afterwards the item list is emptied and the detail pane is refreshed through the
 * activity's fields.
 */
package cn.valririo.www.activity.weborder;

import android.widget.CompoundButton;

class WebOrderCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ActivityWebOrder webOrderActivity;

    WebOrderCheckedListener(ActivityWebOrder activityWebOrder) {
        this.webOrderActivity = activityWebOrder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            webOrderActivity.orders = webOrderActivity.orderDao.findOrders(null, null);
        } else {
            String where = "state=? OR state=?";
            String[] whereArgs = {"0", "1"};
            webOrderActivity.orders = webOrderActivity.orderDao.findOrders(where, whereArgs);
        }

        webOrderActivity.orderAdapter = new WebOrderAdapter(webOrderActivity.selfActivity, webOrderActivity.orders);
        webOrderActivity.orderListView.setAdapter(webOrderActivity.orderAdapter);
        webOrderActivity.itemListView.setAdapter(null);
        webOrderActivity.refreshDetail();
    }

}
