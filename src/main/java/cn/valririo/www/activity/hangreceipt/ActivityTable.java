/*
 * Lets the user pick restaurant tables in an area and hands the choice on, either as an activity
 * result or, in client mode, through HangManager calls on the cart taken from the POS session. The
 * "from" extra sets the flow: 1 shows the only/split/combine mode buttons, and 0 shows the
 * function button and the exchange and combine-pay row. setTableMode records the mode,
 * initTableAdapter turns it into hangType, and hangType then picks the HangManager call for a
 * selection. The click listeners built in bindViews are handed this activity, which opens its
 * package-private fields and methods to them. Picked tables can pass through the people-count
 * popup (request 5869) before being returned.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.adapter.AreaAdapter;
import cn.valririo.www.adapter.TableListAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.receiver.HangTicketReceiver;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ActivityTable extends BaseActivity {

    /**
     * Replaced on every initTableAdapter call by an adapter built for the current area and
     * hangType.
     */
    TableListAdapter tableAdapter;
    ListView listView;
    AreaAdapter areaAdapter;
    /**
     * Not assigned in this class, but openTableCntPop reads its name, so it must be set before
     * that call.
     */
    SdkRestaurantArea area;
    private ImageView returnBtn;
    private TextView titleTv;
    private TextView chooseTitleTv;
    private LinearLayout btnsLayout;
    private TextView hintTv;
    Button onlyTableBtn;
    private Button splitTableBtn;
    private Button combineTableBtn;
    private Button comfirmCombineBtn;
    Button funBtn;

    private GridView gridView;
    private LinearLayout tableFunLayout;
    private View divider;
    Button exchangeBtn;

    private HangTicketReceiver hangTicketReceiver;

    Button combinePayBtn;

    /**
     * Table list from the last count-popup result in client mode, kept so the request 586912
     * branch can reuse it.
     */
    List<SdkRestaurantTable> returnedTables;

    /**
     * Defaults to 1 and is overwritten from the "from" extra in initContent before any view is
     * bound.
     */
    int fromType = 1;

    /**
     * Wraps one table in a list so the count popup gets the same list shape as a multi-table
     * selection.
     */
    final void chooseSingleTable(SdkRestaurantTable table) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(table);
        openTableCntPop(tables);
    }

    /**
     * Skips the count popup and returns the table with a people count of 0.
     */
    final void returnSingleTable(SdkRestaurantTable table) {
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(table);
        DebugLog.logDebug("goBack2Hang111 selectedTables = " + tables);
        returnTables(tables);
    }

    /**
     * Count from the last popup result in client mode, reused together with returnedTables for
     * request 586912.
     */
    private int peopleCount;

    /**
     * Results for request 112231 are handled in onActivityResult: 125 and 9527 close this screen,
     * while 126 and 9529 only refresh the grid.
     */
    final void openHangReceipt(SdkRestaurantTable table) {
        Intent intent = new Intent(selfActivity, ActivityHangReceipt.class);
        intent.putExtra("selectTable", table);
        intent.putExtra("selectedArea", area);
        startActivityForResult(intent, 112231);
        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
    }

    /**
     * Final fields with constant initializers are constant expressions, which is what lets
     * setTableMode use them as switch labels; the first three map to hangType 0 to 2.
     */
    private final int modeNone = -1;
    private final int modeOnlyTable = 0;
    private final int modeSplitTable = 1;
    private final int modeCombineTable = 2;
    private final int modeExchange = 3;
    private final int modeCombinePay = 4;

    /**
     * Starts at modeNone, so in "from" = 1 hangType stays at its previous value until a mode is
     * chosen.
     */
    int selectedMode = modeNone;

    /**
     * 台位处理对象
     */
    private WeakActivityHandler handler;

    /**
     * Must run before the receiver is built in initContent, because HangTicketReceiver is given
     * this handler.
     */
    private void initHandler() {
        handler = new TableHandler(this, selfActivity);
    }


    /**
     * The adapter is set again on every refresh. In "from" = 0 mode the exchange or combine-pay
     * selection is then reapplied to the adapter.
     */
    final void refreshGrid() {
        gridView.setAdapter(tableAdapter);

        // pendingTable and selectedTables live on the activity rather than the adapter, so a new
        // adapter from initTableAdapter gets the same selection.
        if (fromType == 0) {
            if (selectedMode == modeExchange) {
                tableAdapter.selectTable(pendingTable);
            }

            if (selectedMode == modeCombinePay) {
                tableAdapter.setSelectedTables(selectedTables);
            }
        }
    }

    /**
     * Example: "from" = 1 with modeSplitTable gives hangType 1, and "from" = 0 gives 4 whatever
     * the mode; with modeNone or any other "from" value hangType keeps its previous value,
     * initially -1.
     */
    final void initTableAdapter() {
        if (fromType == 1) {
            if (selectedMode == modeOnlyTable) {
                hangType = 0;
            } else if (selectedMode == modeSplitTable) {
                hangType = 1;
            } else if (selectedMode == modeCombineTable) {
                hangType = 2;
            }
        } else if (fromType == 0) {
            hangType = 4;
        }

        tableAdapter = new TableListAdapter(selfActivity, area, hangType);

        // Only widths from 1901 to 1949 pixels, for example 1920, get five columns; other widths
        // keep the layout's column count.
        if (GlobalState.screenWidth > 1900 && GlobalState.screenWidth < 1950) {
            gridView.setNumColumns(5);
        }

        refreshGrid();
    }

    /**
     * Collections.sort reorders the caller's list in place and needs SdkRestaurantTable to be
     * Comparable, or it throws ClassCastException.
     */
    final void openTableCntPop(List<SdkRestaurantTable> tables) {
        Intent intent = new Intent(selfActivity, ActivityTableCntPOP.class);
        intent.putExtra("areaName", area.getName());
        Collections.sort(tables);
        intent.putExtra("sdkRestaurantTables", (Serializable) tables);
        startActivityForResult(intent, 5869);
    }

    /**
     * All three buttons are first reset to their unselected look, so only the chosen one stays
     * highlighted; modeNone and the exchange or combine-pay modes leave all three unselected and
     * the hint unchanged.
     */
    final void setTableMode(int mode) {
        selectedMode = mode;

        int textColor;
        onlyTableBtn.setBackgroundResource(R.drawable.select_left_btn_bg);
        splitTableBtn.setBackgroundResource(R.drawable.select_middle_btn_bg);
        combineTableBtn.setBackgroundResource(R.drawable.select_right_btn_bg);
        onlyTableBtn.setTextColor(getResources().getColorStateList(R.drawable.table_text_bg));
        splitTableBtn.setTextColor(getResources().getColorStateList(R.drawable.table_text_bg));
        combineTableBtn.setTextColor(getResources().getColorStateList(R.drawable.table_text_bg));

        textColor = getResources().getColor(R.color.table_text_down);

        switch (mode) {
            case modeOnlyTable:
                onlyTableBtn.setBackgroundResource(R.drawable.select_left_down_rectangle);
                onlyTableBtn.setTextColor(textColor);
                comfirmCombineBtn.setVisibility(View.GONE);
                hintTv.setText("");
                break;
            case modeSplitTable:
                splitTableBtn.setBackgroundResource(R.drawable.select_middle_down_rectangle);
                splitTableBtn.setTextColor(textColor);
                comfirmCombineBtn.setVisibility(View.GONE);
                hintTv.setText(R.string.table_split_hint);
                break;
            case modeCombineTable:
                combineTableBtn.setBackgroundResource(R.drawable.select_right_down_rectangle);
                combineTableBtn.setTextColor(textColor);
                comfirmCombineBtn.setVisibility(View.VISIBLE);
                hintTv.setText(R.string.table_combine_hint);
                break;
            default:
                break;
        }

        // Runs after the switch so the combine confirm button is also hidden for modes the switch
        // ignores; 2 is modeCombineTable.
        if (mode == 2) {
            comfirmCombineBtn.setVisibility(View.VISIBLE);
        } else {
            comfirmCombineBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 0表示单纯选台，1表示拆台，2表示合台
     */
    int hangType = -1;

    /**
     * Evaluated once, when the activity is created. A later change to functionMode does not affect
     * this instance.
     */
    boolean isClientMode = GlobalState.functionMode == 1;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Screens 600 pixels high or less get the compact layout.
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_table_fragement_600);
        } else {
            setContentView(R.layout.activity_table_fragement);
        }

        // A missing "from" extra keeps flow 1.
        fromType = getIntent().getIntExtra("from", 1);

        // Only this case takes the session cart; otherwise hangTicketSource stays null when it
        // reaches HangManager.
        if (isClientMode && fromType == 1) {
            hangTicketSource = AppState.posSession.sellingData;
        }

        initHandler();

        // Registered here and unregistered in recycle; the receiver reports through the handler
        // built just above.
        hangTicketReceiver = new HangTicketReceiver(handler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.valririo.www.hang_ticket");
        registerReceiver(hangTicketReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        listView = (ListView) findViewById(R.id.listview);
        chooseTitleTv = (TextView) findViewById(R.id.choose_title_tv);
        btnsLayout = (LinearLayout) findViewById(R.id.btns_ll);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        onlyTableBtn = (Button) findViewById(R.id.only_table);
        splitTableBtn = (Button) findViewById(R.id.split_table);
        combineTableBtn = (Button) findViewById(R.id.combine_table);
        comfirmCombineBtn = (Button) findViewById(R.id.comfirm_combine_btn);
        funBtn = (Button) findViewById(R.id.fun_btn);
        gridView = (GridView) findViewById(R.id.gridview);
        divider = findViewById(R.id.devider3);
        tableFunLayout = (LinearLayout) findViewById(R.id.table_fun_ll);
        exchangeBtn = (Button) findViewById(R.id.exchange_btn);
        combinePayBtn = (Button) findViewById(R.id.combine_pay_btn);
    }

    @Override
    protected void bindViews() {
        DebugLog.logDebug("XXXXXX setViews");
        titleTv.getPaint().setFakeBoldText(true);
        // "from" = 0 hides the mode buttons, the hint and the combine confirm and shows the
        // function button; "from" = 1 hides the choose title and the function button; other values
        // keep the layout defaults.
        if (fromType == 0) {
            titleTv.setText(getString(R.string.item_hang));
            btnsLayout.setVisibility(View.GONE);
            hintTv.setVisibility(View.GONE);
            comfirmCombineBtn.setVisibility(View.GONE);
            funBtn.setVisibility(View.VISIBLE);
        } else if (fromType == 1) {
            chooseTitleTv.setVisibility(View.INVISIBLE);
            funBtn.setVisibility(View.GONE);
        }

        returnBtn.setOnClickListener(new TableCancelClickListener(ActivityTable.this));
        listView.setOnItemClickListener(new TableAreaItemClickListener(ActivityTable.this));
        onlyTableBtn.setOnClickListener(new OnlyTableClickListener(ActivityTable.this));
        splitTableBtn.setOnClickListener(new SplitTableClickListener(ActivityTable.this));
        combineTableBtn.setOnClickListener(new CombineTableClickListener(ActivityTable.this));
        funBtn.setOnClickListener(new TableConfirmClickListener(ActivityTable.this));
        comfirmCombineBtn.setOnClickListener(new CombineTableConfirmClickListener(ActivityTable.this));
        gridView.setOnItemClickListener(new TableItemClickListener(ActivityTable.this));

        // The exchange and combine-pay listeners are attached only in flow 0, the only flow that
        // shows their row.
        if (fromType == 0) {
            exchangeBtn.setOnClickListener(new ExchangeTableClickListener(ActivityTable.this));
            combinePayBtn.setOnClickListener(new CombinePayClickListener(ActivityTable.this));

            divider.setVisibility(View.VISIBLE);
            tableFunLayout.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
            tableFunLayout.setVisibility(View.GONE);
        }

        // Checked last, so client mode hides the function row even in flow 0.
        if (isClientMode) {
            divider.setVisibility(View.GONE);
            tableFunLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the three mode buttons are disabled; the grid, area list and function buttons stay
     * active.
     */
    @Override
    protected void markBusy() {
        onlyTableBtn.setEnabled(false);
        splitTableBtn.setEnabled(false);
        combineTableBtn.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        onlyTableBtn.setEnabled(true);
        splitTableBtn.setEnabled(true);
        combineTableBtn.setEnabled(true);
    }

    final void returnTables(List<SdkRestaurantTable> tables) {
        DebugLog.logDebug("goBack2Hang222 selectedTables = " + tables);
        returnSelectedTables(tables, 0);
    }

    /**
     * In client mode the screen stays open with a loading message while HangManager handles the
     * cart; otherwise it finishes with result 978567 carrying "selectedTables" and "cnt".
     */
    private void returnSelectedTables(List<SdkRestaurantTable> tables, int people) {
        DebugLog.logDebug("goBack2Hang333 selectedTables = " + tables);
        if (isClientMode) {
            if (hangType == 0) {
                HangManager.hangTables(hangTicketSource, people, tables);
            } else if (hangType == 1) {
                HangManager.splitTables(hangTicketSource, people, tables);
            } else if (hangType == 2) {
                HangManager.combineTables(hangTicketSource, people, tables);
            }

            showLoadingRes(R.string.client_hanging);
        } else {
            Intent intent = new Intent();
            intent.putExtra("selectedTables", (Serializable) tables);
            intent.putExtra("cnt", people);
            setResult(978567, intent);
            finish();
            overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // ActivityTableCntPOP sets 125 only in finishWithCnt, which always attaches an Intent, so
        // data is not null in these branches.
        if (requestCode == 5869) {
            // Client mode keeps the count and tables in fields so request 586912 can reuse them,
            // then calls HangManager directly instead of returning a result.
            if (isClientMode) {
                if (resultCode == 125) {
                    peopleCount = data.getIntExtra("cnt", 0);
                    returnedTables = (List<SdkRestaurantTable>) data.getSerializableExtra("sdkRestaurantTables");
                    if (hangType == 0) {
                        HangManager.hangTables(hangTicketSource, peopleCount, returnedTables);
                    } else if (hangType == 1) {
                        HangManager.splitTables(hangTicketSource, peopleCount, returnedTables);
                    } else if (hangType == 2) {
                        HangManager.combineTables(hangTicketSource, peopleCount, returnedTables);
                    }

                    showLoadingRes(R.string.client_hanging);
                }
            } else if (resultCode == 125) {
                List<SdkRestaurantTable> tables = (List<SdkRestaurantTable>) data.getSerializableExtra("sdkRestaurantTables");
                returnSelectedTables(tables, data.getIntExtra("cnt", 0));
            }
        } else if (requestCode == 112231) {
            // 125 becomes 978545 and 9527 becomes 978568 for this screen's caller; 126 and 9529
            // keep the screen open and refresh the table cells.
            if (resultCode == 125) {
                DebugLog.logDebug("ActivityHangReceipt Get");
                setResult(978545);
                finish();
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
            } else if (resultCode == 9527) {
                setResult(978568);
                finish();
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
            } else if (resultCode == 126) {
                tableAdapter.notifyDataSetChanged();
            } else if (resultCode == 9529) {
                tableAdapter.notifyDataSetChanged();
            }
        } else if (586912 == requestCode) {
            // Uses the count and tables stored by the last 5869 result; with none stored they are
            // 0 and null.
            if (resultCode == 125) {
                HangManager.splitTables(hangTicketSource, peopleCount, returnedTables);
            }
        }
    }

    /**
     * @param keyCode 点击的key键值
     * @param event   用于判断按键是什么事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes with 126, the same code the count popup uses for close and cancel.
            case android.view.KeyEvent.KEYCODE_BACK:
                setResult(126);
                finish();
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Makes the client-mode handler message go out once, on the first focus gain, not on every
     * focus change.
     */
    private boolean hasFocusHandled = false;

    @Override
    protected void onResume() {
        // Client mode skips the area list and mode reset here; its work starts from
        // onWindowFocusChanged.
        if (!isClientMode) {
            // On the first resume a click on position 0 with a null view goes through the area
            // item listener, selecting the first area; later resumes only refresh the list.
            if (areaAdapter == null) {
                areaAdapter = new AreaAdapter(selfActivity);
                listView.setAdapter(areaAdapter);
                listView.performItemClick(null, 0, 0);
            } else {
                areaAdapter.notifyDataSetChanged();
            }

            // Each resume in flow 1 resets the mode to only-table through the button's own
            // listener.
            if (fromType == 1) {
                onlyTableBtn.performClick();
            }
        }
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !hasFocusHandled) {
            hasFocusHandled = true;
            if (isClientMode) {
                handler.sendEmptyMessage(13226123);
            }
        }
    }

    /**
     *  回收
     */
    @Override
    protected void recycle() {
        // Pending messages are removed before release so none run against the closing activity.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A HangJob of type -9999 is queued on every recycle, whatever the mode.
        HangJob hangJob = new HangJob();
        hangJob.setType(-9999);
        HangClient.enqueue(hangJob);

        // Pairs with the registration in initContent.
        if (hangTicketReceiver != null) {
            unregisterReceiver(hangTicketReceiver);
        }
    }

    /**
     * Passed to every HangManager call here; null unless client mode and "from" = 1.
     */
    CheckoutCart hangTicketSource;
    SdkRestaurantTable pendingTable;
    SdkRestaurantTable currentTable;
    SdkRestaurantTable lastTable;
    /**
     * Starts empty, so refreshGrid never passes null to setSelectedTables from this class.
     */
    List<SdkRestaurantTable> selectedTables = new ArrayList<>();
}
