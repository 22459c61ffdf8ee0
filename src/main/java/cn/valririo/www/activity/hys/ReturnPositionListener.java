/*
 * On click, returns the current item position to the caller under the extra "position" with result
 * code 9654, then leaves through exitActivity(0).
 */
package cn.valririo.www.activity.hys;

import android.content.Intent;
import android.view.View;

/**
 * 返回item的监听器
 */
class ReturnPositionListener implements View.OnClickListener {
    final ActivityHysProductDetail activity;

    ReturnPositionListener(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("position",  activity.position);
        activity.setResult(9654,  intent);
        activity.exitActivity(0);
    }
}
