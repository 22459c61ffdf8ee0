/*
 * Holds the name and value TextViews of one handover row. findViews must run before bind, because
 * bind writes into those fields.
 */
package cn.valririo.www.activity.loginout;

import android.view.View;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;

class HandoverViewHolder {
    final HandoverAdapter adapter;

    HandoverViewHolder(HandoverAdapter adapter) {
        this.adapter = adapter;
    }

    TextView nameView;
    TextView valueView;

    public void bind(String name, String value) {
        nameView.setText(name);
        valueView.setText(value);
        // Text size is set on every bind from the screen height: 600 or less gives 24, and
        // anything taller, such as 720, gives 28.
        if (GlobalState.screenHeight <= 600) {
            nameView.setTextSize(24);
            valueView.setTextSize(24);
        } else {
            nameView.setTextSize(28);
            valueView.setTextSize(28);
        }
    }

    public void findViews(View convertView) {
        nameView = (TextView) convertView.findViewById(R.id.name_tv);
        valueView = (TextView) convertView.findViewById(R.id.value_tv);
    }
}
