package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

class CashierActionClickListener implements View.OnClickListener {
    final ActivityMain activityMain;

    CashierActionClickListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onClick(View v) {
        // Stock taking is refused while saleMode is 1 or 6 and items are pending. The panel
        // closes either way.
        if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6)
                && AppState.posSession.sellingData.selectedProducts.size() > 0) {
            activityMain.sendSimpleCommand(R.string.on_dealing);
        } else {
            activityMain.stockTakingPresenter.queryProduceConfig();
        }
        activityMain.popAllFunLl.startAnimation(activityMain.slideInAnim);
    }
}
