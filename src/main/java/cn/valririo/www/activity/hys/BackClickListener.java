/*
 * Closes the product detail screen with RESULT_CANCELED and no result data.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.view.View;

class BackClickListener implements View.OnClickListener {
    final ActivityHysProductDetail detail;

    BackClickListener(ActivityHysProductDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        detail.setResult(Activity.RESULT_CANCELED);
        detail.exitActivity(0);
    }
}
