/*
 * Handles a click by checking the logged-in cashier for permission 1356752315528154852. With it, a
 * NullReceipt job is queued on the BackgroundTaskExecutor singleton and popAllFunLl is animated;
 * without it, ActivityAuthorLogin is opened with that permission id as requestAuthor.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class CashDrawerClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    CashDrawerClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        if (GlobalState.cashierData.getLoginCashier().hasAuth(1356752315528154852L)) {
            BackgroundTaskExecutor.getInstance().addJob(new NullReceipt());
            mainActivity.popAllFunLl.startAnimation(mainActivity.slideInAnim);
        } else {
            // Without the permission the panel animation is skipped, and the login result returns
            // to ActivityMain under request code 345582, the same code every authorisation request
            // in these listeners uses.
            Intent intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
            intent.putExtra("requestAuthor", 1356752315528154852L);
            mainActivity.startActivityForResult(intent, 345582);
            mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        }
    }
}
