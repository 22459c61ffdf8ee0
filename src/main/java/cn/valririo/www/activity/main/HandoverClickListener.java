/*
 * Handles a click by first refusing with on_dealing while a sale is in progress. Otherwise it
 * opens ActivityHandover, shows a warning, or requests permission 1369619075620681065 through
 * ActivityAuthorLogin, depending on functionMode and the cashier's permissions. It then plays
 * slideInAnim on popAllFunLl whatever branch ran.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.loginout.ActivityHandover;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;

class HandoverClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    HandoverClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        if (AppState.posSession.saleMode != 1 && AppState.posSession.saleMode != 6
                || AppState.posSession.sellingData.selectedProducts.size() <= 0) {
            // functionMode 3 and 4 always go through ActivityAuthorLogin, whatever permissions the
            // logged-in cashier holds.
            if (GlobalState.functionMode != 3 && GlobalState.functionMode != 4) {
                // Outside functionMode 3 and 4, a cashier holding the permission goes straight to
                // ActivityHandover under request code 7360. Without it, showWarning(6, ...) shows
                // the comfirm_exit text instead of asking for authorisation.
                if (GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620681065L)) {
                    Intent intent = new Intent(mainActivity.selfActivity, ActivityHandover.class);
                    mainActivity.startActivityForResult(intent, 7360);
                    mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else {
                    mainActivity.showWarning(6, mainActivity.getString(R.string.comfirm_exit));
                }
            } else {
                // The login result returns under the shared request code 345582, with the
                // permission id carried as requestAuthor.
                Intent intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                intent.putExtra("requestAuthor", 1369619075620681065L);
                mainActivity.startActivityForResult(intent, 345582);
                mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            }
        } else {
            mainActivity.sendSimpleCommand(R.string.on_dealing);
        }
        // Runs on every path, including the on_dealing refusal.
        mainActivity.popAllFunLl.startAnimation(mainActivity.slideInAnim);
    }
}
