/*
 * On a tap, rewrites priceEt with its own text and selects all of it, so the next entry replaces
 * the whole value. An empty field is left alone. Setting the text again also reruns any watchers
 * on priceEt.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class DiscountFieldSelectClickListener implements View.OnClickListener {
    final ActivityProductManual activity;

    DiscountFieldSelectClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onClick(View view) {
        if (activity.priceEt.length() > 0) {
            activity.priceEt.setText(activity.priceEt.getText().toString());
            activity.priceEt.selectAll();
        }
    }
}
