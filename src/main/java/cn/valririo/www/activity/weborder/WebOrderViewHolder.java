/*
 * Caches the three text views and state icon of one order row, stored as the row view's tag.
 */
package cn.valririo.www.activity.weborder;

import android.widget.ImageView;
import android.widget.TextView;

class WebOrderViewHolder {
    TextView infoText;
    TextView commentText;
    TextView datetimeText;
    ImageView stateImage;

    final WebOrderAdapter adapter;

    WebOrderViewHolder(WebOrderAdapter adapter) {
        this.adapter = adapter;
    }
}
