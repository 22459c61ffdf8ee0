/*
 * Checking this box unchecks the video box of AdSettingFragment, so video is never checked
 * together with it. Unchecking it does nothing except log the new state.
 */
package cn.valririo.www.activity.setting;

import android.widget.CompoundButton;

import cn.valririo.www.log.DebugLog;

class SecondaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AdSettingFragment fragment;

    SecondaryCheckListener(AdSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            fragment.useVideoCb.setChecked(false);
        }
        DebugLog.logDebug("2222 b = " + b);
    }
}
