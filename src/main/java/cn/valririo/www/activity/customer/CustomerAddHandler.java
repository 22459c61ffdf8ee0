/*
 * Updates the add-customer screen in response to messages posted to it: loading state, the result
 * of adding a customer, the card field and the customer category list. Message 7891 returns the
 * new customer to the caller under result code 125 and exits. The 789x1 codes cover loading
 * categories, and 1100 starts that query.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;

import java.util.ArrayList;

class CustomerAddHandler extends WeakActivityHandler {
    final ActivityCustomerAdd customerAddActivity;

    CustomerAddHandler(ActivityCustomerAdd customerAddActivity, Activity activity) {
        super(activity);
        this.customerAddActivity = customerAddActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity reference is cleared are dropped, so no view of
        // a destroyed screen is touched.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            // With no network, loading is hidden and the no-network dialog is shown.
            case 98765:
                customerAddActivity.hideLoading();
                customerAddActivity.showNoNetworkDialog();
                break;
            case 7890:
                customerAddActivity.showDefaultLoading();

                break;
            case 7891:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The customer goes back in the result bundle under the key "member", so the
                // caller reads that key when it gets result code 125.
                bundle.putSerializable("member", customerAddActivity.sdkCustomer);
                intent.putExtras(bundle);
                customerAddActivity.setResult(125, intent);
                customerAddActivity.sendSimpleCommand(R.string.add_customer_success);
                customerAddActivity.hideLoading();
                customerAddActivity.exitActivity(0);
                break;
            case 7892:
                String str = (String) msg.obj;
                // A null payload falls back to the generic add-customer error text; loading is
                // hidden in either case.
                if (msg.obj == null) {
                    str = customerAddActivity.getString(R.string.http_error_add_customer);
                }
                customerAddActivity.showToast(str);
                customerAddActivity.hideLoading();
                break;
            case 1100:
                customerAddActivity.presenter.queryCustomerCategories();
                break;
            case 1101:
                // The payload is the card text; the cursor is then placed after its last
                // character.
                customerAddActivity.cardEt.setText((String) msg.obj);
                customerAddActivity.cardEt.setSelection(customerAddActivity.cardEt.length());
                break;
            case 78901:
                customerAddActivity.showLoadingRes(R.string.load_customer_ctg);
                break;
            case 78911:
                customerAddActivity.hideLoading();
                // The payload is taken as the category list; an empty list shows the no-category
                // text and removes the category row's click listener, so tapping that row does
                // nothing.
                customerAddActivity.categories = (ArrayList) msg.obj;

                if (customerAddActivity.categories.size() == 0) {
                    customerAddActivity.categoryTv.setText(customerAddActivity.getString(R.string.no_customer_ctg));
                    customerAddActivity.categoryLayout.setOnClickListener(null);
                }
                break;
            case 78921:
                customerAddActivity.hideLoading();
                // A failed category load shows its message and closes the screen, so no customer
                // is added without categories.
                customerAddActivity.showToast((String) msg.obj);
                customerAddActivity.exitActivity(0);
                break;
        }
    }
}
