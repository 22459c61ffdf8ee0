/*
 * Runs the customer QR payment screen for the current POS ticket. startPayment builds a
 * CheckoutSession with one alipayInStore or wxpayInStore payment and settles it. The back key
 * opens ActivityWarning with request 112230, and a confirmed close cancels the running tasks and
 * asks PaymentApi for the order's status under both payment methods. The network-error warning
 * (request 15) either waits for Otto device events or passes the order to
 * ActivityHysCheckPayStatus (request 16859), and that result is forwarded as a handler message.
 * The handler is built from PayQrcodeHandler in initContent, and the status queries and forwarded
 * results all use it, so it must exist before any of them run.
 */
package cn.valririo.www.activity.hys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.CheckoutSession;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.HttpPostTask;
import cn.valririo.www.net.OrderPaymentInfo;
import cn.valririo.www.net.PaymentApi;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkTicketPayment;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class ActivityCustomerPayQrcode
extends BaseActivity {
    LinearLayout wxpayLayout;
    ImageView wxpayIcon;
    ProgressBar wxpayProgress;
    TextView wxpayText;
    LinearLayout alipayLayout;
    ImageView alipayIcon;
    ProgressBar alipayProgress;
    TextView alipayText;
    Button cancelButton;
    View spaceView;
    /**
     * Loaded in initContent, and only when a valid ticket exists.
     */
    String cancelText;
    String secondText;
    private Handler handler;
    int retryCount = 3;
    /**
     * Set to true in onActivityResult after a confirmed close, just before the payment tasks are
     * cancelled.
     */
    boolean canceled = false;
    String localOrderNo;
    HttpPostTask wxpayTask;
    HttpPostTask alipayTask;
    /**
     * The only task that recycle cancels; a confirmed close cancels it along with both
     * HttpPostTask fields.
     */
    PayQrcodeCountdownTimer pollTask;
    /**
     * Constructed in initContent with this activity's handler.
     */
    PaymentApi payRequest;
    /**
     * Hold the same values that onDeviceChange posts as the literals 34686 and 34687.
     */
    private final int deviceConnectedMsg = 34686;
    private final int deviceTimeoutMsg = 34687;
    /**
     * Makes sure message 13226123 is posted only on the first focus gain, not on later ones.
     */
    private boolean hasFocused = false;
    /**
     * Number of non-connect events from device 5 allowed before message 34687 is posted; the retry
     * path in onActivityResult resets it to 6.
     */
    private int deviceRetryCount = 8;

    /**
     * Left empty, so busy and idle marking changes nothing on this screen.
     */
    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    private void initHandler() {
        // Must run before PaymentApi is constructed, since the API is given this handler.
        this.handler = new PayQrcodeHandler(this, this.selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_customer_pay_qrcode);
        // A ticketUid of -1 reports an error and exits at once; handler and payRequest are then
        // never created.
        if (AppState.posSession.ticketUid == -1L) {
            this.sendSimpleCommand(R.string.receipt_error);
            this.exitActivity(0);
        } else {
            this.cancelText = this.getString(R.string.customer_pay_qrcode_cancel);
            this.secondText = this.getString(R.string.second_str);
            this.initHandler();
            this.payRequest = new PaymentApi(this.handler);
        }
    }

    @Override
    public ConfirmDialogFragment showNoNetworkDialog() {
        // Title and message are fixed literals; the callback is a PayQrcodeTimeoutTask and the
        // right button is hidden, leaving a single choice.
        ConfirmDialogFragment fragment = ConfirmDialogFragment.newInstance("\u8b66\u544a", "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u5148\u68c0\u67e5\u7f51\u7edc\u3002");
        fragment.setCallback(new PayQrcodeTimeoutTask(this));
        fragment.setRightButtonHidden(true);
        fragment.show(this.getFragmentManager(), "nonet");
        return fragment;
    }

    @Override
    protected void initData() {
        this.alipayLayout = (LinearLayout)this.findViewById(R.id.alipay_ll);
        this.alipayIcon = (ImageView)this.findViewById(R.id.zfb_iv);
        this.alipayProgress = (ProgressBar)this.findViewById(R.id.zfb_pb);
        this.alipayText = (TextView)this.findViewById(R.id.zfb_tv);
        this.spaceView = this.findViewById(R.id.space_v);
        this.wxpayLayout = (LinearLayout)this.findViewById(R.id.wxpay_ll);
        this.wxpayIcon = (ImageView)this.findViewById(R.id.weixin_iv);
        this.wxpayProgress = (ProgressBar)this.findViewById(R.id.weixin_pb);
        this.wxpayText = (TextView)this.findViewById(R.id.weixin_tv);
        this.cancelButton = (Button)this.findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindViews() {
        // Only the cancel button gets a listener here; the payment panels have none.
        this.cancelButton.setOnClickListener(new QrcodeClickListener(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 112230: {
                // Request 112230 comes from showCloseWarning; only result code 0 goes on to close
                // the payment.
                if (resultCode != 0) break;
                this.sendSimpleCommand(R.string.customer_pay_qrcode_cancel);
                this.canceled = true;
                if (this.alipayTask != null) {
                    this.alipayTask.cancel();
                }
                if (this.wxpayTask != null) {
                    this.wxpayTask.cancel();
                }
                if (this.pollTask != null) {
                    this.pollTask.cancel();
                }
                // Even after the tasks are cancelled, a status query for both methods is still
                // sent.
                this.queryPayStatus();
                break;
            }
            case 15: {
                // Request 15 comes from showNetErrorWarning; result 0 shows a loading hint, allows
                // 6 device failures and registers on the Otto bus so onDeviceChange starts
                // receiving events.
                if (resultCode == 0) {
                    this.showLoadingRes(R.string.checking_network);
                    this.deviceRetryCount = 6;
                    BusProvider.getInstance().register(this);
                    break;
                }
                // Result 1 passes the order number to ActivityHysCheckPayStatus for a
                // clerk-confirmed status query.
                if (resultCode != 1) break;
                Intent intent = new Intent(this.selfActivity, ActivityHysCheckPayStatus.class);
                intent.putExtra("localOrderNo", this.localOrderNo);
                this.startActivityForResult(intent, 16859);
                break;
            }
            case 16859: {
                // -1 is Activity.RESULT_OK and posts 29491 with the method string that
                // startPayment maps to alipayInStore; 128 posts 29491 with the wxpayInStore
                // string; 0, which ActivityHysCheckPayStatus sets on cancel, posts 29492.
                if (-1 == resultCode) {
                    Message message = new Message();
                    message.what = 29491;
                    message.obj = "\u652f\u4ed8\u5b9d";
                    this.handler.sendMessage(message);
                    break;
                }
                if (128 == resultCode) {
                    Message message = new Message();
                    message.what = 29491;
                    message.obj = "\u5fae\u4fe1";
                    this.handler.sendMessage(message);
                    break;
                }
                if (0 != resultCode) break;
                this.handler.sendEmptyMessage(29492);
            }
        }
    }

    /**
     * The answer comes back to onActivityResult as request 112230.
     */
    final void showCloseWarning() {
        Intent intent = new Intent(this.selfActivity, ActivityWarning.class);
        intent.putExtra("msg", this.getString(R.string.customer_pay_close_hint));
        intent.putExtra("show_type", 0);
        this.startActivityForResult(intent, 112230);
    }

    /**
     * The chosen action returns as request 15, where result codes 0 and 1 are handled.
     */
    final void showNetErrorWarning() {
        Intent intent = new Intent(this.selfActivity, ActivityWarning.class);
        intent.putExtra("show_type", 2);
        intent.putExtra("msg", this.getString(R.string.hys_net_error));
        intent.putExtra("left_action", this.getString(R.string.hys_net_error_retry));
        intent.putExtra("right_action", this.getString(R.string.hys_net_error_shopowner_comfirm));
        this.startActivityForResult(intent, 15);
    }

    final void queryPayStatus() {
        // Sends one OrderPaymentInfo per method for the same localOrderNo, the wxpayInStore string
        // first and then the alipayInStore string; ActivityHysCheckPayStatus builds the same list.
        ArrayList<OrderPaymentInfo> orderPaymentInfos = new ArrayList<OrderPaymentInfo>();
        OrderPaymentInfo orderPaymentInfo = new OrderPaymentInfo();
        orderPaymentInfo.setLocalOrderNo(this.localOrderNo);
        orderPaymentInfo.setPaymethod("\u5fae\u4fe1");
        orderPaymentInfos.add(orderPaymentInfo);
        orderPaymentInfo = new OrderPaymentInfo();
        orderPaymentInfo.setLocalOrderNo(this.localOrderNo);
        orderPaymentInfo.setPaymethod("\u652f\u4ed8\u5b9d");
        orderPaymentInfos.add(orderPaymentInfo);
        this.payRequest.validatePaymentStatus(orderPaymentInfos);
    }

    final void startPayment(String paymethod) {
        // paymethod is compared with the two strings below; any other value leaves the method and
        // code unset, but the payment is still added with the full amount.
        ArrayList<SdkTicketPayment> payments = new ArrayList<SdkTicketPayment>(1);
        SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
        // The single payment covers the whole selling amount, the same amount given to
        // CheckoutSession.
        sdkTicketPayment.setAmount(AppState.posSession.sellingData.amount);
        if (paymethod.equals("\u652f\u4ed8\u5b9d")) {
            sdkTicketPayment.setPayMethod("alipayInStore");
            sdkTicketPayment.setPayMethodCode(11);
        } else if (paymethod.equals("\u5fae\u4fe1")) {
            sdkTicketPayment.setPayMethod("wxpayInStore");
            sdkTicketPayment.setPayMethodCode(13);
        }
        payments.add(sdkTicketPayment);
        CheckoutSession checkout = new CheckoutSession(AppState.posSession.ticketUid, AppState.posSession.sellingData.amount, payments);
        ArrayList<Product> products = new ArrayList<Product>();
        // Each product in resultPlus goes through deepCopy before the list is set on the checkout.
        for (Product product : AppState.posSession.sellingData.resultPlus) {
            products.add(product.deepCopy());
        }
        checkout.setProducts(products);
        long mark_no = 1;
        String markNo = AppState.posSession.sellingData.markNo;
        // The markNo from selling data is kept only when GlobalState.hysNeedInput is true.
        // Otherwise mark_no is GlobalState.dailyCounter + 1 on a matching date, else 1. It is
        // padded to two digits: 7 gives "07", while 123 stays "123".
        if (!GlobalState.hysNeedInput) {
            // The counter only continues when the stored date matches the current one
            if (GlobalState.dailyCounterDate != null && TimeUtil.getDateStr().equals(GlobalState.dailyCounterDate)) {
                mark_no = GlobalState.dailyCounter + 1;
            }
            markNo = new DecimalFormat("00").format(mark_no);
            // When GlobalState.functionMode is 4, GlobalState.markNoPrefix is prefixed, e.g. "1"
            // and "07" give "107".
            if (GlobalState.functionMode == 4) {
                markNo = GlobalState.markNoPrefix + markNo;
            }
        }
        checkout.setMarkNO(markNo);
        // settle is the last step, run after the products and markNO are set on the checkout.
        checkout.settle();
    }

    @Subscribe
    public void onDeviceChange(DeviceEvent event) {
        // Events from any device other than 5 are ignored; each type 1 event posts 34686.
        if (event.getDevice() != 5) {
            return;
        }
        if (event.getType() == 1) {
            this.handler.sendEmptyMessage(34686);
        } else {
            // Any other type counts down, and once the count reaches 0 every further event posts
            // 34687 again; for example, starting from 6, the sixth failure posts it first.
            --this.deviceRetryCount;
            if (this.deviceRetryCount <= 0) {
                this.handler.sendEmptyMessage(34687);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Key code 4 is KeyEvent.KEYCODE_BACK; it is consumed and opens the close warning
            // instead of finishing the screen.
            case 4: {
                this.showCloseWarning();
                handled = true;
                break;
            }
            default: {
                handled = super.onKeyDown(keyCode, event);
            }
        }
        return handled;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !this.hasFocused) {
            this.hasFocused = true;
            this.handler.sendEmptyMessage(13226123);
        }
    }

    @Override
    protected void recycle() {
        // Only pollTask is cancelled on teardown.
        if (this.pollTask != null) {
            this.pollTask.cancel();
        }
    }
}
