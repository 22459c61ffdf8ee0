/*
 * Caches an area row's name view and its owning adapter for reuse.
 */
package cn.valririo.www.adapter;

import android.widget.TextView;

class AreaHolder {
    final AreaAdapter adapter;
    TextView nameTv;

    AreaHolder(AreaAdapter adapter) {
        this.adapter = adapter;
    }
}
