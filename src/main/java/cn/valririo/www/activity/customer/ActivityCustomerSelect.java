/*
 * Lists the customers from the SdkCustomerSearch in the intent and lets the user change the card
 * number by keyboard, card reader or NFC, posting each new number to CustomerSearchHandler as
 * message 1101. Numeric and character keyboard fragments share keyboard_ll, and EXCHANGE switches
 * between them. twoCharMode and both fragments are saved and restored across recreation. Input is
 * ignored while loading, while the screen is not visible or while it is finishing. The bus is
 * registered in bindViews and unregistered in recycle.
 */
package cn.valririo.www.activity.customer;

import android.app.FragmentTransaction;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.CharKeyboardFragment;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.KeyListeners;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerSearch;

import java.util.List;

public class ActivityCustomerSelect extends BaseActivity {
    LinearLayout keyboardLayout;
    private TextView titleTv;
    ListView storeList;
    TextView cardNumTv;
    EditText inputEt;
    Button searchBtn;

    private ImageView returnBtn;
    private CharKeyboardFragment charKeyboard;
    private NumKeyboardFragment numberKeyboard;

    private StringBuffer inputBuffer = new StringBuffer(10);

    CustomerAdapter customerAdapter;
    private boolean twoCharMode = false;
    /**
     * Set when a keyboard fragment comes back from saved state, so bindViews does not add the
     * fragments again.
     */
    private boolean keyboardRestored = false;

    CustomerApi customerApi;
    private WeakActivityHandler handler;
    private String initialInput;
    List<SdkCustomer> sdkCustomers;
    /**
     * Message code the handler receives with the card number as obj.
     */
    private final int searchMessageWhat = 1101;
    /**
     * Time of the last accepted card read, used to drop repeated reads.
     */
    private long lastReadTime = 0;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_select);
        initialInput = getIntent().getStringExtra("inputStr");
        DebugLog.logDebug("inputStr = " + initialInput);

        SdkCustomerSearch sdkCustomerSearch = (SdkCustomerSearch) getIntent().getSerializableExtra("sdkCustomerSearch");
        DebugLog.logDebug("sdkCustomerSearch = " + sdkCustomerSearch);
        // With no search result the activity just exits; no handler or keyboards are created.
        if (sdkCustomerSearch == null) {
            sendSimpleCommand(R.string.customer_error);
            setResult(0);
            exitActivity(0);
        } else {
            sdkCustomers = sdkCustomerSearch.getSdkCustomers();
            DebugLog.logDebug("sdkCustomers = " + sdkCustomers);
            // Requires a non-empty starting input and at least one customer to list.
            if (initialInput == null || initialInput.equals("") || sdkCustomers == null || sdkCustomers.size() == 0) {
                sendSimpleCommand(R.string.customer_error);
                setResult(0);
                exitActivity(0);
                return;
            }

            initHandler();
            customerApi = new CustomerApi(handler);

            if (savedInstanceState != null) {
                numberKeyboard = (NumKeyboardFragment) getFragmentManager()
                        .getFragment(savedInstanceState, "numberKeyboardFragment");
                if (numberKeyboard == null) {
                    numberKeyboard = new NumKeyboardFragment();
                } else {
                    keyboardRestored = true;
                }

                charKeyboard = (CharKeyboardFragment) getFragmentManager()
                        .getFragment(savedInstanceState, "charkeyboardFragment");
                if (charKeyboard == null) {
                    charKeyboard = new CharKeyboardFragment();
                } else {
                    keyboardRestored = true;
                }

                // The restored flag is reapplied in bindViews through toggleCharKeyboard.
                this.twoCharMode = savedInstanceState.getBoolean("is2Char", false);

            } else {
                numberKeyboard = new NumKeyboardFragment();
                charKeyboard = new CharKeyboardFragment();
            }
        }

    }

    private void initHandler() {
        handler = new CustomerSearchHandler(this, selfActivity);
    }

    /**
     * Flips the flag, then hides one keyboard and shows the other in a single transaction, so
     * exactly one keyboard is visible.
     */
    public void toggleCharKeyboard() {
        this.twoCharMode = !twoCharMode;

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (twoCharMode) {
            DebugLog.logDebug("ppppp");
            ft.hide(numberKeyboard);
            ft.show(charKeyboard);
            ft.commit();
        } else {
            DebugLog.logDebug("qqqqq");
            ft.hide(charKeyboard);
            ft.show(numberKeyboard);
            ft.commit();
        }
    }

    public void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                cardNumTv.setText(inputBuffer.toString());
            } else {
                cardNumTv.setText("");
            }
        }
    }

    public void clearInput() {
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            cardNumTv.setText("");
        }
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        storeList = (ListView) findViewById(R.id.store_list);
        cardNumTv = (TextView) findViewById(R.id.card_num_tv);
        inputEt = (EditText) findViewById(R.id.input_et);
        searchBtn = (Button) findViewById(R.id.search_btn);

        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);

        returnBtn.setOnClickListener(new CustomerSelectCloseListener(this));
        storeList.setOnItemClickListener(new CustomerItemClickListener(this));

        customerAdapter = new CustomerAdapter(selfActivity, sdkCustomers);
        storeList.setAdapter(customerAdapter);

        // The buffer is reseeded from the starting input, so edits continue from the number that
        // was searched.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
        }
        inputBuffer.append(initialInput);
        cardNumTv.setText(initialInput);

        inputEt.setOnEditorActionListener(new SearchEditorActionListener(this));

        cardNumTv.setKeyListener(KeyListeners.getDigitKeyListener());

        searchBtn.setOnClickListener(new SearchButtonClickListener(this));
        cardNumTv.setOnClickListener(new SearchPanelToggleListener(this));

        // Outside heights 601 to 999 the keyboard area is shrunk to 250 pixels.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {

        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) keyboardLayout.getLayoutParams();
            layoutParams.height = 250;
            keyboardLayout.setLayoutParams(layoutParams);
        }


        if (numberKeyboard != null && charKeyboard != null) {
            if (!keyboardRestored) {
                // Both fragments are added with the character keyboard hidden, so the numeric
                // keyboard shows first.
                getFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboard).add(R.id.keyboard_ll, charKeyboard).
                        hide(charKeyboard).commit();
            }

            if (twoCharMode) {
                // Resetting to false lets the toggle flip it back to true while it shows the
                // character keyboard.
                twoCharMode = false;
                toggleCharKeyboard();
            }
        }


        BusProvider.getInstance().register(this);
    }

    @Override
    protected void markBusy() {
        // The return button is disabled while busy and re-enabled in markIdle.
        returnBtn.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        returnBtn.setEnabled(true);
    }

    @Subscribe
    public void onCardNumberRead(InputEvent inputEvent) {
        // 加载中或界面不可见时不响应输入
        if (loading) {
            return;
        }

        if (!visible || isFinishing()) {
            return;
        }

        int type = inputEvent.getType();

        // 获取用户扫的卡号
        if (type == 1 || type == 5) {
            // Reads less than 500 ms after the last accepted read are dropped, and only accepted
            // reads move the timestamp. For example, reads at 1000, 1300 and 1600 ms accept the
            // first, drop the second and accept the third, because 1600 − 1000 = 600.
            if (System.currentTimeMillis() - lastReadTime < 500) {
                return;
            } else {
                lastReadTime = System.currentTimeMillis();
            }

            String cardNumber = inputEvent.getData();

            if (cardNumber != null && !cardNumber.equals("")) {
                CharSequence curCardNum = cardNumTv.getText();
                // 如果当前显示的卡号与刚由刷卡输入的卡号相同，则不会再次发送请求
                if (!curCardNum.toString().equals(cardNumber)) {
                    Message msg = new Message();
                    msg.what = searchMessageWhat;
                    msg.obj = cardNumber;
                    handler.sendMessage(msg);
                }
            }
        }


        // Unlike the recharge screen, keys are neither filtered nor limited in length; OK starts
        // the search through the search button's listener.
        if (type == 4) {
            String keyCode = inputEvent.getData();
            if (keyCode == null) {
                return;
            }

            if (keyCode.equals("DEL")) {
                deleteLastChar();
            } else if (keyCode.equals("ALL_DEL")) {
                clearInput();
            } else if (keyCode.equals("EXCHANGE")) {
                toggleCharKeyboard();
            } else if (keyCode.equals("OK")) {
                searchBtn.performClick();
            } else if (keyCode.equals("CAPS")) {

            } else {
                appendInput(keyCode);
            }
        }
    }

    public void appendInput(String str) {
        inputBuffer.append(str);

        if (inputBuffer.length() > 0) {
            cardNumTv.setText(inputBuffer.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns result 126 and plays the slide animation.
                setResult(126);
                this.exitActivity(0);
                this.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                result = true;

                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Subscribe
    public void onNFCRead(DeviceEvent deviceEvent) {
        // 加载中或界面不可见时不响应刷卡
        if (loading) {
            return;
        }

        if (!visible || isFinishing()) {
            return;
        }

        // Only device 6 with type 1 is handled. The NFC tag id bytes are turned into hex and
        // searched unless they match the number shown; this path has no 500 ms check.
        if (deviceEvent.getDevice() == 6 && deviceEvent.getType() == 1) {
            // 获取用户刷的卡
            byte rawCardNum[] = deviceEvent.getData().getByteArrayExtra(NfcAdapter.EXTRA_ID);
            String nfcCardNumber = InputFilters.bytesToHex(rawCardNum);
            CharSequence cardNumber = cardNumTv.getText();
            if (!cardNumber.toString().equals(nfcCardNumber)) {
                Message msg = new Message();
                msg.what = searchMessageWhat;
                msg.obj = nfcCardNumber;
                handler.sendMessage(msg);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the keyboard mode and both fragments for initContent to restore.
        outState.putBoolean("is2Char", twoCharMode);
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboard);
        getFragmentManager().putFragment(outState, "charkeyboardFragment", charKeyboard);
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Pairs with the register call at the end of bindViews.
        BusProvider.getInstance().unregister(this);
    }
}
