/*
 * Full-screen numeric keypad for entering the quantity of one product passed in through the
 * Intent, with an optional choice among that product's units, returned to the caller. Key presses
 * build the text in inputBuffer through appendDigit and appendSymbol, and each change is copied
 * into qtyTv. Confirm parses qtyTv, not the buffer, so an untouched screen confirms the quantity
 * the caller supplied. A valid nonzero amount is wrapped in a Product with the chosen unit and
 * returned with result code 125 and the caller's position; back returns 126.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityProductFlowInput extends BaseActivity implements View.OnClickListener {

    private TextView nameTv;

    private TextView delTv;

    private TextView qtyTv;

    private LinearLayout unitLayout;

    /**
     * Its selected index is used directly as an index into units, so the adapter must be built
     * from that same list in the same order.
     */
    Spinner unitSpinner;

    private Button okBtn;

    private Button cancelBtn;
    /**
     * 1键
     */
    private Button btn1;
    /**
     * 2键
     */
    private Button btn2;
    /**
     * 3键
     */
    private Button btn3;
    /**
     * 4键
     */
    private Button btn4;
    /**
     * 5键
     */
    private Button btn5;
    /**
     * 6键
     */
    private Button btn6;
    /**
     * 7键
     */
    private Button btn7;
    /**
     * 8键
     */
    private Button btn8;
    /**
     * 9键
     */
    private Button btn9;
    /**
     * 0键
     */
    private Button btn0;
    /**
     * 00键
     */
    private Button btn00;
    /**
     * 50键
     */
    private Button btn50;
    /**
     * 100键
     */
    private Button btn100;
    /**
     * 200键
     */
    private Button btn200;
    /**
     * 300键
     */
    private Button btn300;
    /**
     * .键
     */
    private Button btnDot;
    /**
     * 删除键
     */
    private ImageView btnDel;
    /**
     * 回车键
     */
    private Button btnOk;

    /**
     * 输入数量的缓冲
     */
    StringBuffer inputBuffer = new StringBuffer(12);
    /**
     * Starting quantity from the caller, shown until the first key press; a missing or empty extra
     * becomes "0", which confirm rejects as zero.
     */
    private String qty;
    /**
     * 前台传回来的序号
     */
    int position;
    private int resultCode;
    private SdkProduct sdkProduct;

    /**
     * Units offered in the spinner: those whose isRequest() is true, or all of the product's units
     * when none are flagged.
     */
    private List<SdkProductUnit> units = new ArrayList<>();
    /**
     * True until the first digit, 00, dot or preset key. That press empties the buffer first, so
     * typing replaces the shown quantity instead of extending it; backspace does not clear the
     * flag.
     */
    private boolean firstInput = true;

    /**
     * Handles the digits 0-9 and the preset keys 50-300. A value below 50 is appended as a digit,
     * and a larger one replaces the whole entry: buffer "12" then 100 gives "100", and a following
     * 5 gives "1005". A 0 is dropped only when the buffer is exactly "0", so "0" never becomes
     * "00", while "10" becomes "100".
     */
    private void appendDigit(int n) {
        if (firstInput) {
            firstInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }
        if (n == 0) {
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                inputBuffer.append(0);
            }
        } else if (n < 50) {
            inputBuffer.append(n);
        } else {
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(n);
        }
        qtyTv.setText(inputBuffer.toString());
    }

    /**
     * 输入“00”或小数点
     */
    private void appendSymbol(String n) {
        // Same first-press reset as appendDigit, so any entry key starts a fresh number.
        if (firstInput) {
            firstInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }
        // "00" is added only after an existing entry other than a lone "0": an empty buffer stays
        // empty, "0" stays "0", and "5" becomes "500".
        if (n.equals("00")) {
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                if (inputBuffer.length() > 0) {
                    inputBuffer.append("00");
                }
            }
        } else if (n.equals(".")) {
            // Only one decimal point is kept; pressing dot on "1.5" leaves it unchanged.
            if (inputBuffer.indexOf(".") == -1) {
                inputBuffer.append(".");
            }
        }
        qtyTv.setText(inputBuffer.toString());
    }

    /**
     * Reads the caller's extras; sdkProduct must be present because its units are read here and
     * its name in bindViews. A screen height over 600 uses the regular layout, otherwise the _600
     * variant.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (GlobalState.screenHeight > 600) {
            setContentView(R.layout.activity_plu_flow_input);
        } else {
            setContentView(R.layout.activity_plu_flow_input_600);
        }
        resultCode = getIntent().getIntExtra("resultCode", 12303);
        // Defaults to -1 and is sent back unchanged in the result.
        position = getIntent().getIntExtra("position", -1);
        sdkProduct = (SdkProduct) getIntent().getSerializableExtra("sdkProduct");
        qty = getIntent().getStringExtra("qty");
        if (qty == null || qty.equals("")) qty = "0";
        List<SdkProductUnit> allUnits = sdkProduct.getSdkProductUnits();
        for (SdkProductUnit unit : allUnits) {
            if (unit.isRequest()) {
                units.add(unit);
            }
        }
        // Fallback so a product whose units carry no isRequest flag still lists all of them.
        if (units.size() == 0) {
            units.addAll(allUnits);
        }
    }

    @Override
    protected void initData() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        delTv = (TextView) findViewById(R.id.del_tv);
        qtyTv = (TextView) findViewById(R.id.cnt_tv);
        unitLayout = (LinearLayout) findViewById(R.id.unit_ll);
        unitSpinner = (Spinner) findViewById(R.id.unit_sp);
        okBtn = (Button) findViewById(R.id.ok_btn);
        cancelBtn = (Button) findViewById(R.id.cancel_btn);
        btn1 = (Button) findViewById(R.id.btn1);
        btn2 = (Button) findViewById(R.id.btn2);
        btn3 = (Button) findViewById(R.id.btn3);
        btn4 = (Button) findViewById(R.id.btn4);
        btn5 = (Button) findViewById(R.id.btn5);
        btn6 = (Button) findViewById(R.id.btn6);
        btn7 = (Button) findViewById(R.id.btn7);
        btn8 = (Button) findViewById(R.id.btn8);
        btn9 = (Button) findViewById(R.id.btn9);
        btn0 = (Button) findViewById(R.id.btn0);
        btn00 = (Button) findViewById(R.id.btn00);
        btn50 = (Button) findViewById(R.id.btn50);
        btn100 = (Button) findViewById(R.id.btn100);
        btn200 = (Button) findViewById(R.id.btn200);
        btn300 = (Button) findViewById(R.id.btn300);
        btnDot = (Button) findViewById(R.id.btn_dot);
        btnDel = (ImageView) findViewById(R.id.btn_del);
        btnOk = (Button) findViewById(R.id.btn_ok);
    }

    /**
     * Relies on the views found in initData and on sdkProduct and units from initContent. The unit
     * row is shown and clickable only when units is non-empty.
     */
    @Override
    protected void bindViews() {
        nameTv.setText(sdkProduct.getName());
        qtyTv.setText(qty);
        delTv.setOnClickListener(new FlowInputOkClickListener(this));
        okBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(new FlowInputCancelClickListener(this));
        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
        btn5.setOnClickListener(this);
        btn6.setOnClickListener(this);
        btn7.setOnClickListener(this);
        btn8.setOnClickListener(this);
        btn9.setOnClickListener(this);
        btn0.setOnClickListener(this);
        btn00.setOnClickListener(this);
        btn50.setOnClickListener(this);
        btn100.setOnClickListener(this);
        btn200.setOnClickListener(this);
        btn300.setOnClickListener(this);
        btnDot.setOnClickListener(this);
        btnDel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnDel.setOnLongClickListener(new FlowInputClearLongClickListener(this));
        if (units != null && units.size() > 0) {
            unitSpinner.setAdapter(new ProductUnitAdapter(selfActivity, units));
            unitLayout.setOnClickListener(new FlowInputProxyClickListener(this));
            unitLayout.setVisibility(View.VISIBLE);
        } else {
            unitLayout.setOnClickListener(null);
            unitLayout.setVisibility(View.GONE);
        }


    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    /**
     * Single dispatcher keyed on view id; btn_ok and ok_btn share the confirm path.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_ok: //回车
            case R.id.ok_btn: //确认
                // Reads the displayed text rather than inputBuffer, so before any key press the
                // caller's qty is what gets confirmed.
                String inputText = qtyTv.getText().toString();
                BigDecimal qty = BigDecimal.ZERO;
                try {
                    // Text BigDecimal cannot parse, such as "" after backspacing everything or a
                    // lone ".", shows the error and keeps the screen open.
                    qty = new BigDecimal(inputText);
                } catch (Exception e) {
                    DebugLog.logException(e);
                    sendSimpleCommand(R.string.input_qty_error);
                    break;
                }
                // 输入为空或为0时提示错误
                if (inputText == null || inputText.equals("") || qty.signum() == 0) {
                    sendSimpleCommand(R.string.input_qty_error);
                    break;
                }

                Intent data = new Intent();
                Product product = new Product(sdkProduct, qty);
                if (units != null && units.size() > 0) {
                    // The spinner index maps straight into units because the adapter was built
                    // from that list.
                    SyncProductUnit selectedUnit = units.get(unitSpinner.getSelectedItemPosition()).getSyncProductUnit();
                    product.setProductUnitName(selectedUnit.getName());
                    product.setProductUnitUid(selectedUnit.getUid());
                }
                data.putExtra("plu", product);
                data.putExtra("position", position);
                // The Product goes under "plu" and the caller's position under "position".
                setResult(125, data);
                exitActivity(0);
                // Zero animation ids suppress the closing transition.
                overridePendingTransition(0, 0);
                break;
            case R.id.btn1: //1
                appendDigit(1);
                break;
            case R.id.btn2: //2
                appendDigit(2);
                break;
            case R.id.btn3: //3
                appendDigit(3);
                break;
            case R.id.btn4: //4
                appendDigit(4);
                break;
            case R.id.btn5: //5
                appendDigit(5);
                break;
            case R.id.btn6: //6
                appendDigit(6);
                break;
            case R.id.btn7: //7
                appendDigit(7);
                break;
            case R.id.btn8: //8
                appendDigit(8);
                break;
            case R.id.btn9: //9
                appendDigit(9);
                break;
            case R.id.btn0: //0
                appendDigit(0);
                break;
            case R.id.btn00: //00
                appendSymbol("00");
                break;
            case R.id.btn_dot: //.号键
                appendSymbol(".");
                break;
            case R.id.btn50: //50
                appendDigit(50);
                break;
            case R.id.btn100: //100
                appendDigit(100);
                break;
            case R.id.btn200: //200
                appendDigit(200);
                break;
            case R.id.btn300: //300
                appendDigit(300);
                break;
            case R.id.btn_del: // 退格
                // Removes the last character. With an empty buffer nothing changes, so before the
                // first key the caller's qty stays on screen.
                int len = inputBuffer.length();
                if (len > 0) {
                    inputBuffer.deleteCharAt(len - 1);
                    qtyTv.setText(inputBuffer.toString());
                }
                break;
        }
    }

    /**
     * Back reports 126 before closing, and the event is still passed to the superclass afterwards.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //处理返回键
                setResult(126);
                exitActivity(RESULT_CANCELED);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {

    }
}
