/*
 * Click handler for the hang-receipt button. It opens the table screen when
 * GlobalState.sdkRestaurantAreas has entries and the hang-receipt screen otherwise. Both screens
 * are started for a result and use a left-slide transition.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.hangreceipt.ActivityHangReceipt;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.config.GlobalState;

class HangReceiptClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    HangReceiptClickListener(ActivityMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Both branches of this functionMode test make the same choice, so functionMode 1 or 3
        // leads to the same screens as any other value.
        if (GlobalState.functionMode == 1 || GlobalState.functionMode == 3) {
            //餐饮模式
            if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                // Restaurant areas are set, so the table screen opens with "from" = 0 and request
                // code 97854.
                Intent intent = new Intent(mainActivity.selfActivity, ActivityTable.class);
                intent.putExtra("from", 0);
                mainActivity.startActivityForResult(intent, 97854);
                // overridePendingTransition is called right after the start so that it applies to
                // this screen change.
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else {
                // A null or empty area list leads here: the hang-receipt screen opens with request
                // code 112231.
                Intent intent = new Intent(mainActivity.selfActivity, ActivityHangReceipt.class);
                mainActivity.startActivityForResult(intent, 112231);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else {
            // Same test and outcomes as the branch above.
            if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                Intent intent = new Intent(mainActivity.selfActivity, ActivityTable.class);
                intent.putExtra("from", 0);
                mainActivity.startActivityForResult(intent, 97854);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else {
                Intent intent = new Intent(mainActivity.selfActivity, ActivityHangReceipt.class);
                mainActivity.startActivityForResult(intent, 112231);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        }
    }
}
