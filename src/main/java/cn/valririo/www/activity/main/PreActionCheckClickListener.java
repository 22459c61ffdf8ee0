/*
 * Returns ActivityMain to mode 0 from saleMode 2 to 6 only when that mode's list is empty;
 * otherwise it shows that mode's message and stays put. saleMode 3 checks
 * posSession.checkedProducts, while 2, 4, 5 and 6 check sellingData.selectedProducts. Any other
 * saleMode, including 0 and 1, ignores the click.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;

class PreActionCheckClickListener implements View.OnClickListener {
    final ActivityMain mainActivity;

    PreActionCheckClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        // For example, saleMode 2 with one selected product shows return_first and stays in mode
        // 2, while saleMode 2 with none calls switchMode(0).
        if (AppState.posSession.saleMode == 3) {
            // Only checkedProducts is looked at here, so selected sale lines in sellingData do not
            // stop saleMode 3 from leaving.
            if (AppState.posSession.checkedProducts.size() == 0) {
                mainActivity.switchMode(0);
            } else {
                // functionMode 4 gets its own wording for the same refusal.
                if (GlobalState.functionMode == 4) {
                    mainActivity.sendSimpleCommand(R.string.check_zero_first);
                } else {
                    mainActivity.sendSimpleCommand(R.string.check_first);
                }
            }
        } else if (AppState.posSession.saleMode == 2) {
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                mainActivity.switchMode(0);
            } else {
                mainActivity.sendSimpleCommand(R.string.return_first);
            }
        } else if (AppState.posSession.saleMode == 4) {
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                mainActivity.switchMode(0);
            } else {
                mainActivity.sendSimpleCommand(R.string.flow_first);
            }
        } else if (AppState.posSession.saleMode == 5) {
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                mainActivity.switchMode(0);
            } else {
                mainActivity.sendSimpleCommand(R.string.request_first);
            }
        } else if (AppState.posSession.saleMode == 6) {
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                mainActivity.switchMode(0);
            } else {
                mainActivity.sendSimpleCommand(R.string.hang_add_first);
            }
        }
    }
}
