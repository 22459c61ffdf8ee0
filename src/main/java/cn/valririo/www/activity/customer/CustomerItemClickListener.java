/*
 * Returns the tapped customer to the caller: the item position indexes select.sdkCustomers, that
 * customer goes into the result intent under "sdkCustomer" with RESULT_OK, and the activity exits
 * with a slide transition. sdkCustomers must be the list behind the adapter, which
 * CustomerSearchHandler keeps by setting both together.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;

import java.io.Serializable;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityCustomerSelect select;

    CustomerItemClickListener(ActivityCustomerSelect activity) {
        select = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent();
        // The cast picks the Serializable overload of putExtra.
        intent.putExtra("sdkCustomer", (Serializable) select.sdkCustomers.get(i));
        select.setResult(Activity.RESULT_OK, intent);
        select.exitActivity(0);
        select.overridePendingTransition(R.animator.activity_slide_right_enter,
                R.animator.activity_slide_left_exit);
    }
}
