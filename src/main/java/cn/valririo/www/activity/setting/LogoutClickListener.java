/*
 * Decides whether logout may go ahead. It refuses with a toast while there are tickets in any of
 * six unsent states, unsent created coupons, handover rows or held receipts. The checks run in
 * that order, and the first one that hits ends the click. When all pass, a cashier with the logout
 * permission goes straight to the confirmation, and any other cashier is sent to
 * ActivityAuthorLogin, whose result comes back to AccountFragment.onActivityResult.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CreateCouponDao;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.TicketDao;

class LogoutClickListener implements View.OnClickListener {
    final AccountFragment fragment;

    LogoutClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // 判断有无未保存的单据，未提交的单据，挂单
        int unUploadedTicketsCount = TicketDao.getInstance().queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?",
                new String[]{"1", "3", "5", "6", "7", "8"}).size();
        if (unUploadedTicketsCount > 0) {
            fragment.showToastFor(fragment.getString(R.string.account_logout_error), 1);
            return;
        }

        int unUploadedCouponCount = CreateCouponDao.getInstance().queryCoupons("sendState=?", new String[]{"0"}).size();
        if (unUploadedCouponCount > 0) {
            fragment.showToastFor(fragment.getString(R.string.account_logout_error), 1);
            return;
        }

        // Any row this handover query returns is enough to block logout.
        int handoverCount = HandoverTable.getInstance().queryHandovers(null, null).size();
        if (handoverCount > 0) {
            fragment.showToastFor(fragment.getString(R.string.account_logout_error), 1);
            return;
        }

        // Held receipts get their own message, separate from the upload error used by the checks
        // above.
        if (GlobalState.hangReceipts.size() > 0) {
            fragment.showToastFor(fragment.getString(R.string.account_logout_hang_error), 1);
            return;
        }

        if (GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620445801L)) {
            // 确认登出
            fragment.settingActivity.showLogoutConfirm();
        } else {
            Intent intent = new Intent(fragment.hostActivity, ActivityAuthorLogin.class);
            intent.putExtra("requestAuthor", 1369619075620445801L);
            // Started from the fragment, so the result is delivered to
            // AccountFragment.onActivityResult, which checks this same request code and permission
            // value.
            fragment.startActivityForResult(intent, 345582);
            fragment.hostActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        }
    }
}
