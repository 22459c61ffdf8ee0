/*
 * Shows the logged-in member's balance, the required amount from the "needBalance" extra and the
 * difference between them, then returns the cashier's choice as a result code. The balance is read
 * from the shared AppState session, not from the intent. A middle button, which returns 3, is
 * offered only when the "needCombinePay" extra is true and the balance is positive. The left
 * button returns RESULT_CANCELED (0), the right button 1, and the close view or Back 2.
 */
package cn.valririo.www.activity.checkout;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

public class ActivityCustomerRechargeConfirm extends cn.valririo.www.base.BaseActivity implements View.OnClickListener {
    private TextView titleTv;
    private TextView msgTv;
    private Button leftBtn;
    private Button rightBtn;
    private Button middleBtn;

    private boolean needCombinePay = false;
    /**
     * initContent replaces this default with the intent's value whenever it runs.
     */
    private BigDecimal needBalance = BigDecimal.ZERO;


    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }


    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_recharge_confirm);

        needCombinePay = getIntent().getBooleanExtra("needCombinePay", false);
        needBalance = (BigDecimal) getIntent().getSerializableExtra("needBalance");

    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        msgTv = (TextView) findViewById(R.id.msg_tv);
        leftBtn = (Button) findViewById(R.id.btn_left);
        middleBtn = (Button) findViewById(R.id.btn_middle);
        rightBtn = (Button) findViewById(R.id.btn_right);

        DebugLog.logDebug("QQQQQQQQQQQ findViews");
    }

    @Override
    protected void bindViews() {

        TextPaint tp = titleTv.getPaint(); //设置标题字体加粗
        tp.setFakeBoldText(true);

        leftBtn.setOnClickListener(this);
        middleBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        // Read from the shared session at bind time, so it reflects the member logged in when the
        // screen appears.
        BigDecimal memberBalance = AppState.posSession.sellingData.loginMember.getMoney();

        //需要组合支付并且会员有余额时才显示中间按钮
        if (!needCombinePay || memberBalance.compareTo(BigDecimal.ZERO) <= 0) {
            middleBtn.setVisibility(View.GONE);
        }

        // The lines are appended below the text already in the message view, one value per line.
        // The last value is needBalance minus the balance: for example, 100.00 − 30.00 gives
        // 70.00, and the result goes negative when the balance is larger.
        String msg = msgTv.getText().toString() + "\n" + getString(R.string.balance_str)
                + DecimalUtil.toStringOrZero(memberBalance) + "\n" + getString(R.string.receipt_amount)
                + DecimalUtil.toStringOrZero(needBalance) + "\n" + getString(R.string.need_recharge)
                + DecimalUtil.toStringOrZero(needBalance.subtract(memberBalance));

        msgTv.setText(msg);
    }

    @Override
    protected void recycle() {
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
            case R.id.btn_right:
                setResult(1);
                exitActivity(0);
                break;
            case R.id.btn_middle:
                // 3 is the code reserved for the combined option, separate from the right button's
                // 1.
                setResult(3);
                exitActivity(0);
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
}
