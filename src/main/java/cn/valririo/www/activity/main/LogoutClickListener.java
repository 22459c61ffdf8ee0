/*
 * Handles a click that, outside an active sale, first looks for pending tickets through TicketDao.
 * If any are found, it opens ActivityWarning under request code 16 and returns before the panel
 * animation. Otherwise it either clears member info and switches ActivityMain to mode 3, or
 * requests permission 1393235705915497972 through ActivityAuthorLogin.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.TicketDao;

class LogoutClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    LogoutClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        if (AppState.posSession.saleMode != 1 && AppState.posSession.saleMode != 6
                || AppState.posSession.sellingData.selectedProducts.size() <= 0) {
            // Tickets in these sent states block the logout
            String selection = "sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?";
            // The six placeholders in selection must match the six values here, in order. A single
            // ticket in any one of these states is enough, because the count only has to exceed 0.
            String[] selectionArg = {"1", "3", "5", "6", "7", "8"};
            if (TicketDao.getInstance().queryTickets(selection, selectionArg).size() > 0) {
                // The warning uses show_type 2 with ok and check actions. The return that follows
                // skips both the authorisation step and the slideInAnim call at the end.
                Intent intent = new Intent(mainActivity.selfActivity, ActivityWarning.class);
                intent.putExtra("show_type", 2);
                intent.putExtra("msg", mainActivity.getString(R.string.account_logout_error));
                intent.putExtra("left_action", mainActivity.getString(R.string.btn_ok));
                intent.putExtra("right_action", mainActivity.getString(R.string.btn_check));
                mainActivity.startActivityForResult(intent, 16);
                return;
            }
            // functionMode 4 always asks for authorisation, even when the cashier holds the
            // permission.
            if (GlobalState.functionMode == 4) {
                Intent intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                intent.putExtra("requestAuthor", 1393235705915497972L);
                mainActivity.startActivityForResult(intent, 345582);
                mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            } else if (GlobalState.cashierData.getLoginCashier().hasAuth(1393235705915497972L)) {
                // Only a cashier with the permission, outside functionMode 4, changes mode
                // directly here; member info is cleared before switchMode(3).
                mainActivity.clearMemberInfo();
                mainActivity.switchMode(3);
            } else {
                Intent intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                intent.putExtra("requestAuthor", 1393235705915497972L);
                mainActivity.startActivityForResult(intent, 345582);
                mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            }
        } else {
            mainActivity.sendSimpleCommand(R.string.on_dealing);
        }
        // Runs after every path except the pending-ticket return.
        mainActivity.popAllFunLl.startAnimation(mainActivity.slideInAnim);
    }
}
