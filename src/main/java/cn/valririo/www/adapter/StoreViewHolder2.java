package cn.valririo.www.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

/**
 * Caches one GuiderAdapter row's views; stored as that row's tag for reuse.
 */
class StoreViewHolder2 {
    final GuiderAdapter adapter;
    TextView storeNameView;
    RadioButton chooseRadio;

    StoreViewHolder2(GuiderAdapter adapter) {
        this.adapter = adapter;
    }
}
