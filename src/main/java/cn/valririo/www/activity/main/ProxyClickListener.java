/*
 * Passes a click on to guiderSp through its performClick, so tapping this view behaves like
 * tapping guiderSp.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class ProxyClickListener implements View.OnClickListener {
    final ActivityProductManual activity;

    ProxyClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onClick(View view) {
        activity.guiderSp.performClick();
    }
}
