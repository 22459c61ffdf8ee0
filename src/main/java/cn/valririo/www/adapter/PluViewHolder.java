/*
 * Caches a grid cell's image, name, price and count views and its root layout, found once per
 * inflation, plus the owning PluGridAdapter.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class PluViewHolder {
    final PluGridAdapter adapter;

    ImageView imageView;
    TextView nameView;
    TextView priceView;
    TextView countView;
    RelativeLayout rootLayout;

    PluViewHolder(PluGridAdapter adapter) {
        this.adapter = adapter;
    }
}
