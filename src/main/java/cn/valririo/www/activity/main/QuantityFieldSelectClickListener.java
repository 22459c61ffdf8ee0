/*
 * On a tap, rewrites discountEt with its own text and selects all of it, so the next entry
 * replaces the whole value. An empty field is left as is. Setting the text again reruns
 * discountEt's watchers.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class QuantityFieldSelectClickListener implements View.OnClickListener {
    final ActivityProductManual activity;

    QuantityFieldSelectClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onClick(View view) {
        if (activity.discountEt.length() > 0) {
            activity.discountEt.setText(activity.discountEt.getText().toString());
            activity.discountEt.selectAll();
        }
    }
}
