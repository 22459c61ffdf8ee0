/*
 * Closes the customer picker with result code 126 instead of RESULT_OK or RESULT_CANCELED, calling
 * finish directly and using the same slide transition as the item-click path.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;

class CustomerSelectCloseListener implements View.OnClickListener {
    final ActivityCustomerSelect select;

    CustomerSelectCloseListener(ActivityCustomerSelect activity) {
        select = activity;
    }

    @Override
    public void onClick(View v) {
        select.setResult(126);
        select.finish();
        select.overridePendingTransition(R.animator.activity_slide_right_enter,
                R.animator.activity_slide_left_exit);
    }
}
