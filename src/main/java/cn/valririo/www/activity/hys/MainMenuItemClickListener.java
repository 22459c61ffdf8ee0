/*
 * Routes taps on the main menu's entries 0, 1 and 2 to handover or exit, receipts, and settings.
 * Each route is gated by any sale in progress, by GlobalState.functionMode and by the logged-in
 * cashier's rights. When a direct route is not allowed, the code opens ActivityAuthorLogin for
 * result 345582, passing a requestAuthor code for the protected action. Whatever branch runs,
 * including an id that no case handles, the menu popup is dismissed at the end; only a negative id
 * returns early and leaves it open.
 */
package cn.valririo.www.activity.hys;

import android.content.Intent;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.loginout.ActivityHandover;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.view.OnItemMaybeClickListener;

class MainMenuItemClickListener extends OnItemMaybeClickListener {
    final ActivityHysMain mainActivity;

    MainMenuItemClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    protected void onItemMaybeClick(int itemId) {
        // A negative id means no item was hit. Returning here also skips the dismiss at the end,
        // so the popup stays open.
        if (itemId < 0) {
            return;
        }
        Intent intent;
        switch (itemId) {
            case 0:
                // In sale modes 1 and 6, a cart holding products blocks leaving the screen, and
                // the user gets the on-dealing message instead.
                if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) && AppState.posSession.sellingData.selectedProducts.size() > 0) {
                    mainActivity.sendSimpleCommand(R.string.on_dealing);
                } else if (GlobalState.functionMode != 3 && GlobalState.functionMode != 4) {
                    // A cashier without this right is only offered the exit confirm, dialog 6. A
                    // cashier with it gets ActivityHandover, opened for result 7360.
                    if (!GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620681065L)) {
                        mainActivity.showConfirmDialog(6, mainActivity.getString(R.string.comfirm_exit));
                    } else {
                        intent = new Intent(mainActivity.selfActivity, ActivityHandover.class);
                        mainActivity.startActivityForResult(intent, 7360);
                        mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                } else {
                    intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                    intent.putExtra("requestAuthor", 1369619075620681065L);
                    mainActivity.startActivityForResult(intent, 345582);
                    mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                }

                break;
            case 1:
                // Mode 4 requires author login for receipts before any cart check is made. Every
                // other mode, including 3, goes through the usual cart check.
                if (GlobalState.functionMode == 4) {
                    intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                    intent.putExtra("requestAuthor", 1377242648924369935L);
                    mainActivity.startActivityForResult(intent, 345582);
                    mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                } else if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) && AppState.posSession.sellingData.selectedProducts.size() > 0) {
                    mainActivity.sendSimpleCommand(R.string.on_dealing);
                } else {
                    intent = new Intent(mainActivity.selfActivity, ActivityReceipt.class);
                    mainActivity.startActivity(intent);
                    mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                }
                break;
            case 2:
                if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) && AppState.posSession.sellingData.selectedProducts.size() > 0) {
                    mainActivity.sendSimpleCommand(R.string.on_dealing);
                } else if (GlobalState.functionMode != 3 && GlobalState.functionMode != 4) {
                    // A getAuthBackend() value of 1 lets the cashier open ActivitySetting
                    // directly, with from=1 and result 990. Any other value requires author login
                    // first.
                    if (GlobalState.cashierData.getLoginCashier().getAuthBackend() != 1) {
                        intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1369619075620940667L);
                        mainActivity.startActivityForResult(intent, 345582);
                        mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    } else {
                        intent = new Intent(mainActivity.selfActivity, ActivitySetting.class);
                        intent.putExtra("from", 1);
                        mainActivity.startActivityForResult(intent, 990);
                        mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                } else {
                    intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
                    intent.putExtra("requestAuthor", 1369619075620940667L);
                    mainActivity.startActivityForResult(intent, 345582);
                    mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                }
        }

        // Reached for every id from 0 upward, including ids that no case handles.
        mainActivity.menuPopup.dismiss();
    }
}
