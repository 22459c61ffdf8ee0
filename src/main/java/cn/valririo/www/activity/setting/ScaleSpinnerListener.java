/*
 * Shows a hint toast whenever position 2 of the scale spinner is selected; other positions and an
 * empty selection do nothing.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;

class ScaleSpinnerListener implements AdapterView.OnItemSelectedListener {
    final DeviceFragment fragment;

    ScaleSpinnerListener(DeviceFragment paramDeviceFragment) {
        this.fragment = paramDeviceFragment;
    }

    public void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong) {
        // Position 2 is the third spinner entry, counting from 0.
        if (paramInt == 2) {
            this.fragment.showToast(fragment.getString(R.string.ps1_scale_hint));
        }
    }

    public void onNothingSelected(AdapterView<?> paramAdapterView) {
    }
}
