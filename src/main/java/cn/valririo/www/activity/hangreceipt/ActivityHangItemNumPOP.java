/*
 * Pop-up for editing one product's quantity and its on/off flag; it takes the Product and
 * HangReceipt from the starting intent and returns the edited Product as its result. Keys arrive
 * as Otto InputEvents from the number keyboard fragment. onDFKey handles them only between
 * onResume and onPause, and only while the screen is visible and neither loading nor finishing.
 * Each key edits keywordBuffer and then rewrites msgView, and confirmInput reads msgView back. The
 * field starts with the current quantity, and the first digit typed replaces it.
 */
package cn.valririo.www.activity.hangreceipt;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

public class ActivityHangItemNumPOP extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the selectProduct extra; its quantity and flag are changed on this object itself,
     * and that object is what is returned.
     */
    Product product;
    HangReceipt hangReceipt;
    private TextView titleView;
    private TextView msgView;
    private StringBuffer keywordBuffer = new StringBuffer(10);
    private Button leftButton;
    private LinearLayout keyboardLayout;
    private Button rightButton;
    private Button middleButton;
    private Spinner stateSpinner;
    private NumKeyboardFragment numberKeyboardFragment;
    private Button quickButton;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // show the activity view
        setContentView(R.layout.activity_hang_item_pop);

        Intent intent = getIntent();
        product = (Product) intent.getSerializableExtra("selectProduct");
        hangReceipt = (HangReceipt) intent.getSerializableExtra("selectHangReceipt");

        // After recreation the keyboard fragment stored in onSaveInstanceState is reused so a
        // second copy is not added; a new one is made only if none was stored.
        if (savedInstanceState != null) {
            numberKeyboardFragment = (NumKeyboardFragment) getFragmentManager().getFragment(
                    savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboardFragment == null) {
                numberKeyboardFragment = new NumKeyboardFragment();
            }
        } else {
            numberKeyboardFragment = new NumKeyboardFragment();
        }

        // Seeds the buffer with the same quantity text that bindViews shows, so DEL works on the
        // visible digits.
        keywordBuffer.append(DecimalUtil.toStringOrZero(product.getQty()));
    }

    @Override
    protected void initData() {
        /*按钮*/
        titleView = (TextView) findViewById(R.id.title);//title
        quickButton = (Button) findViewById(R.id.quick_btn);
        msgView = (TextView) findViewById(R.id.msg_tv);//编辑框
        stateSpinner = (Spinner) findViewById(R.id.state_sp);//状态框
        leftButton = (Button) findViewById(R.id.btn_left);//确定
        middleButton = (Button) findViewById(R.id.btn_middle);
        rightButton = (Button) findViewById(R.id.btn_right);//取消
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);//数字键盘
        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }


    @Override
    // 处理页面展示后的其他初始化操作，比如添加监听器
    protected void bindViews() {
        // Uses the views looked up in initData, so initData must run first.
        titleView.getPaint().setFakeBoldText(true);
        titleView.setText(product.getSdkProduct().getName());//商品名称
        msgView.setText(DecimalUtil.toStringOrZero(product.getQty()));//数量
        // A flag of null or 0 lets the spinner be changed and 1 locks it; any other value leaves
        // its enabled state untouched.
        Integer flag = product.getFlag();
        if (flag != null) {
            if (flag == 0)
                stateSpinner.setEnabled(true);
            else if (flag == 1) {
                stateSpinner.setEnabled(false);
            }
        } else {
            stateSpinner.setEnabled(true);//可编辑
        }

        SdkProduct sdkProduct = product.getSdkProduct();
        String att2 = sdkProduct.getAttribute2();
        String att3 = sdkProduct.getAttribute3();
        String attribute4 = sdkProduct.getAttribute4();

        // && binds tighter than ||, so the quick button needs functionMode != 1 and at least one
        // of attributes 2 to 4 equal to "y" in any case.
        if (GlobalState.functionMode != 1 && (att2 != null && att2.equalsIgnoreCase("y")
                || att3 != null && att3.equalsIgnoreCase("y") || (attribute4 != null && attribute4.equalsIgnoreCase("y")))) {
            quickButton.setOnClickListener(new ItemNumConfirmListener(this));
        } else {

            quickButton.setVisibility(View.GONE);
        }

        leftButton.setOnClickListener(this);
        middleButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // Screens 600 px tall or less, or 1000 or more, get a fixed keyboard height of 250;
        // heights in between keep the layout's value. The cast requires the container's parent to
        // be a RelativeLayout.
        if ((GlobalState.screenHeight <= 600) || (GlobalState.screenHeight >= 1000)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
            layoutParams.height = 250;
            keyboardLayout.setLayoutParams(layoutParams);
        }

        // isAdded stops a restored fragment from being added a second time.
        if (numberKeyboardFragment != null && !numberKeyboardFragment.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboardFragment).commit();
        }
        DebugLog.logDebug("QQQQQQQQQQQ setViews");
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void recycle() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                confirmInput();
                break;

            case R.id.btn_middle:
                Intent backupIntent = new Intent();
                // BkProduct is the same object as product, so the held product's quantity becomes
                // zero and it is returned with RESULT_OK.
                Product BkProduct = product;
                BkProduct.setQty(BigDecimal.ZERO);
                backupIntent.putExtra("selectProduct", BkProduct);
                this.setResult(RESULT_OK, backupIntent);
                exitActivity(0);
                break;

            case R.id.btn_right:
                // Cancel returns no data and leaves the product unchanged.
                setResult(RESULT_CANCELED);
                exitActivity(0);
                break;
        }
    }

    /**
     * Rejects "" and a zero value such as "0" or "0.0"; the caller trims first.
     */
    private boolean isValidInput(String inputStr) {
        boolean isValid = false;
        if (inputStr.equals("")) {
            sendSimpleCommand(R.string.input_null);
        } else if (new BigDecimal(inputStr).signum() == 0) {
            sendSimpleCommand(R.string.can_not_input_0);
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 确认输入的菜品数量
     */
    private void confirmInput() {
        // Reads the view rather than keywordBuffer; after any keyboard key both hold the same
        // text.
        String inputStr = msgView.getText().toString().trim();

        DebugLog.logDebug("QQQQQ inputStr = " + inputStr);
        if (isValidInput(inputStr)) {
            Intent intent = new Intent();

            product.setQty(new BigDecimal(inputStr));
            int flag;
            // Spinner position 1 stores flag 1 and every other position stores flag 0, the same
            // values bindViews uses to lock or unlock the spinner.
            flag = stateSpinner.getSelectedItemPosition() == 1 ? 1 : 0;

            product.setFlag(flag);
            intent.putExtra("selectProduct", product);
            this.setResult(RESULT_OK, intent);
            exitActivity(0);
        }
    }

    /**
     * True until the first DEL, ALL_DEL or accepted digit; while it is true, the next digit first
     * wipes the prefilled quantity. Example: quantity 12, press 5 and the result is 5; press DEL
     * and then 5, and the result is 15.
     */
    private boolean clearOnInput = true;

    @Subscribe
    public void onDFKey(InputEvent event) {
        // Input that arrives while a load runs, while the screen is hidden or while it is closing
        // changes nothing.
        if (loading || !visible || isFinishing()) {
            return;
        }

        if (event != null && event.getType() == 4) {
            String eventData = event.getData();
            if (eventData != null) {
                DebugLog.logDebug("XXXXX onDFKey.data = " + eventData);
                DebugLog.logDebug("XXXXX onDFKey.keywordBuf.length = " + keywordBuffer.length());
                if (eventData.equals("DEL")) {
                    deleteLastChar();
                    clearOnInput = false;
                } else if (eventData.equals("ALL_DEL")) {
                    clearInput();
                    clearOnInput = false;
                } else if (eventData.equals("EXCHANGE") || eventData.equals("CAPS")) {
                    // do nothing
                } else if (eventData.equals("OK")) {
                    // OK runs the same check and return as the confirm button.
                    confirmInput();
                } else {
                    // Digits are taken only while the buffer holds fewer than 6 chars or is about
                    // to be cleared, so the value is at most 6 characters; other keys are dropped.
                    if ((clearOnInput || keywordBuffer.length() < 6) && DecimalUtil.isDigitKey(eventData)) {
                        if (clearOnInput) {
                            clearInput();
                            clearOnInput = false;
                        }

                        appendInput(eventData);
                    }
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(RESULT_CANCELED);
                exitActivity(0);
                // Back cancels the same way the right button does, then still passes the key on to
                // the superclass.
                return super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public void appendInput(String inputStr) {
        keywordBuffer.append(inputStr);
        if (keywordBuffer.length() > 0) {
            msgView.setText(keywordBuffer.toString());
        }
    }

    public void deleteLastChar() {
        if (keywordBuffer.length() > 0) {
            keywordBuffer.deleteCharAt(keywordBuffer.length() - 1);
            if (keywordBuffer.length() > 0) {
                msgView.setText(keywordBuffer.toString());
            } else {
                msgView.setText("");
            }

        }
    }

    public void clearInput() {
        // An empty buffer is a no-op, so in that case the view is left as it is.
        if (keywordBuffer.length() > 0) {
            keywordBuffer.delete(0, keywordBuffer.length());
            msgView.setText("");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering on pause and registering again on resume keep keyboard events away from
        // this screen while it is in the background.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onSaveInstanceState(Bundle saveInstanceState) {
        super.onSaveInstanceState(saveInstanceState);
        FragmentManager fragmentManager = getFragmentManager();

        // Stores the keyboard fragment under the key that initContent reads back after recreation.
        fragmentManager.putFragment(saveInstanceState, "numberKeyboardFragment", numberKeyboardFragment);
    }
}
