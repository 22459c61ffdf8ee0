/*
 * Keeps the ad choices exclusive: checking this box unchecks the picture and voice boxes of
 * AdSettingFragment. Unchecking it changes nothing else and only logs the new state.
 */
package cn.valririo.www.activity.setting;

import android.widget.CompoundButton;

import cn.valririo.www.log.DebugLog;

class PrimaryCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AdSettingFragment fragment;

    PrimaryCheckListener(AdSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) {
            fragment.usePictureCb.setChecked(false);
            fragment.useVoiceCb.setChecked(false);
        }
        DebugLog.logDebug("1111 b = " + b);
    }
}
