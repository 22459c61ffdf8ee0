/*
 * Numeric keypad screen for entering one product's counted quantity, which is returned to the
 * caller as a Product in the result intent. initContent reads the SdkProduct passed under the
 * "sdkProduct" extra, and bindViews shows its stock and a preset count. Key presses edit
 * inputBuffer, which is mirrored into currentCntTv. On OK the displayed text is parsed into a
 * BigDecimal and sent back under "plu" with result 125, together with the unit picked in the
 * spinner; the back key returns 126 with no data. functionMode 4 changes the preset to 0 and shows
 * the recovery button.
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
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductUnit;

import java.math.BigDecimal;
import java.util.List;

public class ActivityProductCheckInput extends BaseActivity implements View.OnClickListener {
    private TextView nameTv, oldCntTv, currentCntTv, delTv, currentCntStrTv;
    private View spaceV;
    private LinearLayout unitLl;
    private Button btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9, btn0, btn00, btnDot, btn50, btn100, btn200, btn300, okBtn, recoveryBtn, cancelBtn, btnOk;
    private ImageView btnDel;

    SdkProduct sdkProduct;
    private List<SdkProductUnit> units;
    /**
     * Holds only what has been typed; the preset shown in currentCntTv is never placed in it, so
     * the first key replaces the preset instead of appending to it.
     */
    StringBuffer inputBuffer = new StringBuffer(12);
    private boolean hasStockAuth = false;
    Spinner unitSpinner;
    /**
     * True until the first digit or text key; while it is true, the next such key clears
     * inputBuffer before adding its input.
     */
    private boolean firstInput = true;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_plu_check_input_600);
        } else {
            setContentView(R.layout.activity_plu_check_input);
        }

        hasStockAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620456481L);// 有查看库存权限

        // Read without a null check, so the caller must pass the product under this key.
        sdkProduct = (SdkProduct) getIntent().getSerializableExtra("sdkProduct");
        units = sdkProduct.getSdkProductUnits();
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void initData() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        delTv = (TextView) findViewById(R.id.del_tv);
        oldCntTv = (TextView) findViewById(R.id.old_cnt_tv);
        currentCntStrTv = (TextView) findViewById(R.id.current_cnt_str_tv);
        currentCntTv = (TextView) findViewById(R.id.current_cnt_tv);
        spaceV = findViewById(R.id.space_v);
        unitLl = (LinearLayout) findViewById(R.id.unit_ll);
        unitSpinner = (Spinner) findViewById(R.id.unit_sp);

        okBtn = (Button) findViewById(R.id.ok_btn);
        recoveryBtn = (Button) findViewById(R.id.recovery_btn);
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

    @Override
    protected void bindViews() {
        nameTv.setText(sdkProduct.getName());

        if (hasStockAuth) {
            oldCntTv.setText(DecimalUtil.toStringOrZero(sdkProduct.getStock()));
        } else {
            oldCntTv.setText("**");
        }

        // Outside functionMode 4 the recovery button is hidden and the label reads as new stock;
        // in mode 4 the button is shown and the label switches to the preset text.
        if (GlobalState.functionMode != 4) {
            recoveryBtn.setVisibility(View.GONE);
            currentCntStrTv.setText(R.string.check_new_stock);
        } else {
            recoveryBtn.setVisibility(View.VISIBLE);
            currentCntStrTv.setText(R.string.check_preset);
        }

        currentCntTv.setText("");

        delTv.setOnClickListener(new ProductCheckInputOkListener(this));
        okBtn.setOnClickListener(this);
        recoveryBtn.setOnClickListener(new CheckInputSubmitClickListener(this));
        cancelBtn.setOnClickListener(new CheckInputCancelClickListener(this));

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
        btnDel.setOnLongClickListener(new CheckInputClearLongClickListener(this));

        // Preset value: the quantity of an existing session entry for this product, ignoring
        // -993684-flagged entries. Otherwise it is the recorded stock in normal mode (empty
        // without the permission), or "0" in the functionMode == 4 mode.
        boolean find = false;
        for (Product product : AppState.posSession.checkedProducts) {
            Integer flag = product.getFlag();

            if (product.getSdkProduct().equals(sdkProduct) && (flag == null || flag != Product.FLAG_STOCK_RESET)) {
                find = true;
                currentCntTv.setText(DecimalUtil.toStringOrZero(product.getQty()));
                break;
            }
        }
        if (!find) {
            if (GlobalState.functionMode != 4) {
                if (hasStockAuth) {
                    currentCntTv.setText(DecimalUtil.toStringOrZero(sdkProduct.getStock()));
                } else {
                    currentCntTv.setText("");
                }
            } else {
                currentCntTv.setText("0");
            }
        }

        // The unit picker is shown only when the product has units; the spinner's order matches
        // units, which onClick indexes by the selected position.
        if (units != null && units.size() > 0) {
            ProductUnitAdapter adapter = new ProductUnitAdapter(selfActivity, units);
            unitSpinner.setAdapter(adapter);
            unitLl.setOnClickListener(new CheckInputProxyClickListener(this));

            spaceV.setVisibility(View.VISIBLE);
            unitLl.setVisibility(View.VISIBLE);
        } else {
            unitLl.setOnClickListener(null);
            spaceV.setVisibility(View.GONE);
            unitLl.setVisibility(View.GONE);
        }

    }

    private void appendDigit(int digit) {
        if (firstInput) {
            firstInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        // A zero is dropped when the buffer is exactly "0", so repeated zeros stay "0". A leading
        // zero is kept before other digits, so "0" followed by 5 gives "05", which still parses as
        // 5.
        if (digit == 0) {
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                inputBuffer.append(0);
            }
        } else {
            // Keys 1 to 9 append, while the 50, 100, 200 and 300 keys replace the whole buffer, so
            // "12" followed by the 100 key gives "100".
            if (digit < 50) {
                inputBuffer.append(digit);
            } else {
                inputBuffer.delete(0, inputBuffer.length());
                inputBuffer.append(digit);
            }
        }

        currentCntTv.setText(inputBuffer.toString());
    }

    private void appendText(String c) {
        if (firstInput) {
            firstInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        // "00" is not added to an empty buffer or to one that is just "0", so "5" becomes "500"
        // but an empty entry never becomes "00".
        if (c.equals("00")) {
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                if (inputBuffer.length() > 0) {
                    inputBuffer.append("00");
                }
            }
        } else if (c.equals(".")) {
            // Only one decimal point is allowed; a lone "." can still be entered, and it is
            // rejected at OK because it is not a number.
            if (inputBuffer.indexOf(".") == -1) {
                inputBuffer.append(".");
            }
        }

        currentCntTv.setText(inputBuffer.toString());
    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onClick(View v) {
        int len;
        switch (v.getId()) {
            case R.id.btn0:
                appendDigit(0);
                break;
            case R.id.btn1:
                appendDigit(1);
                break;
            case R.id.btn2:
                appendDigit(2);
                break;
            case R.id.btn3:
                appendDigit(3);
                break;
            case R.id.btn4:
                appendDigit(4);
                break;
            case R.id.btn5:
                appendDigit(5);
                break;
            case R.id.btn6:
                appendDigit(6);
                break;
            case R.id.btn7:
                appendDigit(7);
                break;
            case R.id.btn8:
                appendDigit(8);
                break;
            case R.id.btn9:
                appendDigit(9);
                break;
            case R.id.btn00:
                appendText("00");
                break;
            case R.id.btn50:
                appendDigit(50);
                break;
            case R.id.btn100:
                appendDigit(100);
                break;
            case R.id.btn200:
                appendDigit(200);
                break;
            case R.id.btn300:
                appendDigit(300);
                break;
            case R.id.btn_dot:
                appendText(".");
                break;
            case R.id.btn_del:
                // Delete works on inputBuffer, so before any key is pressed the buffer is empty
                // and the preset shown stays untouched. firstInput is not reset here.
                len = inputBuffer.length();
                if (len > 0) {
                    inputBuffer.deleteCharAt(len - 1);
                    currentCntTv.setText(inputBuffer.toString());
                }
                break;
            case R.id.ok_btn:
            case R.id.btn_ok:
                // The value is taken from the displayed text, so an untouched preset is submitted
                // exactly as shown.
                String newCnt = currentCntTv.getText().toString();
                DebugLog.logDebug("newCnt = " + newCnt);

                BigDecimal qty = BigDecimal.ZERO;
                // Empty or malformed text, such as "" or ".", makes the BigDecimal constructor
                // throw; the error message is sent and the screen stays open.
                try {
                    qty = new BigDecimal(newCnt);
                } catch (Exception e) {
                    DebugLog.logException(e);
                    sendSimpleCommand(R.string.input_qty_error);
                    return;
                }
                if (newCnt == null || newCnt.equals("")) {
                    sendSimpleCommand(R.string.input_qty_error);
                    return;
                }

                Intent intent = new Intent();
                Product product = new Product(sdkProduct, qty);
                if (units != null && units.size() > 0) {
                    // Unit name and uid come from the entry in units at the spinner's selected
                    // position; when the product has no units, no unit is set here.
                    SdkProductUnit sdkProductUnit = units.get(unitSpinner.getSelectedItemPosition());
                    SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();
                    product.setProductUnitName(syncProductUnit.getName());
                    product.setProductUnitUid(syncProductUnit.getUid());
                }
                // The flag is cleared so the returned product counts as an ordinary entry rather
                // than a FLAG_STOCK_RESET one, which is the case the preset lookup and
                // submitStockTaking check for.
                product.setFlag(null);
                intent.putExtra("plu", product);
                setResult(125, intent);
                exitActivity(0);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns 126 without an intent, and the key is still passed on to the
                // superclass afterwards.
                setResult(126);
                exitActivity(0);
                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
