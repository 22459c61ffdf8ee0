/*
 * Collects a recharge amount and an optional gift amount for one customer and books the recharge
 * through CustomerApi, whose replies arrive on RechargeResultHandler. Key presses come from
 * NumKeyboardFragment as InputEvent posts on the Otto bus, which the activity only receives
 * between onResume and onPause. Cash is booked at once; the union-card method either runs a
 * ConsumeRequest card payment first, whose result comes back to onActivityResult as request 1, or
 * books directly. The online method scans or shows a code, hands off to
 * ActivityWaitOnlineRechargeFinish and reloads the customer when that succeeds. The fields
 * rechargeMoney, giftMoney and payMethod are set by checkInput, pay and startOnlineRecharge and
 * read later by the result callbacks.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.checkout.ActivityWaitOnlinePayScanner;
import cn.valririo.www.activity.keyboard.NumKeyboardFragment;
import cn.valririo.www.activity.main.ActivityQrCode;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkLakalaRespond;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.pay.ConsumeRequest;
import cn.valririo.www.pay.SignUtil;
import cn.valririo.www.vo.SdkCustomer;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class ActivityCustomerRecharge extends BaseActivity {
    private LinearLayout keyboardLayout;
    NumKeyboardFragment numberKeyboard;
    private LinearLayout rechargeLayout;
    TextView rechargeMoneyTv;
    private LinearLayout giftLayout;
    TextView giftMoneyTv;
    private Button cashBtn;
    private Button unionBtn;
    private Button alipayBtn;

    /**
     * Typed characters; appendInput only appends while the buffer holds seven or fewer characters.
     */
    StringBuffer inputBuffer = new StringBuffer(10);

    SdkCustomer sdkCustomer;
    CustomerApi rechargeController;
    private WeakActivityHandler handler;
    BigDecimal customerMoney;
    BigDecimal rechargeAmount;
    BigDecimal giftAmount;
    String payMethod;
    private String rechargeMoney;
    private String giftMoney;
    /**
     * Created only in pay's card-terminal branch; the result handling below calls startQuery on it
     * to poll the payment state.
     */
    private ConsumeRequest lakalaPayer;


    /**
     * 充值业务标识
     */
    private long uid = 0;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Heights strictly between 600 and 1000 get the standard layout; for example both 600 and
        // 1080 fall to the _600 variant.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {
            setContentView(R.layout.activity_customer_recharge);
        } else {
            setContentView(R.layout.activity_customer_recharge_600);
        }


        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        // A customer with a non-zero uid is required; otherwise the activity exits before the
        // handler and controller exist, so later code can assume both are set.
        if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
            sendSimpleCommand(R.string.customer_error);
            exitActivity(0);
            return;
        }

        initHandler();
        // The handler must exist first because CustomerApi receives it to deliver its results.
        rechargeController = new CustomerApi(handler);

        // Reuses the keyboard fragment kept by onSaveInstanceState so that the isAdded check in
        // bindViews does not add a second copy.
        if (savedInstanceState != null) {
            numberKeyboard = (NumKeyboardFragment) getFragmentManager()
                    .getFragment(savedInstanceState, "numberKeyboardFragment");
            if (numberKeyboard == null) {
                numberKeyboard = new NumKeyboardFragment();
            }
        } else {
            numberKeyboard = new NumKeyboardFragment();
        }

    }

    private void initHandler() {
        handler = new RechargeResultHandler(this, selfActivity);
    }

    /**
     * Stores payMethod, validates through checkInput and requires a network connection. The
     * union-card method with useLakala starts a terminal payment for the amount rounded to two
     * places HALF_UP (for example "12.345" becomes 12.35), and the recharge is booked later in
     * handleLakalaRespond. Without useLakala it books immediately under the card label. Any other
     * method is booked under the cash label.
     */
    final void pay(String payMethod) {
        this.payMethod = payMethod;

        if (checkInput()) {

            if (!NetworkUtil.isNetworkConnected()) {
                sendSimpleCommand(R.string.no_net_msg);
            } else {
                if (payMethod.equals(getString(R.string.pay_type_uion))) {
                    if (GlobalState.useLakala) {
                        BigDecimal amountDecimal = new BigDecimal(rechargeMoney);
                        lakalaPayer = new ConsumeRequest(selfActivity, amountDecimal.setScale(2, RoundingMode.HALF_UP));
                        lakalaPayer.startConsume();
                    } else {
                        rechargeController.recharge(sdkCustomer.getUid() + "", rechargeMoney, giftMoney, "银联卡", TimeUtil.getDateTimeStr());
                    }
                } else {
                    rechargeController.recharge(sdkCustomer.getUid() + "", rechargeMoney, giftMoney, "现金", TimeUtil.getDateTimeStr());
                }
            }
        }
    }

    /**
     * Copies both text views into rechargeMoney and giftMoney. An empty recharge fails, and an
     * empty gift counts as "0". The check also fails when both are zero: recharge "0" with gift ""
     * fails, but recharge "0" with gift "5" passes. Text BigDecimal cannot parse throws
     * NumberFormatException.
     */
    final boolean checkInput() {
        boolean result = true;

        rechargeMoney = rechargeMoneyTv.getText().toString();
        giftMoney = giftMoneyTv.getText().toString();
        if (rechargeMoney == null || rechargeMoney.length() == 0) {
            result = false;
            sendSimpleCommand(R.string.input_money);
        } else {
            rechargeAmount = new BigDecimal(rechargeMoney);
            customerMoney = sdkCustomer.getMoney();

            giftMoney = giftMoney.equals("") ? "0" : giftMoney;
            giftAmount = new BigDecimal(giftMoney);
            if (rechargeAmount.compareTo(BigDecimal.ZERO) == 0 && giftAmount.compareTo(BigDecimal.ZERO) == 0) {
                sendSimpleCommand(R.string.input_money);
                result = false;
            }

        }

        return result;
    }

    /**
     * Keeps payMethod so onActivityResult can resume the chosen payment, and sends a marker value
     * that must come back unchanged in the result.
     */
    final void startAuthorLogin(String payMethod) {
        this.payMethod = payMethod;

        Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
        intent.putExtra("requestAuthor", 1376285462371437378L);

        startActivityForResult(intent, 345582);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    /**
     * Only type 4 events are handled. OK closes with result 0 instead of paying, and EXCHANGE and
     * the listed symbol keys are ignored. "-" is accepted only as the first character, "." only
     * once and never first, and every other key is appended.
     */
    @Subscribe
    public void onDFKey(InputEvent inputEvent) {
        if (inputEvent == null) {
            return;
        }

        int type = inputEvent.getType();

        // 用户按键输入
        if (type == 4) {
            String keyCode = inputEvent.getData();

            if (keyCode != null) {
                if (keyCode.equals("DEL")) {
                    deleteLastChar();
                } else if (keyCode.equals("ALL_DEL")) {
                    clearInput();
                } else if (keyCode.equals("EXCHANGE")) {
                    // do nothing
                } else if (keyCode.equals("OK")) {
                    setResult(0);
                    exitActivity(0);
                } else if (keyCode.equals("CAPS")
                        || keyCode.equals("@")
                        || keyCode.equals("/")
                        || keyCode.equals("·")
                        || keyCode.equals("*")
                        || keyCode.equals(UiStrings.currencySymbol)) {

                } else if (keyCode.equals("-")) {
                    if (inputBuffer.length() == 0) {//负号必须是第一位输入的
                        appendInput(keyCode);
                    }
                } else if (keyCode.equals(".")) {
                    String inputStr = inputBuffer.toString();
                    if (inputBuffer.length() > 0 && !inputStr.contains(".")) {
                        appendInput(keyCode);
                    }
                } else {
                    appendInput(keyCode);
                }
            }
        }
    }

    /**
     * An onlinePayUseScanner value of 1 opens the scanner activity and any other value opens the
     * QR code screen; both results are handled the same way, passing the returned "code" to
     * startOnlineRecharge.
     */
    final void startScanner() {
        int useScanner = GlobalState.onlinePayUseScanner;
        if (useScanner == 1) {
            Intent intent = new Intent(selfActivity, ActivityWaitOnlinePayScanner.class);
            startActivityForResult(intent, 112243);
        } else {
            Intent intent = new Intent(selfActivity, ActivityQrCode.class);
            startActivityForResult(intent, 826897);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 345582) {
            if (resultCode == 125) {
                long requestAuthor = data.getLongExtra("requestAuthor", -1);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);
                // The flow continues only when the returned marker equals the one sent by
                // startAuthorLogin; a cancelled or mismatched result does nothing.
                if (requestAuthor == 1376285462371437378L) {
                    // an authorized online recharge goes on to the payer's code, as without the check
                    if (payMethod.equals(getString(R.string.alipay))) {
                        startScanner();
                    } else {
                        pay(payMethod);
                    }
                }
            }
        } else if (requestCode == 1) {
            // Request 1 is the terminal payment result. Only resultCode 100 with non-empty
            // responseJson is parsed; every other outcome asks the terminal for the payment state
            // through startQuery instead of assuming failure.
            if (resultCode == 100) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {

                    String json = bundle.getString("responseJson");
                    DebugLog.logDebug("XXXXX json = " + json);

                    if (json != null && !json.equals("")) {
                        SdkLakalaRespond lkl = JsonUtil.getGson().fromJson(json, SdkLakalaRespond.class);

                        String sign = lkl.getSign();

                        if (sign == null) {
                            handleLakalaRespond(lkl);
                        } else {
                            // A present sign must equal, ignoring case, SignUtil.sign over the
                            // device name, busiType and transNo; on a mismatch the check error is
                            // shown and no recharge is booked.
                            if (!sign.equalsIgnoreCase(SignUtil.sign(GlobalState.deviceName, lkl.getBusiType(), lkl.getTransNo()))) {
                                hideLoading();
                                sendSimpleCommand(R.string.cryto_check_error);
                            } else {
                                handleLakalaRespond(lkl);
                            }
                        }
                    } else {
                        lakalaPayer.startQuery();
                    }
                } else {
                    lakalaPayer.startQuery();
                }

            } else {
                lakalaPayer.startQuery();
            }
        } else if (112243 == requestCode) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("code");
                startOnlineRecharge(code);
            } else {
                // An unsuccessful scan only shows an error; the amounts stay on screen for another
                // attempt.
                sendSimpleCommand(R.string.qrcode_error);
            }
        } else if (112250 == requestCode) {
            // 联网版本充值
            if (resultCode == RESULT_OK) {
                // 更新客户信息
                uid = 0;
                // Clearing uid makes the next online recharge generate a fresh id, and the
                // customer is reloaded by number so the new balance is fetched.
                markIdle();
                rechargeController.getCustomer(sdkCustomer.getNumber(), 0);
            }
        } else if (826897 == requestCode) {
            if (resultCode == RESULT_OK) {
                String code = data.getStringExtra("code");
                startOnlineRecharge(code);
            } else {
                sendSimpleCommand(R.string.qrcode_error);
            }
        }
    }

    /**
     * Saves the session id to settings and GlobalState before anything else. A signed response
     * books the recharge only when respCode is "000" and status is "1"; status "2" and "5" show
     * failures and any other status polls again. An unsigned "000" never books and only polls, so
     * booking needs a signed confirmation. "308" and "001" stop with a message, other codes poll
     * again only when respMsg is "consume", and a null respCode always polls.
     */
    private void handleLakalaRespond(SdkLakalaRespond respond) {
        String sessionId = respond.getSessionId();

        AppSettings.saveSessionId(sessionId);
        GlobalState.sessionId = sessionId;

        String respCode = respond.getRespCode();
        if (respond.getSign() != null) {
            if (respCode != null) {
                if (respCode.equals("000")) {
                    if (respond.getParams().getStatus().equals("1")) {
                        payMethod = getString(R.string.pay_type_uion);
                        sendSimpleCommand(R.string.pay_success);
                        // payMethod is reset to the card label just above so the booking names the
                        // right method whatever was stored before.
                        rechargeController.recharge("" + sdkCustomer.getUid(), rechargeMoney, giftMoney, payMethod, TimeUtil.getDateTimeStr());
                    } else if (respond.getParams().getStatus().equals("2")) {
                        hideLoading();
                        sendSimpleCommand(R.string.lakala_pay_fail);
                    } else if (respond.getParams().getStatus().equals("5")) {
                        hideLoading();
                        sendSimpleCommand(R.string.no_signed_fail);
                    } else {
                        lakalaPayer.startQuery();
                    }
                } else if (respCode.equals("308")) {
                    hideLoading();
                    sendSimpleCommand(R.string.lakala_pay_fail);
                } else if (respCode.equals("001")) {
                    hideLoading();
                    showToast(respond.getRespMsg());
                } else {
                    if (respond.getRespMsg().equals("consume")) {
                        lakalaPayer.startQuery();
                    } else {
                        hideLoading();
                        showToast(respond.getRespMsg());
                    }
                }
            } else {
                lakalaPayer.startQuery();
            }
        } else {
            if (respCode != null) {
                if (respCode.equals("000")) {
                    lakalaPayer.startQuery();
                } else if (respCode.equals("308")) {
                    hideLoading();
                    sendSimpleCommand(R.string.lakala_pay_fail);
                } else if (respCode.equals("001")) {
                    hideLoading();
                    showToast(respond.getRespMsg());
                } else {
                    if (respond.getRespMsg().equals("consume")) {
                        lakalaPayer.startQuery();
                    } else {
                        hideLoading();
                        showToast(respond.getRespMsg());
                    }
                }
            } else {
                lakalaPayer.startQuery();
            }
        }
    }

    /**
     * Reuses an existing uid so repeated scans for the same recharge carry the same id. Unlike
     * checkInput it only rejects an empty recharge and does no zero check. It needs the network,
     * sends both amounts as BigDecimal extras, and waits for the result as request 112250.
     */
    private void startOnlineRecharge(String code) {
        if (uid == 0) {
            uid = DecimalUtil.generateTimestampId();
        }

        rechargeMoney = rechargeMoneyTv.getText().toString();
        giftMoney = giftMoneyTv.getText().toString();
        if (rechargeMoney == null || rechargeMoney.length() == 0) {
            sendSimpleCommand(R.string.input_money);
        } else if (!NetworkUtil.isNetworkConnected()) {
            sendSimpleCommand(R.string.no_net_msg);
        } else {
            rechargeAmount = new BigDecimal(rechargeMoney);
            customerMoney = sdkCustomer.getMoney();

            giftMoney = giftMoney.equals("") ? "0" : giftMoney;
            giftAmount = new BigDecimal(giftMoney);

            // The payMethod field holds the localized string while the intent carries a fixed
            // label.
            payMethod = getString(R.string.alipay);

            Intent intent1 = new Intent(selfActivity, ActivityWaitOnlineRechargeFinish.class);
            intent1.putExtra("uid", uid);
            intent1.putExtra("customerUid", sdkCustomer.getUid());
            intent1.putExtra("code", code);
            intent1.putExtra("rechargeMoney", rechargeAmount);
            intent1.putExtra("giftMoney", giftAmount);
            intent1.putExtra("payMethod", "支付宝");
            startActivityForResult(intent1, 112250);
        }
    }

    /**
     * 增加输入数字
     */
    public void appendInput(String str) {
        if (inputBuffer.length() <= 7) {
            inputBuffer.append(str);

            if (inputBuffer.length() > 0) {
                // Shows the text in the keyboard fragment's own input view, not in
                // rechargeMoneyTv.
                numberKeyboard.getInputTv().setText(inputBuffer.toString());

            }
        }
    }

    /**
     * 清除最后一位输入数字
     */
    public void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            inputBuffer.deleteCharAt(inputBuffer.length() - 1);
            if (inputBuffer.length() > 0) {
                numberKeyboard.getInputTv().setText(inputBuffer.toString());
            } else {
                // Empties the display explicitly when the last character is removed.
                numberKeyboard.getInputTv().setText("");
            }
        }
    }

    /**
     * 清除输入数字
     */
    public void clearInput() {
        // Does nothing when the buffer is already empty.
        if (inputBuffer.length() > 0) {
            inputBuffer.delete(0, inputBuffer.length());
            numberKeyboard.getInputTv().setText("");
        }
    }

    @Override
    protected void initData() {
        rechargeLayout = (LinearLayout) findViewById(R.id.recharge_ll);
        rechargeMoneyTv = (TextView) findViewById(R.id.recharge_money_tv);
        giftLayout = (LinearLayout) findViewById(R.id.gift_ll);
        giftMoneyTv = (TextView) findViewById(R.id.gift_money_tv);
        cashBtn = (Button) findViewById(R.id.cash_btn);
        unionBtn = (Button) findViewById(R.id.union_btn);
        alipayBtn = (Button) findViewById(R.id.alipay_btn);
        keyboardLayout = (LinearLayout) findViewById(R.id.keyboard_ll);
    }

    @Override
    protected void bindViews() {

        // Each listener gets the activity so it can call back into pay, startAuthorLogin or the
        // field selection.
        rechargeLayout.setOnClickListener(new PrimaryPayTypeClickListener(this));
        giftLayout.setOnClickListener(new SecondaryPayTypeClickListener(this));
        cashBtn.setOnClickListener(new CashPayClickListener(this));
        unionBtn.setOnClickListener(new UnionPayClickListener(this));
        alipayBtn.setOnClickListener(new AlipayClickListener(this));

        //充值为默认选中
        rechargeMoneyTv.setTextColor(Color.WHITE);
        rechargeMoneyTv.setBackgroundResource(R.drawable.pay_right_red_rectangle);
        giftMoneyTv.setBackgroundResource(0);

        // When the headquarters option is null or 0, cash and card are offered and the gift field
        // is editable; any other value offers only the online button and disables and greys the
        // gift field.
        Integer rechargeToHeadQuarter = GlobalState.syncUserOption.getCustomerRechargeToHeadquarter();
        if (rechargeToHeadQuarter == null || rechargeToHeadQuarter == 0) {
            cashBtn.setVisibility(View.VISIBLE);
            unionBtn.setVisibility(View.VISIBLE);
            alipayBtn.setVisibility(View.GONE);
            giftLayout.setEnabled(true);
            giftMoneyTv.setTextColor(Color.BLACK);
        } else {
            cashBtn.setVisibility(View.GONE);
            unionBtn.setVisibility(View.GONE);
            alipayBtn.setVisibility(View.VISIBLE);
            giftLayout.setEnabled(false);
            giftMoneyTv.setTextColor(getResources().getColor(R.color.word_gray));
        }

        // A specific value of GlobalState.company hides the card button even if the branch above
        // showed it.
        if (GlobalState.company.equals("koolpos")) {
            unionBtn.setVisibility(View.GONE);
        }

        // The keyboard's OK key is labelled as return, which matches onDFKey, where OK closes the
        // screen.
        numberKeyboard.setOkText(getString(R.string.btn_return));

        // Guards against adding the fragment twice after a restored state.
        if (!numberKeyboard.isAdded()) {
            getFragmentManager().beginTransaction().add(R.id.keyboard_ll, numberKeyboard).commit();
        }

        // Runs the recharge field's click listener so that field starts as the selected one.
        rechargeLayout.performClick();
    }

    /**
     * Both busy hooks do nothing here, so the markIdle call after an online recharge has no
     * visible effect.
     */
    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back returns result 0, the same as the OK key.
                setResult(0);
                this.exitActivity(0);
                result = true;
                break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here stops keyboard events while paused; onResume registers again.
        BusProvider.getInstance().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        BusProvider.getInstance().register(this);
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the keyboard so initContent can restore it instead of creating a new one.
        getFragmentManager().putFragment(outState, "numberKeyboardFragment", numberKeyboard);
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                // Drops any queued API replies before releasing the handler so none reach the
                // closing activity.
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
