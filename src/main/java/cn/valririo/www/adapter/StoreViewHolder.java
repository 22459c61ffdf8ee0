/*
 * Caches a user row's company name text and radio button, plus the owning StoreListAdapter.
 */
package cn.valririo.www.adapter;

import android.widget.RadioButton;
import android.widget.TextView;

class StoreViewHolder {
    final StoreListAdapter adapter;

    TextView nameView;
    RadioButton chooseRadio;

    StoreViewHolder(StoreListAdapter adapter) {
        this.adapter = adapter;
    }
}
