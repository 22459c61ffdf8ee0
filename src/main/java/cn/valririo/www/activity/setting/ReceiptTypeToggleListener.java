/*
 * Switches the fragment between two layouts when the box changes. Checked shows netKitchenLl and
 * hides oldKitchenLl, unchecked does the reverse, so exactly one of the two is visible after each
 * change. GONE means the hidden one takes no space.
 */
package cn.valririo.www.activity.setting;

import android.view.View;
import android.widget.CompoundButton;

class ReceiptTypeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final KitchenPrinterFragment fragment;

    ReceiptTypeToggleListener(KitchenPrinterFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            fragment.oldKitchenLl.setVisibility(View.GONE);
            fragment.netKitchenLl.setVisibility(View.VISIBLE);
        } else {
            fragment.netKitchenLl.setVisibility(View.GONE);
            fragment.oldKitchenLl.setVisibility(View.VISIBLE);
        }
    }
}
