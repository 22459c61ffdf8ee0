/*
 * On a tap, rewrites inputNumEt with its current text and selects all of it, so the next entry
 * replaces the whole value. An empty field is left alone. Setting the text again reruns that
 * field's watchers.
 */
package cn.valririo.www.activity.main;

import android.view.View;

class PriceFieldSelectClickListener implements View.OnClickListener {
    final ActivityProductManual activity;

    PriceFieldSelectClickListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void onClick(View view) {
        if (activity.inputNumEt.length() > 0) {
            activity.inputNumEt.setText(activity.inputNumEt.getText().toString());
            activity.inputNumEt.selectAll();
        }
    }
}
