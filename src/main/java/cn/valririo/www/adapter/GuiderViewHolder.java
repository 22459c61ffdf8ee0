/*
 * Caches a guider row's name text and radio button so recycled rows skip findViewById lookups.
 */
package cn.valririo.www.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class GuiderViewHolder {
    final GuiderAdapter adapter;
    TextView nameView;
    RadioButton chooseRadio;

    GuiderViewHolder(GuiderAdapter adapter) {
        this.adapter = adapter;
    }
}
