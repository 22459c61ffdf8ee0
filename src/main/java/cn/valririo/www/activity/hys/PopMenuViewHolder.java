/*
 * Fills one pop-up menu row from the adapter's titles and icons arrays and remembers the position
 * it shows; it starts at -1, so the first bind always runs.
 */
package cn.valririo.www.activity.hys;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;

class PopMenuViewHolder {
    final PopMenuAdapter adapter;
    int position;

    ImageView icon;
    TextView label;

    PopMenuViewHolder(PopMenuAdapter adapter) {
        this.adapter = adapter;
        this.position = -1;
    }

    public void findViews(View convertView) {
        icon = (ImageView) convertView.findViewById( R.id.picture);
        label = (TextView) convertView.findViewById( R.id.name_tv);
    }

    /**
     * findViews must run first, because label and icon start out null.
     */
    public void bind(int position) {
        label.setText(adapter.titles[position]);
        icon.setImageResource(adapter.icons[position]);

        this.position = position;
    }
}
