/*
 * Drives the pay-status check screen from messages. It shows a spinner while a query runs, then
 * reads the returned order items and either sets a result and exits or reports an error. Two
 * problem codes make it post 1139 to itself, which calls queryPayStatus again, so those failures
 * retry without any user action. Messages are ignored once the activity is finishing.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.net.OrderStatusItem;

import java.util.Iterator;
import java.util.List;

class PayStatusHandler extends WeakActivityHandler {
    final ActivityHysCheckPayStatus payStatusActivity;

    PayStatusHandler(ActivityHysCheckPayStatus activity, Activity activity1) {
        super(activity1);
        payStatusActivity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activityRef == null || (this.payStatusActivity.isFinishing())) {
            return;
        }
        switch (message.what) {
            case 295000:
                this.payStatusActivity.showLoadingRes(R.string.pay_status_check);
                break;
            case 295001:
                this.payStatusActivity.hideLoading();
                List<OrderStatusItem> list = (List<OrderStatusItem>) message.obj;
                OrderStatusItem orderStatusItem = null;
                // Scans for the first item whose quantity is 1 and ignores every item after it. If
                // no item matches, orderStatusItem stays null.
                Iterator<OrderStatusItem> iterator = list.iterator();
                while (true) {
                    if (iterator.hasNext()) {
                        OrderStatusItem current = iterator.next();
                        if (current.getQuantity() == 1) {
                            orderStatusItem = current;
                            break;
                        }
                    } else {
                        break;
                    }
                }

                if (orderStatusItem != null) {
                    // The pay-method name picks the result code: one name gives -1, which is
                    // RESULT_OK, and the other gives 128. Any other name sets no result, but the
                    // screen still exits.
                    if (orderStatusItem.getPaymethod().equals("支付宝")) {
                        this.payStatusActivity.setResult(-1);
                    } else if (orderStatusItem.getPaymethod().equals("微信")) {
                        this.payStatusActivity.setResult(128);
                    }

                    this.payStatusActivity.exitActivity(0);
                } else {
                    // When no item qualifies, the screen stays open and shows the online-pay
                    // error.
                    this.payStatusActivity.sendSimpleCommand(R.string.online_pay_error);
                }
                break;
            case 295002:
                int problemCode = message.arg1;
                // The problem code arrives in arg1. Any code other than these two only shows the
                // error.
                if (problemCode == 97820 || problemCode == 97821
                        ) {
                    this.sendEmptyMessage(1139);
                    break;
                } else {
                    this.payStatusActivity.sendSimpleCommand(R.string.online_pay_error);
                    break;
                }
            case 1139:
                // A timed-out query is sent again, as the other pay-wait handlers do.
                this.payStatusActivity.queryPayStatus();
                break;
            case 98765:
                this.payStatusActivity.hideLoading();
                this.payStatusActivity.showNoNetworkDialog();
                break;
        }
    }
}
