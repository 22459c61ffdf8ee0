/*
 * Ignores the clicked view and calls the fragment's stopScanMode directly.
 */
package cn.valririo.www.activity.main;

import android.view.View;

/**
 * 条码扫描模式停止点击事件
 *
 */
class MainActionClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    MainActionClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.stopScanMode();
    }


}
