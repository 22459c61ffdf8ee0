/*
 * Forwards a click on the attached view to the popup's checkBox through performClick, toggling it
 * as a direct tap would.
 */
package cn.valririo.www.activity.loginout;

import android.view.View;

class RevolvingPopClickListener implements View.OnClickListener {
    final ActivityRevolvingPOP pop;

    RevolvingPopClickListener(ActivityRevolvingPOP pop) {
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        pop.checkBox.performClick();
    }
}
