/*
 * Asks for a member's password and checks it against the password carried in the "sdkCustomer"
 * extra. The password can be typed into the input field and confirmed with the left button or the
 * keyboard's GO action, which PasswordEditorListener handles. It can also come from a hardware
 * keypad read through PasswordKeyboardManager. Keypad readings arrive as Otto InputEvents, are
 * wrapped in Messages and posted to PasswordHandler, which compares them and closes the screen.
 * Result 0 means a match; 1 comes from the right button or a keypad mismatch or cancel; 2 comes
 * from the close view or Back.
 */
package cn.valririo.www.activity.checkout;

import android.os.Bundle;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.hardware.password.PasswordKeyboardManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.vo.SdkCustomer;

public class ActivityCustomerPasswoPOP extends BaseActivity implements View.OnClickListener {


    private TextView titleTv;
    EditText inputEt;
    private Button leftBtn;
    private Button rightBtn;

    private WeakActivityHandler handler;
    /**
     * PasswordHandler switches on the same literals, 1656 and 1657, so a change here must be made
     * there too.
     */
    private final int passwordOkWhat = 1656;
    private final int passwordCancelWhat = 1657;
    private PasswordKeyboardManager deviceManager;
    /**
     * Package-private so that PasswordEditorListener and PasswordHandler can read the expected
     * password.
     */
    SdkCustomer sdkCustomer;

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    private void createHandler() {
        // The handler gets this activity twice: once as the object it calls back, and once as the
        // target whose reference it checks before each message.
        handler = new PasswordHandler(this, selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        setContentView(R.layout.activity_customer_password);
        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        DebugLog.logDebug("XXXXX sdkCustomer = " + sdkCustomer);
        createHandler();
        // Registered here and unregistered in recycle, so onPasswordRead receives bus events only
        // between those two calls.
        BusProvider.getInstance().register(this);
        deviceManager = PasswordKeyboardManager.getInstance();
        // Keypad reading starts at once; its result reaches this screen as an InputEvent of type
        // 6.
        deviceManager.startRead();
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title);//标题
        inputEt = (EditText) findViewById(R.id.msg_tv);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {
        TextPaint tp = titleTv.getPaint(); //设置标题字体加粗
        tp.setFakeBoldText(true);
        //点击键盘上的OK
        inputEt.setOnEditorActionListener(new PasswordEditorListener(this));


        // When GlobalState.company equals this literal (case ignored), both buttons are hidden and
        // the hardware keypad is the only input path. Gone views cannot be tapped, so the
        // listeners attached below never fire in that case.
        if(GlobalState.company.equalsIgnoreCase("koolpos")){
            inputEt.setHint(R.string.koolpos_psw_hint);
            leftBtn.setVisibility(View.GONE);
            rightBtn.setVisibility(View.GONE);
        }

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);


        DebugLog.logDebug("QQQQQQQQQQQ setViews");

    }

    @Override
    protected void recycle() {
        BusProvider.getInstance().unregister(this);
        deviceManager.reset();
        deviceManager = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left: {
                // Trimmed so that surrounding spaces neither count as input nor affect the match;
                // for example, "  1234 " is compared as "1234".
                String inputStr = inputEt.getText().toString().trim();
                DebugLog.logDebug("QQQQQ inputStr length = " + inputStr.length());
                if (inputStr.equals("")) {//为空
                    sendSimpleCommand(R.string.input_null);
                } else {
                    // This is an exact, case-sensitive match, unlike the keypad path in
                    // PasswordHandler. A wrong entry shows an error and keeps the screen open for
                    // another try.
                    if (sdkCustomer.getPassword().equals(inputStr)) { // 输入密码正确
                        setResult(0);
                        exitActivity(0);
                    } else {
                        sendSimpleCommand(R.string.password_error);
                    }

                }
            }
            break;

            case R.id.btn_right: {
                setResult(1);
                exitActivity(0);
            }
            break;
            case R.id.close://关闭
                setResult(2);
                exitActivity(0);
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: { //后退
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(2);
                exitActivity(0);
            }
            break;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 密码键盘返回密码 密码读取事件回调
    @Subscribe
    public void onPasswordRead(InputEvent event) {
        // Only type 6 events are keypad password results; other types posted on the shared bus are
        // ignored.
        if (event.getType() == 6) {
            String password = event.getData();
            // Instead of comparing here, the reading is forwarded to the handler, and
            // handleMessage does the comparison and closes the screen.
            Message msg = new Message();
            // A null or empty reading is treated as a keypad cancel, which PasswordHandler turns
            // into result 1.
            if (password == null || password.equals("")) {
                msg.what = passwordCancelWhat;
                handler.sendMessage(msg);
            } else {
                msg.what = passwordOkWhat;
                msg.obj = password;
                handler.sendMessage(msg);
            }


        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // In this configuration the field is disabled and the soft keyboard stays hidden, so input
        // comes only from the keypad. Otherwise the field is enabled and the soft keyboard is
        // raised again on every resume.
        if (GlobalState.company.equalsIgnoreCase("koolpos")) {
            //获得焦点时不会弹出键盘
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            inputEt.setEnabled(false);

        } else {
            inputEt.setEnabled(true);
            AppInfo.showSoftInput(inputEt);
        }

    }
}
