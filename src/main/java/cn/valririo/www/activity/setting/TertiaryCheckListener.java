/*
 * Checking this box unchecks the video box of AdSettingFragment, keeping the two exclusive.
 * Unchecking it changes nothing and only logs the new state.
 */
package cn.valririo.www.activity.setting;

import android.widget.CompoundButton;

import cn.valririo.www.log.DebugLog;

class TertiaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AdSettingFragment fragment;

    TertiaryCheckListener(AdSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            fragment.useVideoCb.setChecked(false);
        }
        DebugLog.logDebug("3333 b = " + b);
    }
}
