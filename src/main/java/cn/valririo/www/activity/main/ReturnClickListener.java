/*
 * Handles a click by checking permission 1382324675028800625. A cashier with it has member info
 * cleared and ActivityMain switched to mode 2, unless the account is a master or a sale is in
 * progress. A cashier without it is sent to ActivityAuthorLogin under request code 345582.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;

class ReturnClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    ReturnClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        if (GlobalState.cashierData.getLoginCashier().hasAuth(1382324675028800625L)) {
            // The master check comes first, so a master account is refused even with an empty
            // cart.
            if (GlobalState.account.getIsMaster()) {
                mainActivity.sendSimpleCommand(R.string.manager_account_can_not_sale);
            } else if (AppState.posSession.saleMode != 1 && AppState.posSession.saleMode != 6
                    || AppState.posSession.sellingData.selectedProducts.size() <= 0) {
                mainActivity.clearMemberInfo();
                mainActivity.switchMode(2);
            } else {
                mainActivity.sendSimpleCommand(R.string.on_dealing);
            }
            // The panel animation runs only in the permitted branch; the login path leaves
            // popAllFunLl as it is.
            mainActivity.popAllFunLl.startAnimation(mainActivity.slideInAnim);
        } else {
            Intent intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
            intent.putExtra("requestAuthor", 1382324675028800625L);
            mainActivity.startActivityForResult(intent, 345582);
            mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        }
    }
}
