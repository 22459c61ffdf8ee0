/*
 * Answers the clear-cart button by asking the main activity for confirm dialog 7 with the clear
 * prompt, but only when resultPlus holds at least one line.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

class ClearCartClickListener implements View.OnClickListener {
    final ActivityHysMain mainActivity;

    ClearCartClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        // A null or empty resultPlus means there is nothing to clear, so the tap does nothing.
        if (AppState.posSession.sellingData.resultPlus != null && AppState.posSession.sellingData.resultPlus.size() > 0) {
            mainActivity.showConfirmDialog(7, mainActivity.getString(R.string.comfirm_clear));
        }
    }
}
