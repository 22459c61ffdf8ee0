/*
 * Applies search and scan replies to ActivityCustomerSelect, doing nothing once the activity
 * reference is cleared. Codes 0, 10 and 20 mark busy and show loading; 1 swaps in a new
 * CustomerAdapter over the result list; 2 and 22 show an error toast; 21 puts the message text in
 * the card field and searches it; 1101 fills the field and clicks the search button; 98765 shows
 * the no-network dialog.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.vo.SdkCustomerSearch;

class CustomerSearchHandler extends WeakActivityHandler {

    final ActivityCustomerSelect select;

    CustomerSearchHandler(ActivityCustomerSelect activity, Activity savedActivity) {
        super(savedActivity);
        select = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 0:
                select.markBusy();
                // fall through
            case 10:
            case 20:
                select.markBusy();
                select.showDefaultLoading();
                break;
            case 1:
                select.markIdle();
                select.hideLoading();
                SdkCustomerSearch searchResult = (SdkCustomerSearch) msg.obj;
                // By this point the screen is idle and loading is hidden, and the previous adapter
                // stays in place.
                if (searchResult == null) {
                    select.sendSimpleCommand(R.string.search_no_customers);
                    return;
                }
                // The list and the adapter are replaced together so item-click positions index the
                // same list the adapter shows.
                select.sdkCustomers = searchResult.getSdkCustomers();
                select.customerAdapter = new CustomerAdapter(select.selfActivity, select.sdkCustomers);
                select.storeList.setAdapter(select.customerAdapter);
                break;
            case 2:
                select.markIdle();
                String errorMsg = (String) msg.obj;
                // A null obj falls back to the generic search error text.
                if (msg.obj == null) {
                    errorMsg = select.getString(R.string.http_error_search_customer);
                }
                select.showToast(errorMsg);
                select.hideLoading();
                break;
            case 21:
                select.markIdle();
                select.cardNumTv.setText((String) msg.obj);
                // This search reports back through this same handler.
                select.customerApi.searchCustomer((String) msg.obj);
                break;
            case 22:
                select.markIdle();
                select.hideLoading();
                String errMsg = (String) msg.obj;
                select.showToast(errMsg);
                break;
            case 1101:
                select.cardNumTv.setText((String) msg.obj);
                // The search then goes through the button's own click handling rather than calling
                // the API here.
                select.searchBtn.performClick();
                break;
            case 98765:
                select.markIdle();
                select.hideLoading();
                select.showNoNetworkDialog();

                break;
        }
    }
}
