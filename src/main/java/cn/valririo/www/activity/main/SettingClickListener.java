/*
 * Routes a tap on settings. It is refused while saleMode is 1 or 6 with selected items. Otherwise
 * it goes either to author login or straight to the settings screen, depending on functionMode and
 * the cashier's backend flag. The panel slide-in starts after every tap.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;

class SettingClickListener implements View.OnClickListener {
    final ActivityMain activityMain;

    SettingClickListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onClick(View v) {
        if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6)
                && AppState.posSession.sellingData.selectedProducts.size() > 0) {
            activityMain.sendSimpleCommand(R.string.on_dealing);
        } else {
            // With functionMode 3 or 4, settings always require author login, whatever the
            // cashier's backend flag.
            if (GlobalState.functionMode == 3
                    || GlobalState.functionMode == 4) {
                Intent intent = new Intent(activityMain.selfActivity, ActivityAuthorLogin.class);
                // This intent is the same as the one in the else branch below, so both paths reach
                // author login in the same way.
                intent.putExtra("requestAuthor", 1369619075620940667L);
                activityMain.startActivityForResult(intent, 345582);
                activityMain.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            } else {

                // Only authBackend equal to 1 opens settings directly, with from=1 and request
                // code 990; any other value, including 0, goes through author login.
                if (GlobalState.cashierData.getLoginCashier().getAuthBackend() == 1) {

                    Intent intent = new Intent(activityMain.selfActivity, ActivitySetting.class);
                    intent.putExtra("from", 1);
                    activityMain.startActivityForResult(intent, 990);
                    activityMain.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);

                } else {
                    Intent intent = new Intent(activityMain.selfActivity, ActivityAuthorLogin.class);
                    intent.putExtra("requestAuthor", 1369619075620940667L);
                    activityMain.startActivityForResult(intent, 345582);
                    activityMain.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);

                }


            }

        }
        // Closes the panel whether the tap was refused or handled.
        activityMain.popAllFunLl.startAnimation(activityMain.slideInAnim);
    }
}
