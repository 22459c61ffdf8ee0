/*
 * Shows a warning screen each time hysUseAllProductCb in FunctionSettingFragment is unchecked, by
 * starting ActivityWarning with show_type 1 and the hys_use_all_product_hint text as msg. Checking
 * the box does nothing, and the listener itself never changes the box.
 */
package cn.valririo.www.activity.setting;

import android.content.Intent;
import android.widget.CompoundButton;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;

class WarningCheckListener implements CompoundButton.OnCheckedChangeListener {


    final FunctionSettingFragment settingFragment;

    WarningCheckListener(FunctionSettingFragment settingFragment) {
        this.settingFragment = settingFragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            Intent intent = new Intent(settingFragment.getActivity(), ActivityWarning.class);
            intent.putExtra("show_type", 1);
            intent.putExtra("msg", settingFragment.getString(R.string.hys_use_all_product_hint));
            settingFragment.startActivity(intent);
        }
    }
}
