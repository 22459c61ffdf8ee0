/*
 * Click handler for the hang-ticket button. With restaurant areas set it opens the table screen
 * for a result. Without them it queues a hang request through HangClient and shows a loading
 * message.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.service.hang.HangClient;

/**
 * Click handler for the hang-ticket button. It does nothing unless GlobalState.functionMode is 1.
 */
class HangTicketClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    HangTicketClickListener(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        if (GlobalState.functionMode == 1) {
            //餐饮模式
            if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                // Opens the table screen with "from" = 0 and request code 97854, matching the
                // hang-receipt button.
                Intent intent = new Intent(mainActivity.selfActivity, ActivityTable.class);
                intent.putExtra("from", 0);
                mainActivity.startActivityForResult(intent, 97854);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else {
                // The request carries the current account, type 1, mark number "0" and no socket
                // order.
                HangTicket hangTicket = new HangTicket();
                hangTicket.setAccount(GlobalState.account.getAccount());
                hangTicket.setType(1);
                hangTicket.setMarkNO("0");
                hangTicket.setSdkSocketOrder(null);
                HangClient.enqueue(hangTicket);
                // The loading message appears after the request is queued.
                mainActivity.showLoadingRes(R.string.get_host_hang);
            }
        }
    }
}
