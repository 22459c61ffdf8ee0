package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

class FunctionClickListener implements View.OnClickListener {
    final ActivityMain activityMain;

    FunctionClickListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onClick(View v) {
        // Blocked while saleMode is 1 or 6 with pending items. The panel slides in either way,
        // so the menu closes on every tap.
        if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6)
                && AppState.posSession.sellingData.selectedProducts.size() > 0) {
            activityMain.sendSimpleCommand(R.string.on_dealing);
        } else {
            activityMain.clearMemberInfo();
            activityMain.switchMode(4);
        }
        activityMain.popAllFunLl.startAnimation(activityMain.slideInAnim);
    }
}
