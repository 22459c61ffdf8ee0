/*
 * Handles a click from ActivityMain: when no sale is in progress it opens ActivityCustomerAdd for
 * a result under request code 736832; otherwise it shows the on_dealing message. In both cases it
 * plays slideInAnim on popAllFunLl.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.customer.ActivityCustomerAdd;
import cn.valririo.www.app.AppState;

class AddCustomerClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    AddCustomerClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        // A sale counts as in progress only when saleMode is 1 or 6 and at least one product is
        // selected. For example, saleMode 1 with two selected products shows on_dealing, while
        // saleMode 3 with two selected products opens the screen.
        if (AppState.posSession.saleMode != 1 && AppState.posSession.saleMode != 6
                || AppState.posSession.sellingData.selectedProducts.size() <= 0) {
            Intent intent = new Intent(mainActivity.selfActivity, ActivityCustomerAdd.class);
            mainActivity.startActivityForResult(intent, 736832);
            mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
        } else {
            mainActivity.sendSimpleCommand(R.string.on_dealing);
        }
        mainActivity.popAllFunLl.startAnimation(mainActivity.slideInAnim);
    }
}
