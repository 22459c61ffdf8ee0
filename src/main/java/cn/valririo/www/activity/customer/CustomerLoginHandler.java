/*
 * Drives the customer login screen from messages posted to it: busy and idle markers around
 * requests, customer search results, QR validation results, and the arrival of the customer's pass
 * products. A search that finds one enabled customer triggers a query of that customer's card
 * times. When the pass products arrive, they are saved locally and the customer info is filled in.
 * In choose mode, the customer and passes are then put on the current sale and the screen returns
 * 125. Several matches open a picker instead.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import java.util.List;

class CustomerLoginHandler extends WeakActivityHandler {
    @Override
    public void handleMessage(Message msg) {
        // Messages are dropped once the activity reference is gone, so a destroyed screen is never
        // touched.
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 0:
                loginActivity.markBusy();
                // A new request clears the previous customer and its shown info before loading
                // appears.
                loginActivity.customer = null;
                loginActivity.clearCustomerInfo();
                loginActivity.markBusy();
                loginActivity.showDefaultLoading();
                break;
            case 10:
                loginActivity.markBusy();
                loginActivity.showDefaultLoading();
                break;
            case 20:
                loginActivity.markBusy();
                loginActivity.showDefaultLoading();
                break;
            case 98765:
                loginActivity.hideLoading();
                loginActivity.showNoNetworkDialog();
                break;
            case 1: //根据数量做不同处理
                loginActivity.hideLoading();
                SdkCustomerSearch search = (SdkCustomerSearch) msg.obj;
                // A null search result is reported as no customers; the early return has the same
                // effect as the break.
                if (search == null) {
                    loginActivity.sendSimpleCommand(R.string.search_no_customers);
                    return;
                }

                List<SdkCustomer> customers = search.getSdkCustomers();

                if (customers == null || customers.size() == 0) {
                    //没有找到匹配的顾客
                    loginActivity.sendSimpleCommand(R.string.search_no_customers);
                } else if (customers.size() == 1) { //数量为1，直接显示该顾客信息
                    loginActivity.customer = customers.get(0);
                    // A disabled customer, with enable flag 0, is dropped and never logged in,
                    // even when it is the only match.
                    if (loginActivity.customer.getEnable() == 0) {
                        loginActivity.customer = null;
                        loginActivity.sendSimpleCommand(R.string.customer_disable);
                        return;
                    }
                    // Only for a single enabled match is the card-times query sent, with that
                    // customer's uid.
                    loginActivity.presenter.queryCardAvailableTimes(loginActivity.customer.getUid());
                } else {
                    // Several matches open a picker with the shown input text and the whole search
                    // result; request code 123656 identifies its result.
                    Intent intent = new Intent(loginActivity.selfActivity, ActivityCustomerSelect.class);
                    intent.putExtra("inputStr", loginActivity.cardNumTv.getText().toString());
                    intent.putExtra("sdkCustomerSearch", search);
                    loginActivity.startActivityForResult(intent, 123656);
                }
                break;
            case 2:
                String str = (String) msg.obj;
                // A null payload falls back to the generic search error text.
                if (msg.obj == null) {
                    str = loginActivity.getString(R.string.http_error_search_customer);
                }
                loginActivity.showToast(str);
                loginActivity.hideLoading();
                break;
            case 21:
                // The string payload is used as the search term, with search mode 123, the same as
                // a typed search.
                loginActivity.markIdle();
                loginActivity.cardNumTv.setText((String) msg.obj);
                loginActivity.searchMode = 123;
                loginActivity.presenter.searchCustomer((String) msg.obj);
                break;
            case 22:
                loginActivity.markIdle();
                loginActivity.hideLoading();
                String msgStr = (String) msg.obj;
                loginActivity.showToast(msgStr);
                break;
            case 1101:
                // A scanned card is ignored while loading; otherwise it is shown and a click on
                // the search icon is replayed.
                if (!loginActivity.loading) {
                    loginActivity.cardNumTv.setText((String) msg.obj);
                    loginActivity.searchIv.performClick();
                }
                break;
            case 36440:
                loginActivity.showDefaultLoading();
                break;
            case 36441:
                loginActivity.hideLoading();
                // The payload is cast unchecked to the pass-product list, and each entry is saved
                // to the local pass-product table before the customer info is filled.
                List<SyncCustomerPassProduct> passProducts = (List<SyncCustomerPassProduct>) msg.obj;
                for (SyncCustomerPassProduct product : passProducts) {
                    CustomerPassProductTable.getInstance().saveData(product);
                }
                loginActivity.fillCustomerInfo();
                // Outside choose mode the screen stays open showing the customer. With fromSource
                // 0 or 1, the customer and the activity's passProducts go on the current sale and
                // the screen returns 125. Any other fromSource leaves it open.
                if (loginActivity.chooseMode) {
                    if (loginActivity.fromSource == 1) {
                        loginActivity.hideLoading();
                        AppState.posSession.sellingData.loginMember = loginActivity.customer;
                        AppState.posSession.sellingData.passProducts = loginActivity.passProducts;
                        loginActivity.setResult(125);
                        loginActivity.exitActivity(0);
                        loginActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    } else if (loginActivity.fromSource == 0) {
                        loginActivity.hideLoading();
                        AppState.posSession.sellingData.loginMember = loginActivity.customer;
                        AppState.posSession.sellingData.passProducts = loginActivity.passProducts;

                        loginActivity.setResult(125);
                        loginActivity.exitActivity(0);
                        loginActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    }
                }

                break;
            case 36442:
                // When loading pass products fails, the screen shows an error and closes with
                // result code 0.
                loginActivity.sendSimpleCommand(R.string.customer_error);
                loginActivity.setResult(0);
                loginActivity.exitActivity(0);
                break;
            case 78902:
                // The 789x2 messages only show or hide loading.
                loginActivity.showDefaultLoading();
                break;
            case 78912:
                loginActivity.hideLoading();
                break;
            case 78922:
                loginActivity.hideLoading();
                break;
        }
    }

    final ActivityCustomerLogin loginActivity;

    CustomerLoginHandler(ActivityCustomerLogin loginActivity, Activity activity) {
        super(activity);
        this.loginActivity = loginActivity;
    }
}
