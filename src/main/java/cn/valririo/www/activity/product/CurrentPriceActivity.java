/*
 * Numeric keypad screen that sets a product's current selling price, stored per product in
 * CurrentPriceTable. It first shows the stored current price, or the product's sell price when
 * none is stored. Each key press edits inputBuffer and copies it into currentPriceTv. Confirming
 * parses the displayed text and saves the record with the old sell price, uid and barcode, then
 * returns RESULT_OK with the product and the price record. Back and the right button return 126
 * without saving.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CurrentPriceTable;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.List;

/**
 * 当前售价调整界面
 */
public class CurrentPriceActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameTv;
    private TextView defaultPriceTv;
    private TextView currentPriceTv;
    private Button leftBtn;
    private Button rightBtn;
    private Button btn0;
    private Button btn1;
    private Button btn2;
    private Button btn3;
    private Button btn4;
    private Button btn5;
    private Button btn6;
    private Button btn7;
    private Button btn8;
    private Button btn9;
    private Button btn00;
    private Button btn50;
    private Button btn100;
    private Button btn200;
    private Button btn300;
    private Button dotBtn;
    private ImageView delBtn;
    private Button okBtn;

    //输入状态
    StringBuffer inputBuffer = new StringBuffer(12);
    //新输入状态 清除原数据 开始本次输入
    private boolean newInput = true;

    /**
     * Appends one digit; a value of 50 or more is a shortcut that replaces the whole input with
     * that amount, so "1" followed by 100 gives "100", not "1100".
     */
    private void appendDigit(int number) {
        if (newInput) {
            newInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        if (number == 0) {
            // A second leading zero is refused: "0" stays "0" on another 0, while "10" becomes
            // "100".
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                inputBuffer.append(0);
            }
        } else if (number >= 50) {
            // 快捷键
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(number);
        } else {
            inputBuffer.append(number);
        }

        currentPriceTv.setText(inputBuffer.toString());
    }

    private void appendSymbol(String symbol) {
        if (newInput) {
            newInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        // "00" is only appended to a buffer that is non-empty and not exactly "0", so "12" becomes
        // "1200" while "" and "0" stay unchanged; "." is added at most once.
        if (symbol.equals("00")) {
            if (inputBuffer.length() != 1 || inputBuffer.charAt(0) != '0') {
                if (inputBuffer.length() > 0) {
                    inputBuffer.append("00");
                }
            }
        } else if (symbol.equals(".") && inputBuffer.indexOf(".") == -1) {
            inputBuffer.append(".");
        }

        currentPriceTv.setText(inputBuffer.toString());
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // A screenHeight of 600 or less selects the compact layout.
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_current_price_600);
        } else {
            setContentView(R.layout.activity_current_price);
        }

        // sdkProduct must be present in the intent, because bindViews and the confirm step both
        // read it.
        sdkProduct = (SdkProduct) getIntent().getSerializableExtra("sdkProduct");
    }

    @Override
    protected void initData() {
        nameTv = (TextView) findViewById(R.id.name_tv);
        defaultPriceTv = (TextView) findViewById(R.id.default_price_tv);
        currentPriceTv = (TextView) findViewById(R.id.current_price_tv);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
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
        dotBtn = (Button) findViewById(R.id.btn_dot);
        delBtn = (ImageView) findViewById(R.id.btn_del);
        okBtn = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void bindViews() {
        nameTv.setText(sdkProduct.getName());
        // Looks up a stored current price by product uid; the first match is kept in
        // currentPriceVo, so confirming updates that record instead of creating a new one.
        List<SdkCurrentPrice> sdkCurrentPrices = CurrentPriceTable.getInstance().queryData("productUid=?", new String[]{sdkProduct.getUid() + ""});
        if (sdkCurrentPrices.size() > 0) {
            currentPriceVo = sdkCurrentPrices.get(0);

            defaultPriceTv.setText(DecimalUtil.toStringOrZero(currentPriceVo.getCurrentPrice()));
            currentPriceTv.setText(DecimalUtil.toStringOrZero(currentPriceVo.getCurrentPrice()));
        } else {
            defaultPriceTv.setText(DecimalUtil.toStringOrZero(sdkProduct.getSellPrice()));
            currentPriceTv.setText(DecimalUtil.toStringOrZero(sdkProduct.getSellPrice()));
        }

        leftBtn.setOnClickListener(this);
        // The right button gets its own listener that returns 126 without saving, while leftBtn is
        // handled as a confirm key in onClick.
        rightBtn.setOnClickListener(new CurrentPriceCancelListener(this));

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
        dotBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        // A long press on delete empties the buffer; the display changes on the next key, which
        // rewrites it from the buffer.
        delBtn.setOnLongClickListener(new CurrentPriceLongClickListener(this));
    }

    private SdkCurrentPrice currentPriceVo;
    private SdkProduct sdkProduct;

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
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
                appendSymbol("00");
                break;

            case R.id.btn0:
                appendDigit(0);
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
                appendSymbol(".");
                break;

            case R.id.btn_del:
                // Removes the last keyed character; with an empty buffer, as before any key is
                // pressed, nothing changes and the prefilled price stays on screen.
                int inputLen = inputBuffer.length();
                if (inputLen > 0) {
                    inputBuffer.deleteCharAt(inputLen - 1);

                    currentPriceTv.setText(inputBuffer.toString());
                }
                break;

            case R.id.btn_ok:
            case R.id.btn_left:
            case R.id.ok_btn: {
                // The price is read from the displayed text, so confirming without typing saves
                // the prefilled price.
                String newCnt = currentPriceTv.getText().toString();
                DebugLog.logDebug("newCnt = " + newCnt);

                BigDecimal bigDecimal = BigDecimal.ZERO;
                try {
                    // Text that is not a decimal, such as "." alone, shows an error toast and
                    // leaves the screen open.
                    bigDecimal = new BigDecimal(newCnt);
                } catch (Exception ex) {
                    DebugLog.logException(ex);

                    showToast(getString(R.string.input_price_error));
                    break;
                }

                if (newCnt == null || newCnt.equals("")) {
                    showToast(getString(R.string.input_price_error));
                    break;
                }

                // With no stored record, a new one is created here and filled in before saving.
                if (currentPriceVo == null) {
                    currentPriceVo = new SdkCurrentPrice();
                }

                currentPriceVo.setCurrentPrice(bigDecimal);
                // oldPrice always records the product's sell price, not any earlier current price.
                currentPriceVo.setOldPrice(sdkProduct.getSellPrice());

                DebugLog.logDebug("sdkCurrentPrice.currentPrice = " + currentPriceVo.getCurrentPrice());
                DebugLog.logDebug("sdkCurrentPrice.oldPrice = " + currentPriceVo.getOldPrice());

                currentPriceVo.setProductUid(sdkProduct.getUid());
                currentPriceVo.setProductBarcode(sdkProduct.getBarcode());

                // saveData receives the same object whether it came from the table or was just
                // created.
                CurrentPriceTable.getInstance().saveData(currentPriceVo);

                Intent intent = new Intent();
                intent.putExtra("sdkProduct", sdkProduct);
                intent.putExtra("sdkCurrentPrice", currentPriceVo);
                // The caller gets back both the product and the saved price record.
                setResult(Activity.RESULT_OK, intent);
                exitActivity(0);

            }
            break;

            default:
                break;
        }
    }

    @Override
    protected void recycle() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns 126 and exits, then still passes the key on to the base class.
                setResult(126);
                exitActivity(0);
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, event);
    }

}
