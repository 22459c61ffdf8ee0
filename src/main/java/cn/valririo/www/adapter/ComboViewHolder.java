/*
 * Holds the image view and three text views of one combo row, with the ComboGroupAdapter passed to
 * its constructor.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ComboViewHolder {
    final ComboGroupAdapter adapter;

    ImageView imageView;
    TextView nameView;
    TextView priceView;
    TextView countView;

    ComboViewHolder(ComboGroupAdapter adapter) {
        this.adapter = adapter;
    }
}
