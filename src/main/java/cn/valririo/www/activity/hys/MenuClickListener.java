/*
 * Opens the main menu popup from the menu button, unless the cart already holds products, in which
 * case it shows the on-dealing message instead. Unlike the menu entries, this check ignores the
 * sale mode.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

class MenuClickListener implements View.OnClickListener {
    final ActivityHysMain mainActivity;

    MenuClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onClick(View view) {
        if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
            mainActivity.sendSimpleCommand(R.string.on_dealing);
        } else {
            mainActivity.showMenuPopup();
        }
    }
}
