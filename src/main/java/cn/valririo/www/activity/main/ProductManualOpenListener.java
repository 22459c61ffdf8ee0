/*
 * The clicked view is ignored, so one instance can be registered on any number of views of the
 * manual product form with the same effect.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.net2.AppInfo;

class ProductManualOpenListener implements View.OnClickListener {
    final ActivityProductManual activity;

    ProductManualOpenListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    /**
     * Forwards the click to AppInfo.hideKeyboard, passing the activity's selfActivity.
     */
    @Override
    public void onClick(View view) {
        AppInfo.hideKeyboard(activity.selfActivity);
    }
}
