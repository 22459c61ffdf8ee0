/*
 * Opens the product request history when no sale is in progress and the logged-in cashier has the
 * required permission; without the permission it goes to author login instead. The panel slide-in
 * starts after every tap.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.product.ActivityProductRequest;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;

class ProductRequestClickListener implements View.OnClickListener {
    final ActivityMain activityMain;

    ProductRequestClickListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onClick(View v) {
        // Refused with the on_dealing message while saleMode is 1 or 6 and products are selected.
        if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6)
                && AppState.posSession.sellingData.selectedProducts.size() > 0) {
            activityMain.sendSimpleCommand(R.string.on_dealing);
        } else {
            if (GlobalState.cashierData.getLoginCashier().hasAuth(1356752396878970742L)) {
                // 跳转到历史出货单列表界面去
                Intent intent = new Intent(activityMain.selfActivity, ActivityProductRequest.class);
                activityMain.startActivityForResult(intent, 2414585);
                activityMain.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else {
                // 跳转到authorLogin界面获取权限
                Intent intent = new Intent(activityMain.selfActivity, ActivityAuthorLogin.class);
                // Login is asked for the same permission id that hasAuth checked above, and 345582
                // is the request code for the author login result.
                intent.putExtra("requestAuthor", 1356752396878970742L);
                activityMain.startActivityForResult(intent, 345582);
                activityMain.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            }

        }
        // Runs for every outcome, whether the tap was refused or not.
        activityMain.popAllFunLl.startAnimation(activityMain.slideInAnim);
    }

}
