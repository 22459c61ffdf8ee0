/*
 * Caches the seven views of one table cell so TableListAdapter can rebind a recycled cell without
 * repeated lookups.
 */
package cn.valririo.www.adapter;

import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

class TableViewHolder {
        LinearLayout rootLayout;
        TextView nameText;
        LinearLayout info2Layout;
        TextView cntText;
        TextView timeText;
        TextView amountText;
        CheckBox checkBox;
    }
