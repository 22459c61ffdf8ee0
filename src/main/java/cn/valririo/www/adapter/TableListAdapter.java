/*
 * Lays out the tables of one restaurant area as cells whose background, text colors and info line
 * depend on the adapter-wide type and on each table's show state. The selection state has three
 * parts: a single table set by selectTable, a list passed to setSelectedTables, and a per-position
 * checked array flipped by toggleChecked. Each setter calls notifyDataSetChanged so getView
 * repaints with the new state. getView first applies the styling for the type, then overwrites it
 * for tables in SHOW_STATE_NONE. An area with no tables yields one placeholder row.
 */
package cn.valririo.www.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TableListAdapter extends BaseAdapter {

    /**
     * Screen variant fixed at construction; getView has rules for 0, 1, 2 and 4, and any other
     * value reaches only the free-table block.
     */
    private int type;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private SdkRestaurantArea restaurantArea;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set by selectTable; a table equal to it gets the selected background, and only in type 4.
     */
    private SdkRestaurantTable selectedTable;
    /**
     * Starts empty; setSelectedTables replaces it with the caller's list itself, and type 4 marks
     * any table it contains as selected.
     */
    private List<SdkRestaurantTable> selectedTables;
    /**
     * One checked flag per position, sized once to the table count at construction; toggleChecked
     * flips entries and type 2 shows them on free tables.
     */
    private boolean[] checkedStates;
    /**
     * The three colors are resolved once in the constructor: down for inactive cells, up for
     * active ones, and title for the amount on active cells.
     */
    private int downTextColor;
    private int upTextColor;
    private int titleColor;


    public TableListAdapter(Context context, SdkRestaurantArea restaurantArea, int type) {
        this.context = context;
        this.type = type;
        if (this.restaurantArea == null || !this.restaurantArea.equals(restaurantArea)) {
            this.restaurantArea = restaurantArea;
        }

        // The area and its table list must be non-null, since size() is called on the list right
        // away.
        sdkRestaurantTables = restaurantArea.getSdkRestaurantTables();

        DebugLog.logDebug("XXXXX sdkRestaurantTables.size = " + sdkRestaurantTables.size());
        for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
            DebugLog.logDebug("XXXX sdkRestaurantTable = " + sdkRestaurantTable);
        }

        checkedStates = new boolean[sdkRestaurantTables.size()];
        DebugLog.logDebug("checkTables");

        Resources res = context.getResources();
        downTextColor = res.getColor(R.color.table_text_down);
        upTextColor = res.getColor(R.color.table_text_up);
        titleColor = res.getColor(R.color.title_color);

        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedTables = new ArrayList<SdkRestaurantTable>();
    }

    /**
     * A people count of 0 leaves the count blank, and 4 gives 4 plus the people suffix. The
     * datetime is split on spaces and the first five characters of the second piece are kept, so a
     * time part "18:45:30" becomes "18:45". Text with no space gives a blank, and a second piece
     * shorter than five characters throws StringIndexOutOfBoundsException. Only amounts above zero
     * show, with the currency symbol in front; null, zero or negative leave it blank.
     */
    private void fillTableInfo(TableViewHolder holder, SdkRestaurantTable sdkRestaurantTable) {
        int cnt = sdkRestaurantTable.getCnt();
        holder.cntText.setText(cnt == 0 ? "" : cnt + context.getString(R.string.people_str));
        String datetime = sdkRestaurantTable.getDatetime();
        if (datetime == null || datetime.equals("")) {
            datetime = "";
        } else {
            String[] dateTimes = datetime.split(" ");
            if (dateTimes.length > 1) {
                datetime = dateTimes[1].substring(0, 5);
            } else {
                datetime = "";
            }
        }
        holder.timeText.setText(datetime);

        BigDecimal amount0 = sdkRestaurantTable.getAmount();
        DebugLog.logDebug("YYYYYYY amount = " + amount0);
        String amount0Str = "";
        if (amount0 != null && amount0.compareTo(BigDecimal.ZERO) > 0) {
            amount0Str = UiStrings.currencySymbol + DecimalUtil.toStringOrZero(amount0);
        }
        holder.amountText.setText(amount0Str);
    }

    /**
     * Keeps the list passed, not a copy; null is accepted because getView checks for it.
     */
    public void setSelectedTables(List<SdkRestaurantTable> selectedTables) {
        this.selectedTables = selectedTables;
        notifyDataSetChanged();
    }

    /**
     * A position at or beyond the table count from construction throws
     * ArrayIndexOutOfBoundsException.
     */
    public void toggleChecked(int position) {
        checkedStates[position] = !checkedStates[position];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows; an empty one still gives 1, so getView can show the
        // placeholder row.
        int count = 0;
        if (sdkRestaurantTables != null) {
            count = sdkRestaurantTables.size();
            if (count == 0) {
                count = 1;
            }
        }

        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // True only in the empty-list case from getCount. The placeholder carries no holder tag,
        // so a view recycled from it reaches the null-tag branch below.
        if (getCount() == 1 && sdkRestaurantTables.size() == 0) {
            convertView = inflater.inflate(R.layout.empty_receipt_list, null);
            convertView.setMinimumHeight(38);
        } else {

            SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(position);

            DebugLog.logDebug("sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());

            TableViewHolder holder;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_table_list, null);
                convertView.setMinimumHeight(38);
                holder = new TableViewHolder();
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_ll);
                holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                holder.cntText = (TextView) convertView.findViewById(R.id.cnt_tv);
                holder.info2Layout = (LinearLayout) convertView.findViewById(R.id.info2_ll);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                holder.amountText = (TextView) convertView.findViewById(R.id.amount_tv);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                convertView.setTag(holder);
            } else {
                holder = (TableViewHolder) convertView.getTag();
                // A view without a holder, such as the placeholder, is replaced by a new table
                // cell.
                if (holder == null) {
                    convertView = inflater.inflate(R.layout.item_table_list, null);
                    convertView.setMinimumHeight(38);
                    holder = new TableViewHolder();
                    holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_ll);
                    holder.nameText = (TextView) convertView.findViewById(R.id.name_tv);
                    holder.cntText = (TextView) convertView.findViewById(R.id.cnt_tv);
                    holder.info2Layout = (LinearLayout) convertView.findViewById(R.id.info2_ll);
                    holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
                    holder.amountText = (TextView) convertView.findViewById(R.id.amount_tv);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
                    convertView.setTag(holder);
                }
            }


            holder.nameText.setText(sdkRestaurantTable.getName());

            // Within each type the blocks below handle SINGLE, SPLIT and COMBINE; NONE is styled
            // after them.
            int ss = sdkRestaurantTable.getShowState();
            // Type 0: every occupied state uses the disabled background and down colors, and the
            // checkbox is hidden.
            if (type == 0) {
                if (ss == SdkRestaurantTable.SHOW_STATE_SINGLE) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    fillTableInfo(holder, sdkRestaurantTable);
                    holder.nameText.setTextColor(downTextColor);
                    holder.cntText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.amountText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                } else if (ss == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    int cnt = sdkRestaurantTable.getCnt();
                    holder.cntText.setText(cnt == 0 ? "" : cnt + context.getString(R.string.people_str));
                    holder.timeText.setText(context.getString(R.string.table_split_btn));
                    holder.amountText.setText("");
                    holder.nameText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                } else if (ss == SdkRestaurantTable.SHOW_STATE_COMBINE) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    holder.cntText.setText("");
                    if (sdkRestaurantTable.getIsHost()) {
                        fillTableInfo(holder, sdkRestaurantTable);
                    } else {
                        holder.cntText.setText("");
                        holder.timeText.setText(context.getString(R.string.combine_to) + sdkRestaurantTable.getCombineMsg());
                        holder.amountText.setText("");
                    }
                    holder.amountText.setText("");
                    holder.nameText.setTextColor(downTextColor);
                    holder.cntText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.amountText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                }
                holder.checkBox.setVisibility(View.GONE);
            } else if (type == 1) {
                if (ss == SdkRestaurantTable.SHOW_STATE_SINGLE) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_up_rectangle));
                    fillTableInfo(holder, sdkRestaurantTable);
                    holder.nameText.setTextColor(upTextColor);
                    holder.cntText.setTextColor(upTextColor);
                    holder.timeText.setTextColor(upTextColor);
                    holder.amountText.setTextColor(titleColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                } else if (ss == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_up_rectangle));
                    int cnt = sdkRestaurantTable.getCnt();
                    holder.cntText.setText(cnt == 0 ? "" : cnt + context.getString(R.string.people_str));
                    holder.timeText.setText(context.getString(R.string.table_split_btn));
                    holder.amountText.setText("");
                    holder.nameText.setTextColor(upTextColor);
                    holder.timeText.setTextColor(upTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                } else if (ss == SdkRestaurantTable.SHOW_STATE_COMBINE) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    holder.cntText.setText("");
                    if (sdkRestaurantTable.getIsHost()) {
                        fillTableInfo(holder, sdkRestaurantTable);
                    } else {
                        holder.cntText.setText("");
                        holder.timeText.setText(context.getString(R.string.combine_to) + sdkRestaurantTable.getCombineMsg());
                        holder.amountText.setText("");
                    }

                    holder.amountText.setText("");
                    holder.nameText.setTextColor(downTextColor);
                    holder.cntText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.amountText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                }
                holder.checkBox.setVisibility(View.GONE);
            } else if (type == 2) {
                if (ss == SdkRestaurantTable.SHOW_STATE_SINGLE) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    fillTableInfo(holder, sdkRestaurantTable);
                    holder.nameText.setTextColor(downTextColor);
                    holder.cntText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.amountText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                } else if (ss == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    int cnt = sdkRestaurantTable.getCnt();
                    holder.cntText.setText(cnt == 0 ? "" : cnt + context.getString(R.string.people_str));
                    holder.timeText.setText(context.getString(R.string.table_split_btn));
                    holder.amountText.setText("");
                    holder.nameText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);

                } else if (ss == SdkRestaurantTable.SHOW_STATE_COMBINE) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    holder.cntText.setText("");
                    if (sdkRestaurantTable.getIsHost()) {
                        fillTableInfo(holder, sdkRestaurantTable);
                    } else {
                        holder.cntText.setText("");
                        holder.timeText.setText(context.getString(R.string.combine_to) + sdkRestaurantTable.getCombineMsg());
                        holder.amountText.setText("");
                    }

                    holder.amountText.setText("");
                    holder.nameText.setTextColor(downTextColor);
                    holder.cntText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.amountText.setTextColor(downTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                }
                holder.checkBox.setVisibility(View.GONE);
            } else if (type == 4) {
                if (ss == SdkRestaurantTable.SHOW_STATE_SINGLE) {
                    fillTableInfo(holder, sdkRestaurantTable);
                    holder.nameText.setTextColor(upTextColor);
                    holder.cntText.setTextColor(upTextColor);
                    holder.timeText.setTextColor(upTextColor);
                    holder.amountText.setTextColor(titleColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);

                    // Selected when equal to selectedTable or contained in selectedTables, both
                    // tested with equals; either source alone is enough.
                    if ((selectedTable != null && selectedTable.equals(sdkRestaurantTable))
                            || (selectedTables != null && selectedTables.size() > 0 && selectedTables.contains(sdkRestaurantTable))) {
                        holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_select_rectangle));
                    } else {
                        holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_up_rectangle));
                    }
                } else if (ss == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_up_rectangle));
                    int cnt = sdkRestaurantTable.getCnt();
                    holder.cntText.setText(cnt == 0 ? "" : cnt + context.getString(R.string.people_str));
                    holder.timeText.setText(context.getString(R.string.table_split_btn));
                    holder.amountText.setText("");
                    holder.nameText.setTextColor(upTextColor);
                    holder.timeText.setTextColor(upTextColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);
                } else if (ss == SdkRestaurantTable.SHOW_STATE_COMBINE) {
                    // Unlike types 0 to 2, a combined host keeps the amount from fillTableInfo
                    // here, because nothing clears it afterwards.
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_up_rectangle));
                    if (sdkRestaurantTable.getIsHost()) {
                        fillTableInfo(holder, sdkRestaurantTable);
                    } else {
                        holder.cntText.setText("");
                        holder.timeText.setText(context.getString(R.string.combine_to) + sdkRestaurantTable.getCombineMsg());
                        holder.amountText.setText("");
                    }

                    holder.nameText.setTextColor(upTextColor);
                    holder.cntText.setTextColor(upTextColor);
                    holder.timeText.setTextColor(upTextColor);
                    holder.amountText.setTextColor(titleColor);
                    holder.info2Layout.setVisibility(View.VISIBLE);


                }
                holder.checkBox.setVisibility(View.GONE);
            }
            // Free tables get the no-customer text and a blank time and amount. info2 is INVISIBLE
            // rather than GONE, so it still takes up its space in the cell.
            if (ss == SdkRestaurantTable.SHOW_STATE_NONE) {
                holder.cntText.setText(context.getString(R.string.table_no_customer));
                holder.timeText.setText("");
                holder.amountText.setText("");
                holder.info2Layout.setVisibility(View.INVISIBLE);
                // Types 1 and 4 show free tables as disabled; every other type, 0 and 2 included,
                // shows them as active.
                if (type == 4 || type == 1) {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_disable_rectangle));
                    holder.nameText.setTextColor(downTextColor);
                    holder.cntText.setTextColor(downTextColor);
                    holder.timeText.setTextColor(downTextColor);
                    holder.amountText.setTextColor(downTextColor);
                    holder.checkBox.setVisibility(View.GONE);
                } else {
                    holder.rootLayout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.table_up_rectangle));
                    holder.nameText.setTextColor(upTextColor);
                    holder.cntText.setTextColor(upTextColor);
                    holder.timeText.setTextColor(upTextColor);
                    holder.amountText.setTextColor(upTextColor);

                    if (type == 2) {
                        // Only type 2 shows the checkbox, set from checkedStates at this position;
                        // in type 0 the block above has already hidden it.
                        holder.checkBox.setChecked(checkedStates[position]);
                        holder.checkBox.setVisibility(View.VISIBLE);
                    }
                }
            }


            // Every table cell ends with a minimum height of 80, overriding the 38 set at
            // inflation; only the placeholder keeps 38.
            convertView.setMinimumHeight(80);
        }

        return convertView;
    }

    /**
     * Replaces the single selection and repaints; null clears it, while selectedTables still
     * applies.
     */
    public void selectTable(SdkRestaurantTable sdkRestaurantTable) {
        this.selectedTable = sdkRestaurantTable;
        notifyDataSetChanged();
    }

    /**
     * Returns the internal array itself, so the caller reads, and any writes change, the same
     * flags getView uses.
     */
    public boolean[] getCheckedStates() {
        return checkedStates;
    }
}
