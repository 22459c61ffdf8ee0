/*
 * Handles a click that, in functionMode 4, always requests permission 1377242648924369935 through
 * ActivityAuthorLogin. In any other functionMode it opens ActivityReceipt when no sale is in
 * progress. popAllFunLl is animated on every path.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;

class ReceiptClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    ReceiptClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        // functionMode 4 always asks for authorisation, ahead of the pending check and without
        // looking at the cashier's own permissions.
        if (GlobalState.functionMode == 4) {
            Intent intent = new Intent(mainActivity.selfActivity, ActivityAuthorLogin.class);
            intent.putExtra("requestAuthor", 1377242648924369935L);
            mainActivity.startActivityForResult(intent, 345582);
            mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else if (AppState.posSession.saleMode != 1 && AppState.posSession.saleMode != 6
                || AppState.posSession.sellingData.selectedProducts.size() <= 0) {
            // Member info is cleared first, and ActivityReceipt is started with startActivity, so
            // no result comes back. During a sale in saleMode 1 or 6 with selected products,
            // on_dealing is shown instead.
            mainActivity.clearMemberInfo();
            mainActivity.startActivity(new Intent(mainActivity.selfActivity, ActivityReceipt.class));
            mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
        } else {
            mainActivity.sendSimpleCommand(R.string.on_dealing);
        }
        mainActivity.popAllFunLl.startAnimation(mainActivity.slideInAnim);
    }
}
