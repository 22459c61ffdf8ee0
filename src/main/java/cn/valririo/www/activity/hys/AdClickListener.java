/*
 * Closes the ad screen on any click by calling exitActivity with 0 on the activity it holds.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

/**
 * 广告单击事件监听器
 */
class AdClickListener implements View.OnClickListener {
    final ActivityHysAD activity;

    /**
     * 构造器
     */
    AdClickListener(ActivityHysAD activity) {
        this.activity = activity;
    }

    /**
     * 单击事件处理逻辑
     * 退出
     */
    @Override
    public void onClick(View v) {
        activity.exitActivity(0);
    }
}
