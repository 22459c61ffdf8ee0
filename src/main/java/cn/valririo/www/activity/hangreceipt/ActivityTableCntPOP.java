/*
 * Asks how many people sit at one or more tables and returns that count with the tables to the
 * caller. The table list and area name come in as extras, and a NumericKeypad reports keys through
 * TableCntInputHandler. The left button reads cntTv: a count other than blank or "0" leaves with
 * result 125 carrying "cnt" and the same list, while the right button, close and back leave with
 * 126. Ticking the checkbox clears the need-table-count flag in both AppSettings and GlobalState.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.NumInputBuffer;
import cn.valririo.www.activity.keyboard.NumericKeypad;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.io.Serializable;
import java.util.List;

public class ActivityTableCntPOP extends BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    TextView cntTv;
    private Button leftBtn;
    private Button rightBtn;
    private NumericKeypad cntController;
    private NumInputBuffer cntListener;

    CheckBox keepCntCheckBox;
    private String areaName;
    String peopleCntText;
    private List<SdkRestaurantTable> sdkRestaurantTables;

    /**
     * Integer.parseInt throws NumberFormatException on text that is not a decimal int; the
     * left-button path screens out only blank and "0".
     */
    final void finishWithCnt(String inputStr) {
        Intent intent = new Intent();
        intent.putExtra("cnt", Integer.parseInt(inputStr));
        intent.putExtra("sdkRestaurantTables", (Serializable) sdkRestaurantTables);
        setResult(125, intent);
        exitActivity(0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_table_cnt_600);
        } else {
            setContentView(R.layout.activity_table_cnt);
        }

        Intent cntIntent = getIntent();
        areaName = cntIntent.getStringExtra("areaName");
        // The list must hold at least one table, since bindViews reads the first entry when there
        // is only one.
        sdkRestaurantTables = (List<SdkRestaurantTable>) cntIntent.getSerializableExtra("sdkRestaurantTables");

        cntController = new NumericKeypad(selfActivity);
        cntListener = new TableCntInputHandler(ActivityTableCntPOP.this);
        cntController.setCallback(cntListener);
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        cntTv = (TextView) findViewById(R.id.cnt_tv);
        keepCntCheckBox = (CheckBox) findViewById(R.id.checkbox);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        StringBuilder sb = new StringBuilder();
        // Example: area "Hall" with two tables shows "Hall" followed by the table_combine text;
        // with the single table "A1" it shows "HallA1". An empty list throws.
        sb.append(areaName).append(sdkRestaurantTables.size() > 1 ? getString(R.string.table_combine) : sdkRestaurantTables.get(0).getName());
        titleTv.setText(sb.toString());
        titleTv.getPaint().setFakeBoldText(true);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                setResult(126);
                exitActivity(0);
                break;
            case R.id.btn_left:
                String str = cntTv.getText().toString().trim();
                DebugLog.logDebug("QQQQQ inputStr = " + str);
                // Blank or "0" keeps the popup open and shows the people-count prompt.
                if (str.equals("") || str.equals("0")) {
                    sendSimpleCommand(R.string.input_people_cnt);
                } else {
                    // Writes the flag to both AppSettings and the in-memory GlobalState.
                    if (keepCntCheckBox.isChecked()) {
                        AppSettings.setNeedTableCnt(false);
                        GlobalState.needInputTableCnt = false;
                    }

                    finishWithCnt(str);
                }
                break;
            case R.id.btn_right:
                setResult(126);
                exitActivity(0);
                break;
            default:
                break;
        }
    }

    /**
     * @param keyCode 点击的key键值
     * @param event   用于判断按键是什么事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case android.view.KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(126);
                exitActivity(0);
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     *  回收
     */
    @Override
    protected void recycle() {

    }
}
