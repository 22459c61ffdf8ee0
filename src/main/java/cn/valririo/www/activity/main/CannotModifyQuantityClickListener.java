/*
 * Answers a tap by passing the can_not_mdf_qty string resource to the activity's
 * sendSimpleCommand. The quantity is left untouched.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;

class CannotModifyQuantityClickListener implements View.OnClickListener {
    final ActivityProductManual activity;

    CannotModifyQuantityClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onClick(View view) {
        activity.sendSimpleCommand(R.string.can_not_mdf_qty);
    }
}
