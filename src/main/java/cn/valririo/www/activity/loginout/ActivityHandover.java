/*
 * Shows the logged-in cashier's shift totals and performs the handover (clerk logout). Figures are
 * read from GlobalState.cashierData in bindViews. The exchange button first checks the ticket
 * store for tickets in unsent states and, if there are none, asks AuthService, which is built with
 * the HandoverHandler, to send the handover. doHandover may queue a shift summary receipt, then
 * clears the stored cashier, device events, sent data and login time, and finishes with result 1.
 * Leaving by the return button or Back finishes with result 0. While the screen is marked busy,
 * the detail and exchange buttons lose their listeners.
 */
package cn.valririo.www.activity.loginout;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.hardware.receipt.ShiftSummaryReceipt;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.net.AuthService;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

import java.math.BigDecimal;
import java.util.List;

public class ActivityHandover extends BaseActivity implements
        View.OnClickListener {
    private TextView titleTv;
    private ImageView returnImage;
    private TextView clerkTv;
    private TextView oddNumTv;
    private TextView amountTv;
    private TextView backAmountTv;
    private TextView cashboxMoneyTv;
    private ListView listView;
    private CheckBox printCheckBox;
    private Button detailButton;
    private Button clerkExchangeButton;

    /**
     * Created in initContent before AuthService, because the presenter receives this handler in
     * its constructor; recycle clears and releases it.
     */
    private WeakActivityHandler handler;

    private AuthService handoverPresenter;

    /**
     * Used by the exchange button to find tickets whose sentState is 1, 3, 5, 6, 7 or 8.
     */
    final TicketDao saleDao = TicketDao.getInstance();

    private void initHandler() {
        handler = new HandoverHandler(ActivityHandover.this,
                selfActivity);
    }

    /**
     * The summary is printed only when GlobalState.functionMode is 0 or 4 and the print box is
     * checked. After that, logout always continues.
     */
    final void doHandover() {
        if (GlobalState.functionMode == 0 || GlobalState.functionMode == 4) {
            if (printCheckBox.isChecked()) {
                // The receipt is built from a deepCopy taken here, before the login datetime on
                // GlobalState.cashierData is cleared further down.
                CashierData beforeCleanCacheDataOfCashier = GlobalState.cashierData.deepCopy();
                ShiftSummaryReceipt shiftSummaryReceipt = new ShiftSummaryReceipt(beforeCleanCacheDataOfCashier);
                // The receipt is added as a job to BackgroundTaskExecutor rather than printed
                // here, and the logout steps below run right after the job is added.
                BackgroundTaskExecutor.getInstance().addJob(shiftSummaryReceipt);
                DebugLog.logDebug("XXXXXX handoverJob = " + shiftSummaryReceipt.buildReceipt());
            }
        }

        // Clears the stored cashier and writes settings; the second save writes them again after
        // the login datetime has been blanked.
        AppSettings.saveCashier(null);
        AppSettings.save();
        GlobalState.deviceEvents.clear();

        DatabaseManager.clearSentData();

        GlobalState.cashierData.setLoginDatetime("");
        AppSettings.save();

        // Result 1 tells the caller the handover finished, while leaving by return or Back gives
        // result 0.
        setResult(1);
        exitActivity(0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {

        // Screens 600 pixels tall or less get the compact layout; the height is recorded in
        // GlobalState by the welcome screen.
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_handover_600);

        } else {
            setContentView(R.layout.activity_handover);
        }

        // 创建Handler对象
        initHandler();

        handoverPresenter = new AuthService(handler);
    }

    @Override
    protected void initData() {
        returnImage = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        clerkTv = (TextView) findViewById(R.id.clerk_tv);
        oddNumTv = (TextView) findViewById(R.id.cnt_tv);
        amountTv = (TextView) findViewById(R.id.amount_tv);
        backAmountTv = (TextView) findViewById(R.id.backtmoney_tv);
        cashboxMoneyTv = (TextView) findViewById(R.id.cashbox_money_tv);
        listView = (ListView) findViewById(R.id.listview);
        printCheckBox = (CheckBox) findViewById(R.id.print_cb);
        detailButton = (Button) findViewById(R.id.detail_btn);
        clerkExchangeButton = (Button) findViewById(R.id.clerk_exchange_btn);

    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);

        returnImage.setOnClickListener(this);

        // For example, job number 12 gives text that starts with "NO.12" and two spaces, followed
        // by the name.
        clerkTv.setText("NO." + GlobalState.cashierData.getLoginCashier().getJobNumber() + "  " + GlobalState.cashierData.getLoginCashier().getName());
        oddNumTv.setText(GlobalState.cashierData.getOddNum() + "");
        String totalAmountStr = DecimalUtil.toStringOrZero(GlobalState.cashierData.getSaleAmount());

        BigDecimal passProductAmount = GlobalState.cashierData.getPassProductAmount();
        BigDecimal backAmount = GlobalState.cashierData.getBackAmount();
        // compareTo is used instead of equals, so 0 and 0.00 both count as zero. For example, sale
        // amount 100 with pass product 20 gives "100[" + containPassProduct + ":20]", and a
        // nonzero return amount then appends notContainReturnAmount.
        if (passProductAmount.compareTo(BigDecimal.ZERO) != 0) {
            String passProductAmountStr = DecimalUtil.toStringOrZero(passProductAmount);
            totalAmountStr += "[" + UiStrings.containPassProduct + ":" + passProductAmountStr + "]";
        }
        if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
            totalAmountStr += UiStrings.notContainReturnAmount;
        }
        amountTv.setText(totalAmountStr);

        backAmountTv.setText(DecimalUtil.toStringOrZero(backAmount));
        // The drawer total is getCashAmount plus getChargeCashAmount plus
        // getBuyPassProductCashAmount plus getRevolvingAmount; for example, 50 + 10 + 5 + 100
        // shows 165.
        BigDecimal totalCashAmount = GlobalState.cashierData.getCashAmount().add(GlobalState.cashierData.getChargeCashAmount()).add(GlobalState.cashierData.getBuyPassProductCashAmount()).add(GlobalState.cashierData.getRevolvingAmount());
        cashboxMoneyTv.setText(DecimalUtil.toStringOrZero(totalCashAmount));

        listView.setAdapter(new HandoverAdapter(selfActivity));

        detailButton.setOnClickListener(this);
        clerkExchangeButton.setOnClickListener(this);

    }

    @Override
    protected void markBusy() {
        DebugLog.logDebug("QQQQKKKK");
        detailButton.setOnClickListener(null);
        clerkExchangeButton.setOnClickListener(null);
    }

    @Override
    protected void markIdle() {
        DebugLog.logDebug("QQQQTTTT");
        detailButton.setOnClickListener(this);
        clerkExchangeButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // While loading, the screen stays open and only the handovering string is sent
                // through sendSimpleCommand; otherwise it closes with result 0 and a slide
                // animation.
                if (loading) {
                    sendSimpleCommand(R.string.handovering);
                } else {
                    hideLoading();
                    setResult(0);
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                }
                break;
            case R.id.detail_btn:
                Intent intent = new Intent(selfActivity,
                        ActivitySaleProductHistory.class);
                startActivity(intent);
                break;
            case R.id.clerk_exchange_btn:
                // The loading and isFinishing checks stop a second tap from sending another
                // handover or from starting one on a closing screen.
                if (!loading && !isFinishing()) {
                    // Tickets that are not yet uploaded block the handover
                    List<?> sales = saleDao.queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?", new String[]{"1", "3", "5", "6", "7", "8"});
                    // Any such ticket blocks the handover: a long toast is shown and message 13
                    // goes to the handler instead of the network call.
                    if (sales.size() > 0) {
                        showToastFor(getString(R.string.receipt_update_next_time), Toast.LENGTH_LONG);
                        handler.sendEmptyMessage(13);

                    } else {
                        // Sends the current revolving amount and the login datetime held in
                        // cashierData.
                        handoverPresenter.handover(GlobalState.cashierData.getRevolvingAmount(), GlobalState.cashierData.getLoginDatetime());
                    }

                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the return button; returning true consumes the key, so super.onKeyDown
        // is not called for it.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (loading) {
                    sendSimpleCommand(R.string.handovering);
                } else {
                    hideLoading();
                    setResult(0);
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                }
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                // Pending messages are removed first so that none reach the activity after
                // release.
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
