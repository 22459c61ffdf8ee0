package cn.valririo.www.activity.checkout;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.customer.ActivityCustomerLogin;
import cn.valririo.www.activity.main.ActivityQrCode;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.adapter.DiscountGridAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.hardware.payment.PaymentIntentLauncher;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkLakalaRespond;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.SdkVerifonePay;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.net.PaymentApi;
import cn.valririo.www.net.PromotionCouponService;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.PresentationEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.pay.ConsumeRequest;
import cn.valririo.www.pay.SignUtil;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.service.bean.SalesData;
import cn.valririo.www.vo.SdkCustomerPaymethod;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收款界面
 */
public class ActivityPayMemthor extends BaseActivity implements View.OnClickListener {
    // 输入方式
    private final int INPUT_TAKE = 111;
    private final int INPUT_ALL_MONEY = 112;
    /**
     * Mark-number input: checkInputValid caps the buffer at four characters, and appendInput
     * ignores the dot key while this field is active.
     */
    private final int INPUT_MARK_NO = 113;
    private final int INPUT_DISCOUNT = 114;
    private final int INPUT_COUPON = 115;
    /**
     * Second payment row; only meaningful while ticketPayments holds two entries, because every
     * branch for it reads ticketPayments.get(1).
     */
    private final int INPUT_TAKE_1 = 116;

    private final int RESERVED_CODE = 98756;

    // 结算方式
    private final int PAY_TYPE_ANY = 0;
    private final int PAY_TYPE_SINGLE = 1;
    private final int PAY_TYPE_COMBINED = 2;

    // 标题
    private TextView titleText;
    // 返回
    private ImageView returnImage;
    // 顶部标记号
    private RelativeLayout numLayout;
    // 单据标记号文本
    private TextView numStrText;
    // 单据标记号
    TextView markNoText;
    // 选择用餐方式控制部分
    private LinearLayout deliveryLayout;
    /**
     * initDeliveryMode relabels and hides these three buttons depending on how many delivery modes
     * are enabled, so the click handlers decide the delivery type from the button text, not from
     * its position.
     */
    private Button deliveryLeftBtn;
    private Button deliveryMiddleBtn;
    private Button deliveryRightBtn;
    // 导购员布局
    private LinearLayout guiderLayout;
    // 导购员选择
    private Spinner guiderSpinner;
    // 总金额
    TextView allMoneyText;
    // 收取名称文本
    private TextView takeStrText;
    // 收取金额
    TextView takeText;

    // 上方线控制
    private View spaceView;

    // 收取金额布局1
    private LinearLayout take1Layout;
    // 收取金额名称文本1
    private TextView takeStr1Text;
    // 收取金额1
    private TextView take1Text;

    // 找零
    TextView chargeText;
    // 常用支付方式按钮布局
    private LinearLayout btnLayout;
    // 常用支付方式-现金
    private Button cashBtn;
    // 常用支付方式-会员
    private Button memberBtn;
    // 常用支付方式-刷卡
    private Button bankBtn;

    // 常用支付方式-自定义
    private LinearLayout customerBtnLayout;
    /**
     * Bound to GlobalState.customerPayMethods entries 3, 4 and 5; refreshCustomerPayMethods hides
     * any of them that has no configured method.
     */
    private Button customer1Btn;
    private Button customer2Btn;
    private Button customer3Btn;

    // 积分抵现
    CheckBox pointExCheck;
    /**
     * Shows "points → money" text built in bindViews and refreshResult; onClick forwards a tap on
     * it to pointExCheck.
     */
    private TextView pointExText;
    // 是否打印小票
    CheckBox printCheck;
    //组合支付
    private CheckBox combinePayCheck;
    /**
     * A tap on this text is forwarded to combinePayCheck; selectPayMethod hides both for methods
     * that may not be combined.
     */
    private TextView combinePayText;

    // 键盘数值按键
    private Button key1Btn;
    /**
     * Every keypad button is disabled together by disableControls once a payment is under way and
     * re-enabled only by enableControls.
     */
    private Button key2Btn;
    private Button key3Btn;
    private Button key4Btn;
    private Button key5Btn;
    private Button key6Btn;
    private Button key7Btn;
    private Button key8Btn;
    private Button key9Btn;
    private Button key0Btn;
    private Button key00Btn;
    private Button key50Btn;
    private Button key100Btn;
    private Button key200Btn;
    private Button key300Btn;
    // 键盘dot按键
    private Button keyDotBtn;
    // 键盘删除按键
    private ImageView delImage;
    // 结账
    private Button okBtn;

    // 把手
    ImageView handlerImage;
    // 折扣券入口布局
    LinearLayout contentLayout;
    // 折扣
    TextView dstText;
    // 优惠券
    TextView couponText;
    // 折扣布局
    LinearLayout dstLayout;
    // 优惠券布局
    LinearLayout couponLayout;
    // 折扣输入
    TextView inputDstText;
    // 优惠券代码
    TextView inputCouponText;
    // 折扣删除按键
    private ImageView allDelDstImage;
    // 优惠券删除按键
    private ImageView allDelCouponImage;
    /**
     * Grid positions line up with GlobalState.discountValues, so a typed discount that equals a
     * preset is applied by clicking that grid position.
     */
    private GridView dstGrid;
    DiscountGridAdapter dstAdapter;

    // 优惠券名字
    TextView couponNameText;
    // 优惠券有效期
    TextView couponDateText;
    // 优惠券规则
    TextView couponRuleText;

    /**
     * Built with the activity handler in initContent, so coupon validation and use report back
     * through handler messages rather than return values.
     */
    private PromotionCouponService couponService;
    // Handler
    WeakActivityHandler handler;
    private PaymentApi presenter;

    /**
     * Zero means no ticket id yet; submitPayment and the online-payment path assign a
     * timestamp-based id only when it is still zero, and recycle sets it back to zero.
     */
    long ticketUid;
    // 是否退货
    boolean isRefund;
    // 支付金额
    BigDecimal amount;
    /**
     * Non-null once a coupon is known for this sale; submitPayment then calls useCoupon instead of
     * starting the payment thread, and editing the coupon code sets it back to null.
     */
    SdkPromotionCoupon sdkPromotionCoupon;
    boolean discountClicked = false;

    /**
     * A placeholder guider with uid 0; onSaveInstanceState stores this object, so restoreState's
     * guider branch, which requires a non-zero uid, does nothing on the restored value.
     */
    SdkGuider defaultGuider;

    // 恢复用的导购员
    private SdkGuider savedGuider;
    // 恢复用的用餐方式位置
    private int savedDeliveryPos;
    // 选择用餐方式位置
    private int selectedDeliveryPos;
    // 选择的用餐方式
    SdkTicketDeliveryType sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.NULL.getSdkTicketDeliveryType();
    // 恢复用的折扣位置
    private int savedDiscountPos;
    // 恢复用的直接输入折扣
    private String savedInputDiscount;
    // 恢复用的优惠券代码
    private String savedCouponCode;
    // 恢复用的优惠券
    private SdkPromotionCoupon savedPromotionCoupon;
    // 恢复用的单据标记编号
    private String savedMarkNo;
    // 恢复用的支付方式
    private List<SdkTicketPayment> savedPayments;
    // 恢复用的结账完成标识
    private boolean savedFinished;
    // 恢复用的输入方式
    private int savedInputType;

    // 输入数据缓存
    StringBuffer inputBuffer = new StringBuffer(12);
    // 应付合计
    BigDecimal allPay = BigDecimal.ZERO;
    // 不能修改折扣的商品总计
    private BigDecimal allWithoutDiscount = BigDecimal.ZERO;
    // 可以修改折扣的商品总计
    BigDecimal allDiscount = BigDecimal.ZERO;
    // 应收金额
    BigDecimal changePay = BigDecimal.ZERO;
    // 找零
    BigDecimal chargeAmount = BigDecimal.ZERO;
    BigDecimal customerBalance = BigDecimal.ZERO;
    // 客户积分
    BigDecimal customerPoint = BigDecimal.ZERO;
    // 需支付金额
    BigDecimal payAmount = BigDecimal.ZERO;
    BigDecimal customerMoney = BigDecimal.ZERO;
    private BigDecimal unusedAmount = BigDecimal.ZERO;
    // 按抹零/舍入设置处理后的金额
    BigDecimal changePayAuto = BigDecimal.ZERO;
    // 是否已结账
    boolean payFinished = false;
    /**
     * Settles as a reversal when true; a sale from this screen is never one.
     */
    boolean isPaid = false;
    /**
     * Set by the first onClick and by each field-selection case, so the one-time plain styling of
     * takeText is applied at most once.
     */
    private boolean takeStyleReset = false;
    /**
     * True only while saved state held a changePay; bindViews then runs restoreState, which sets
     * it back to false at its end.
     */
    private boolean restoring = false;
    // 下次输入时是否清空输入缓存
    boolean clearOnInput = true;
    // 会员登录后是否需要检查余额
    private boolean refreshAfterLogin = false;
    // 是否拥有折扣权限
    boolean hasDiscountAuth = false;
    /**
     * Amount due from before recreation; restoreState retypes it only when it differs from the
     * freshly computed changePay.
     */
    private BigDecimal savedChangePay = BigDecimal.ZERO;
    // 授权后要点击的折扣位置
    int pendingDiscountPos = -1;
    /**
     * Session whose saleMode of 2 marks a refund and whose refresh() recomputes the cart after any
     * discount change.
     */
    SaleCart salesManager;
    /**
     * The session's sellingData; refreshPayState re-reads it from salesManager before using it
     * again.
     */
    CheckoutCart cart;

    /**
     * Starts at 111, the INPUT_TAKE value, and selects which branch inputDigit, appendInput,
     * checkInputValid and the delete key apply to.
     */
    int inputType = 111;

    /**
     * Deep copies of cart.resultPlus, taken in initContent and again in refreshResult after every
     * recalculation.
     */
    List<Product> productsCopy = new LinkedList<>();
    /**
     * Holds the same table objects as cart.sdkRestaurantTables, copied by reference into a
     * separate list.
     */
    List<SdkRestaurantTable> restaurantTables = new LinkedList<>();
    // 启用的用餐方式数量
    private int deliveryTypeCount;
    // 拉卡拉支付
    private ConsumeRequest lakalaPay;
    // 是否在等待拉卡拉结果
    private boolean waitingLakala = false;

    /**
     * Filled only by the 99856 result branch of onActivityResult, with one entry per transaction
     * id reported in its detailList.
     */
    List<SdkThirdPartyPayment> thirdPartyPayments;
    // 结账支付列表
    List<SdkTicketPayment> ticketPayments = new ArrayList<>();

    /**
     * OK-button check on the amount due, read from the displayed text rather than from changePay.
     * With nothing discountable the amount must equal changePayAuto exactly; otherwise it only has
     * to reach the non-discountable total. Example: allWithoutDiscount 20, allDiscount 80,
     * displayed 15 gives false; displayed 20 or more gives true.
     */
    private boolean isAmountValid() {
        String allMoney = allMoneyText.getText().toString();
        // An empty field is treated as 0 so the BigDecimal constructor below does not throw a
        // NumberFormatException.
        if (allMoney == null || allMoney.equals("")) {
            allMoney = "0";
        }
        BigDecimal allChgPayment = new BigDecimal(allMoney);

        DebugLog.logDebug("isAmountOK amount = " + allChgPayment);
        DebugLog.logDebug("isAmountOK allWithoutDiscount = " + allWithoutDiscount);

        boolean isAmountOK = false;
        // Nothing can be discounted, so any typed amount other than the rounded total is refused.
        if (allDiscount.compareTo(BigDecimal.ZERO) == 0) {
            isAmountOK = allChgPayment.compareTo(changePayAuto) == 0;
        } else {
            // Items excluded from discount set a floor: the amount due may be lowered by discount
            // down to allWithoutDiscount but not below it.
            isAmountOK = allChgPayment.compareTo(allWithoutDiscount) >= 0;
        }
        return isAmountOK;
    }

    /**
     * Final step shared by the OK button and the credit, password and card-success paths. Controls
     * are disabled first so no keypad edit can change the amounts during the asynchronous coupon
     * call or the payment thread.
     */
    final void submitPayment() {
        disableControls();

        // A ticket id may already exist from an online-payment attempt; it is reused so both refer
        // to the same ticket.
        if (ticketUid == 0) {
            ticketUid = DecimalUtil.generateTimestampId();
        }

        // Switches the customer-facing display to indicator s4 and shows the change amount on it.
        CallbackDispatcher.dispatchPayment("light", null, "s4");
        CallbackDispatcher.dispatchPayment("num", chargeAmount.toPlainString(), null);

        // 不是退货且有优惠券时，先使用优惠券
        if (!isRefund && sdkPromotionCoupon != null) {
            // With a coupon the coupon is consumed first and this method does not start the
            // payment thread; the member uid is 0 when no member is logged in.
            couponService.useCoupon(inputCouponText.getText().toString(),
                    cart.loginMember != null ? cart.loginMember.getUid() : 0L,
                    ticketUid, sdkPromotionCoupon.getUid());
        } else if (!payFinished) {
            // payFinished is set before the thread starts, so a second call from this branch does
            // nothing.
            payFinished = true;
            startPaymentThread();
        }
    }

    /**
     * Sets up state before any view is bound: picks the compact layout for screens of height 600
     * or less, reads saved instance state, then derives the totals from the cart. The order
     * matters: computeDiscountTotals needs amount, computeChangeScale needs allPay, changePay and
     * payAmount need changePayAuto, and the handler must exist before the services that post to
     * it.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (GlobalState.screenHeight <= 600)
            setContentView(R.layout.activity_pay_memthor_new_600);
        else
            setContentView(R.layout.activity_pay_memthor_new);

        // 还原保存的界面状态
        if (savedInstanceState != null) {
            DebugLog.logDebug("XXXXXXX savedInstanceState = " + savedInstanceState);
            // The saved keys match those written in onSaveInstanceState; restoring is switched on
            // only when this amount is present.
            savedChangePay = (BigDecimal) savedInstanceState.getSerializable("changePay");
            savedGuider = (SdkGuider) savedInstanceState.getSerializable("selectGuider");
            savedDeliveryPos = savedInstanceState.getInt("selectDeliveryPos", 0);
            // Defaults mean "nothing to restore": -1 for no preset discount, "100" for an
            // undiscounted typed value, "0" for no mark number.
            savedDiscountPos = savedInstanceState.getInt("selectDstPos", -1);
            savedInputDiscount = savedInstanceState.getString("inputDst", "100");
            savedCouponCode = savedInstanceState.getString("couponCode", "");
            savedPromotionCoupon = (SdkPromotionCoupon) savedInstanceState.getSerializable("sdkPromotionCoupon");
            savedMarkNo = savedInstanceState.getString("markNo", "0");
            savedPayments = (List<SdkTicketPayment>) savedInstanceState.getSerializable("ticketPayments");
            savedFinished = savedInstanceState.getBoolean("isFished", false);
            savedInputType = savedInstanceState.getInt("inputType", 111);
            if (savedChangePay != null) {
                restoring = true;
            }
        }

        // The screen works directly on the shared session cart, so discount and amount changes
        // here are visible to the rest of the app.
        salesManager = AppState.posSession;
        DebugLog.logDebug("sallingMrg = " + salesManager);
        cart = this.salesManager.sellingData;
        amount = cart.amount;
        // 当前销售单是否是退货
        isRefund = salesManager.saleMode == 2;

        allPay = amount.add(BigDecimal.ZERO);
        DebugLog.logDebug("KKKKK allPay = " + allPay);

        // Splits the cart amount into discountable and non-discountable parts used by amount-due
        // editing and isAmountValid.
        computeDiscountTotals();

        // Produces changePayAuto from allPay using the store's rounding option.
        computeChangeScale();

        DebugLog.logDebug("KKKKK changePayAuto = " + changePayAuto);
        // changePay is what the amount-due field shows, and payAmount is what the payment rows
        // must cover; both start equal to the rounded total.
        changePay = changePayAuto.add(BigDecimal.ZERO);

        // refreshPayState later makes payAmount differ from changePay by the points-exchange
        // amount.
        payAmount = changePay.add(BigDecimal.ZERO);
        chargeAmount = BigDecimal.ZERO;

        // The guider with uid 0 and the epoch creation time is what onSaveInstanceState stores
        // under "selectGuider".
        defaultGuider = new SdkGuider(0L);
        defaultGuider.setCreatedDatetime("1970-01-01 00:00:00");

        initHandler();
        // 初始化优惠券
        couponService = new PromotionCouponService(handler);
        presenter = new PaymentApi(handler);

        // Discount permission for this cashier; the same numeric id is requested from the
        // authorization screen and compared on its return, so all three must stay equal.
        hasDiscountAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1356752337446494220L);

        // Snapshot of the priced products; refreshResult rebuilds it after each recalculation.
        productsCopy.clear();
        for (Product p : cart.resultPlus) {
            Product sourceProduct = p.deepCopy();
            productsCopy.add(sourceProduct);
        }

        // Tables are optional on the cart; with none the list stays empty.
        restaurantTables.clear();
        if (cart.sdkRestaurantTables != null) {
            SdkRestaurantTable t;
            for (SdkRestaurantTable st : cart.sdkRestaurantTables) {
                t = st;
                restaurantTables.add(t);
            }
        }

        // Needs payAmount already set: it creates the first cash row for that amount or resets
        // existing rows to it.
        fillChangePayment();
        clearOnInput = true;

        // Bus registration lets refreshEvent and refreshResult receive events; recycle
        // unregisters.
        BusProvider.getInstance().register(this);
    }

    /**
     * Computes which part of the sale is locked against discount. A product counts as locked only
     * when its SdkProduct disables discount and its discount types do not include
     * CUSTOMER_PASS_PRODUCT_DISCOUNT. Example: amount 100 with one locked product of 30 gives
     * allWithoutDiscount 30 and allDiscount 70.
     */
    public void computeDiscountTotals() {
        allWithoutDiscount = BigDecimal.ZERO;
        allDiscount = BigDecimal.ZERO;
        for (Product p : cart.resultPlus) {
            // Products carrying CUSTOMER_PASS_PRODUCT_DISCOUNT are never added to the locked
            // total, whatever their product flag says.
            if (!p.getDiscountTypes().contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                // 不参与折扣商品
                if (p.getSdkProduct().isDisableDiscountProduct()) {
                    allWithoutDiscount = allWithoutDiscount.add(p.getAmount());
                }
            }
        }
        // Derived from amount rather than summed, so allDiscount is everything not locked,
        // including any rounding already in amount.
        allDiscount = amount.subtract(allWithoutDiscount);
        DebugLog.logDebug("KKKKKK allWithoutDiscount = " + allWithoutDiscount + ", allDiscount = " + allDiscount);
    }

    final void onResetHook() {
    }

    private void onEmptyAction() {
    }

    /**
     * Re-derives all amounts after the cart was recalculated and redraws them. When point exchange
     * is ticked the points money is added back to cart.amount, so the shown amount due is the full
     * total while the payment rows cover the total minus points. Example: cart.amount 95.00,
     * points money 5.00 → cart.amount 100.00, changePay 100.00, payAmount 95.00.
     */
    private void refreshPayState() {
        // 合计
        BigDecimal customerPointAmount = BigDecimal.ZERO;
        // This writes into the shared cart, so calling the method again while still ticked adds
        // the points money a second time.
        if (pointExCheck.isChecked()) {
            customerPointAmount = cart.appliedMoneyFromCustomerPoint;
            cart.amount = cart.amount.add(customerPointAmount);
        }

        // Re-read because the session may have replaced its selling data during recalculation.
        cart = this.salesManager.sellingData;

        BigDecimal allPayment = cart.amount;

        isRefund = salesManager.saleMode == 2;

        // Rounding is applied again because the recalculated total may have a different fraction.
        allPay = allPayment.add(BigDecimal.ZERO);
        DebugLog.logDebug("KKKKK allPay = " + allPay);

        // changePayAuto follows the same rounding option used in initContent.
        computeChangeScale();

        DebugLog.logDebug("KKKKK changePayAuto = " + changePayAuto);

        changePay = changePayAuto.add(BigDecimal.ZERO);
        chargeAmount = BigDecimal.ZERO;

        // Change starts at zero; refreshChange recomputes it from the rows once they are refilled
        // below.
        payAmount = changePay.subtract(customerPointAmount);

        // 显示到界面上
        String amount1 = changePay.toPlainString();
        String changeMoneyText = DecimalUtil.toStringOrZero(chargeAmount);

        allMoneyText.setText(amount1);
        chargeText.setText(changeMoneyText);

        // Resets the first row to payAmount and any second row to zero, so amounts typed before
        // the recalculation are discarded.
        fillChangePayment();
        refreshPaymentViews();

        CallbackDispatcher.dispatchPayment("light", null, "s2");
        CallbackDispatcher.dispatchPayment("num", DecimalUtil.toStringOrZero(changePay), null);

        notifyPresentation();
        // Tells the customer display the new total with displayType 0; refreshChange sends the
        // change with displayType 1.
        sendBroadcast(new Intent("cn.valririo.www.display").putExtra("salesData", new SalesData(cart.loginMember, changePay, cart.discountResult.getBasketItemDiscounts())).putExtra("displayType", 0));
    }

    /**
     * The online payment waits for the customer (message 29463).
     */
    final void waitOnlinePay() {
        showLoadingRes(R.string.wait_online_pay_wx_msg);
    }

    /**
     * Only asks the session to recompute; this screen rereads totals in refreshResult, which
     * handles CaculateEvent.
     */
    final void refreshDiscount() {
        salesManager.refresh();
    }

    /**
     * Sends payment details to the secondary-screen presentation, only on API 17 or later and only
     * while this screen is visible and not finishing.
     */
    final void notifyPresentation() {
        if (Build.VERSION.SDK_INT >= 17 && visible && !isFinishing()) {
            PresentationEvent.PayData data = new PresentationEvent.PayData();

            data.setPayAmount(changePay);

            SdkTicketPayment tp;
            // Only the first two payment rows are passed on, matching the two rows this screen can
            // show.
            for (int i = 0; i < ticketPayments.size(); i++) {
                tp = ticketPayments.get(i);
                if (i == 0) {
                    data.setFirstPayName(tp.getPayMethod());
                    data.setFirstPayAmount(tp.getAmount());
                }

                if (i == 1) {
                    data.setSecondPayName(tp.getPayMethod());
                    data.setSecondPayAmount(tp.getAmount());
                }
            }

            data.setChargePayAmount(chargeAmount);

            // The points line is sent only when the text is non-empty, that is when bindViews or
            // refreshResult filled it.
            String pexstr = pointExText.getText().toString();
            if (pexstr != null && !pexstr.equals("")) {
                data.setPointExStr(pexstr);
                data.setPointExChecked(pointExCheck.isChecked());
            }

            // Event type 2 carries pay data; the receiver is whatever subscriber handles
            // PresentationEvent on the bus.
            PresentationEvent reEvent = new PresentationEvent(2);
            reEvent.setPayData(data);
            BusProvider.getInstance().post(reEvent);
        }
    }

    /**
     * The handler receives coupon and payment results and is cleared and released in recycle.
     */
    private void initHandler() {
        handler = new PayMessageHandler(this, selfActivity);
    }

    /**
     * Rebuilds the screen after recreation, mostly by simulating the same clicks a user would make
     * so the normal handlers rebuild ticketPayments, discounts and styles. The order is mark
     * number, guider, delivery type, discount, payment method, amount due, tendered amount, then
     * the field that had focus, and finally the disabled state if payment had finished.
     */
    private void restoreState() {
        // 还原单据标识号码
        if (!savedMarkNo.equals("") && !savedMarkNo.equals("0"))
            markNoText.setText(savedMarkNo);

        // 还原导购员选择
        if (savedGuider != null && savedGuider.getUid() != 0L && savedGuider != null) {
            // Guider restore runs only for a saved guider with a non-zero uid, which the object
            // saved by onSaveInstanceState does not have.
            SdkGuider guider;
            int i = 0;
            for (; i < GlobalState.sdkGuiders.size(); i++) {
                guider = GlobalState.sdkGuiders.get(i);
                if (savedGuider.equals(guider)) {
                    guiderSpinner.setSelection(i);
                }
            }

            if (i == GlobalState.sdkGuiders.size() && GlobalState.sdkGuiders.size() > 0) {
                guiderSpinner.setSelection(0);
            }
        }

        // 还原用餐方式
        if (savedDeliveryPos != 0 && sdkTicketDeliveryType != null && deliveryTypeCount > 0) {
            // Positions 1 and 2 reselect the middle and right delivery buttons; position 0 is
            // excluded by the guard above.
            switch (savedDeliveryPos) {
                case 0:
                    selectDeliveryButton(R.id.delivery_1);
                    break;
                case 1:
                    selectDeliveryButton(R.id.delivery_2);
                    break;
                case 2:
                    selectDeliveryButton(R.id.delivery_3);
                    break;
            }
        }

        // 还原折扣方式
        if (savedDiscountPos != -1) {
            // A preset discount is restored by clicking its grid position so the grid's listener
            // applies it.
            dstGrid.performItemClick(null, savedDiscountPos, 0L);
        } else {
            // A typed discount other than the default "100" is written straight to the cart and
            // recalculated.
            if (!savedInputDiscount.equals("") && !savedInputDiscount.equals("100")) {
                inputDstText.setText(savedInputDiscount);
                cart.entireDiscount = new BigDecimal(savedInputDiscount);
                refreshDiscount();
            }
        }

        // 还原支付方式（只取第一个支付方式）
        SdkTicketPayment backPayment = null;
        // Only the first saved payment is replayed, and only when its method name is cash, member
        // or bank; any other leaves the default selection in place.
        Iterator<SdkTicketPayment> iterator = savedPayments.iterator();
        if (iterator.hasNext()) {
            backPayment = iterator.next();
            if (backPayment.getPayMethod().equals(SdkTicketPayment.PAYMETHOD_CASH)) {
                cashBtn.performClick();
            } else if (backPayment.getPayMethod().equals(SdkTicketPayment.PAYMETHOD_MEM)) {
                memberBtn.performClick();
            } else if (backPayment.getPayMethod().equals(SdkTicketPayment.PAYMETHOD_BANK)) {
                bankBtn.performClick();
            }
        }

        // 还原应收金额
        if (savedChangePay != null && changePay.compareTo(savedChangePay) != 0) {
            // The amount due is replayed as typed input: clicking the field switches inputType and
            // seeds inputBuffer, clearOnInput is turned off so the buffer is not wiped, and
            // appendInput("") runs validation and applies the value without adding characters.
            DebugLog.logDebug("XXXXXX backChangePay = " + savedChangePay);
            allMoneyText.performClick();
            clearOnInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
            inputBuffer.append(savedChangePay.toString());
            // An empty string matches neither the "00" nor the "." branch, so only validation and
            // field updates run.
            appendInput("");
            refreshChange();
        }

        // 还原收取金额
        if (backPayment != null) {
            DebugLog.logDebug("XXXXXX backPayment.getAmount() = " + backPayment.getAmount());
            // Same replay for the first tendered amount, which recomputes the second row and the
            // change.
            takeText.performClick();
            clearOnInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }

            inputBuffer.append(backPayment.getAmount().toString());
            appendInput("");
            refreshChange();
        }

        // 修改按钮状态
        switch (savedInputType) {
            case INPUT_ALL_MONEY:
                allMoneyText.performClick();
                break;
            case INPUT_MARK_NO:
                markNoText.performClick();
                break;
            case INPUT_DISCOUNT:
                handlerImage.performClick();
                break;
            case INPUT_COUPON:
                handlerImage.performClick();
                couponText.performClick();
                break;
        }

        // A sale that was already paid comes back with its controls locked.
        if (savedFinished)
            disableControls();

        restoring = false;
    }

    /**
     * Runs PaySubmitTask on a new background thread on each call; the submitPayment, union-pay and
     * online-pay paths set payFinished before calling it.
     */
    final void startPaymentThread() {
        PaySubmitTask submitTask = new PaySubmitTask(this);
        new Thread(submitTask).start();
    }

    /**
     * Reads the three delivery-mode settings, where "1" enables a mode, and lays out the buttons
     * by how many are enabled: none hides the row, one shows only the middle button preselected,
     * two hide the middle and preselect the left, three show all with the left preselected. The
     * preselected mode also becomes the default sdkTicketDeliveryType.
     */
    private void initDeliveryMode() {
        //值为1：启用，0：不启用
        String eatInsideStr = AppSettings.getOrderCurrent();
        String eatOutsideStr = AppSettings.getOrderTake();
        String sendStr = AppSettings.getOrderSend();

        // Any value other than "1" counts as disabled.
        boolean eatInsideStatus = eatInsideStr.equals("1");
        boolean eatOutsideStatus = eatOutsideStr.equals("1");
        boolean sendStatus = sendStr.equals("1");

        // 启用的用餐方式数量
        deliveryTypeCount = 0;
        // Example: eat-inside "1", take-out "1", send "0" gives a count of 2.
        if (eatInsideStatus) {
            deliveryTypeCount++;
        }
        if (eatOutsideStatus) {
            deliveryTypeCount++;
        }
        if (sendStatus) {
            deliveryTypeCount++;
        }
        if (deliveryTypeCount == 0) {
            deliveryLayout.setVisibility(View.GONE);
        } else if (deliveryTypeCount == 1) {
            // With one mode the only visible button is the middle one, drawn as selected, and the
            // default type is set to that mode.
            deliveryLeftBtn.setVisibility(View.GONE);
            deliveryRightBtn.setVisibility(View.GONE);
            deliveryMiddleBtn.setBackgroundResource(R.drawable.pay_delivery_middle_down_rectangle);
            deliveryMiddleBtn.setTextColor(Color.WHITE);
            if (eatInsideStatus) {
                deliveryMiddleBtn.setText(getString(R.string.eat_inside));
                sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            } else if (eatOutsideStatus) {
                deliveryMiddleBtn.setText(getString(R.string.eat_outside));
                sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
            } else if (sendStatus) {
                deliveryMiddleBtn.setText(getString(R.string.send));
                sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
            }
        } else if (deliveryTypeCount == 2) {
            // With two modes the disabled one is identified by its "0" value, and the left button
            // takes the first of the remaining two.
            deliveryMiddleBtn.setVisibility(View.GONE);
            deliveryLeftBtn.setBackgroundResource(R.drawable.pay_delivery_left_btn_bg);
            deliveryLeftBtn.setTextColor(Color.WHITE);
            // Example: eat-inside "0" gives left "eat outside", right "send", default TAKE.
            if (eatInsideStr.equals("0")) {
                deliveryLeftBtn.setText(getString(R.string.eat_outside));
                deliveryRightBtn.setText(getString(R.string.send));
                sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
            } else if (eatOutsideStr.equals("0")) {
                deliveryLeftBtn.setText(getString(R.string.eat_inside));
                deliveryRightBtn.setText(getString(R.string.send));
                sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            } else if (sendStr.equals("0")) {
                deliveryLeftBtn.setText(getString(R.string.eat_inside));
                deliveryRightBtn.setText(getString(R.string.eat_outside));
                sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
            }
        } else if (deliveryTypeCount == 3) {
            // With all three enabled, eat-inside is the default and sits on the left.
            deliveryLeftBtn.setText(getString(R.string.eat_inside));
            deliveryLeftBtn.setBackgroundResource(R.drawable.pay_delivery_left_down_rectangle);
            deliveryLeftBtn.setTextColor(Color.WHITE);
            sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();

            deliveryMiddleBtn.setText(getString(R.string.eat_outside));
            deliveryRightBtn.setText(getString(R.string.send));
        }

        // Listeners are attached even to hidden buttons; they only fire when visible.
        deliveryLeftBtn.setOnClickListener(this);
        deliveryMiddleBtn.setOnClickListener(this);
        deliveryRightBtn.setOnClickListener(this);
    }

    /**
     * Wires the discount and coupon drawer. In functionMode 4 the drawer handle is hidden and none
     * of the drawer listeners or dstAdapter are created.
     */
    private void initListeners() {
        // functionMode 4 is the mode in which checkInputValid refuses all keypad input and
        // bindViews uses payment method index 3.
        if (GlobalState.functionMode == 4) {
            handlerImage.setVisibility(View.GONE);
        } else {
            // Each listener receives this activity and acts on its fields.
            handlerImage.setOnClickListener(new DrawerToggleClickListener(this));
            dstText.setOnClickListener(new DiscountPanelClickListener(this));
            couponText.setOnClickListener(new InputPanelClickListener(this));
            // The adapter exists only outside functionMode 4, yet checkInputValid and the delete
            // key call toggleSelection on it for discount input.
            dstAdapter = new DiscountGridAdapter(selfActivity);
            dstGrid.setAdapter(dstAdapter);
            dstGrid.setOnItemClickListener(new DiscountItemClickListener(this));
            allDelDstImage.setOnClickListener(new DiscountResetClickListener(this));
            allDelCouponImage.setOnClickListener(new CouponClearClickListener(this));

            // The coupon name line is hidden for refunds, which also refuse coupon input.
            if (isRefund) {
                //退货
                couponNameText.setVisibility(View.GONE);
            }

            inputDstText.performClick();
        }
    }

    /**
     * Handles the "00" key, the dot key and the empty replay used by restoreState, then applies
     * the buffer to the active field. oldValue is kept so a rejected keystroke can be rolled back.
     */
    private void appendInput(String appendData) {
        // Snapshot taken before clearOnInput may wipe the buffer, so a rejected first key restores
        // the field's previous text.
        String oldValue = inputBuffer.toString();

        // The first key after selecting a field replaces its text instead of appending to it.
        if (clearOnInput) {
            clearOnInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        // "00" is appended unless the buffer is "0" or "00", which avoids leading zeros. Example:
        // "5" becomes "500"; "0" stays "0".
        if (appendData.equals("00")) {
            String current = inputBuffer.toString();
            if (!current.equals("0") && !current.equals("00")
                    && current.length() >= 0) {
                inputBuffer.append("00");
            }
        }
        // 单据号码和优惠券代码不需要输入"."
        else if (appendData.equals(".") && INPUT_MARK_NO != inputType && INPUT_COUPON != inputType) {
            // The dot is ignored for mark number and coupon input; "00" turns into "0.", a second
            // dot is ignored, and a dot on an empty buffer returns before any field or change is
            // updated.
            if (inputBuffer.toString().equals("00")) {
                inputBuffer.delete(0, inputBuffer.length());
                inputBuffer.append("0.");
            } else if (inputBuffer.indexOf(".") == -1) {
                if (inputBuffer.length() <= 0) {
                    return;
                }
                inputBuffer.append(".");
            }
        }
        // On rejection the else branch puts oldValue back, so the field keeps its last accepted
        // text.
        if (checkInputValid()) {

            // 支付
            if (inputType == INPUT_TAKE) {
                // Writes the first row and, when it does not cover payAmount and a second row
                // exists, gives the second row the remainder. Example: payAmount 100, typed 30 →
                // second row 70. A value of payAmount or more leaves the second row unchanged
                // here.
                takeText.setText(inputBuffer.toString());
                BigDecimal payMoney = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());
                ticketPayments.get(0).setAmount(payMoney);
                if (payAmount.compareTo(payMoney) > 0
                        && ticketPayments.size() > 1) {
                    BigDecimal sub = payAmount.subtract(payMoney);
                    ticketPayments.get(1).setAmount(sub);
                    take1Text.setText(DecimalUtil.toStringOrZero(sub));
                }
                CallbackDispatcher.dispatchPayment("light", null, "s3");
                CallbackDispatcher.dispatchPayment("num", inputBuffer.toString(), null);
            } else if (inputType == INPUT_TAKE_1) {
                take1Text.setText(inputBuffer.toString());
                BigDecimal payMoney = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());
                ticketPayments.get(1).setAmount(payMoney);
                if (payAmount.compareTo(payMoney) > 0
                        && ticketPayments.size() > 1) {
                    BigDecimal sub = payAmount.subtract(payMoney);
                    ticketPayments.get(0).setAmount(sub);
                    takeText.setText(DecimalUtil.toStringOrZero(sub));
                }
                CallbackDispatcher.dispatchPayment("light", null, "s3");
                CallbackDispatcher.dispatchPayment("num", inputBuffer.toString(), null);
            }
            // 整单折扣
            else if (inputType == INPUT_ALL_MONEY) {
                // Converts the typed target total into a percentage discount on the discountable
                // part: (target − allWithoutDiscount) × 100 ÷ allDiscount, to 9 decimals HALF_UP.
                // Example: 20 locked, 80 discountable, typed 84 → 80. A result of exactly 100
                // triggers no recalculation.
                if (allDiscount.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal entireDiscount = DecimalUtil.parseDecimalOrZero(inputBuffer.toString()).subtract(allWithoutDiscount).multiply(DecimalUtil.HUNDRED).divide(allDiscount, 9, RoundingMode.HALF_UP);
                    if (entireDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                        cart.entireDiscount = entireDiscount;
                        refreshDiscount();
                    }
                } else {
                    // With nothing discountable, any value other than allWithoutDiscount shows a
                    // hint and the buffer reverts to oldValue.
                    String curValue = inputBuffer.toString();
                    if (curValue.equals("")) {
                        curValue = "0";
                    }
                    BigDecimal entireDiscount = DecimalUtil.parseDecimalOrZero(curValue);
                    if (entireDiscount.compareTo(allWithoutDiscount) != 0) {
                        showToast(getString(R.string.amount_without_dst) + DecimalUtil.toStringOrZero(allWithoutDiscount) + getString(R.string.reset_amout));
                        inputBuffer.delete(0, inputBuffer.length());
                        inputBuffer.append(oldValue);
                    }
                }
            }
            // 单据号码
            else if (inputType == INPUT_MARK_NO) {
                // checkInputValid already wrote the same text; this repeats it after validation
                // passed.
                markNoText.setText(inputBuffer.toString());
            }
        } else {
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(oldValue);
        }
        // 找零处理
        refreshChange();
    }

    /**
     * Change is the sum of all payment rows minus payAmount; a negative value means the payments
     * fall short, which the OK button refuses. Example: cash 60 plus card 50 against payAmount 100
     * → 10.
     */
    final void refreshChange() {
        BigDecimal amount = BigDecimal.ZERO;
        for (SdkTicketPayment p : ticketPayments) {
            amount = amount.add(p.getAmount());
        }

        chargeAmount = amount.subtract(payAmount);

        String changeMoneyText = DecimalUtil.toStringOrZero(chargeAmount);
        chargeText.setText(changeMoneyText);
        // Sent on every recalculation with displayType 1 so the customer display shows the change.
        sendBroadcast(new Intent("cn.valririo.www.display").putExtra("salesData", new SalesData(cart.loginMember, chargeAmount, cart.discountResult.getBasketItemDiscounts())).putExtra("displayType", 1));

        // Only for one particular GlobalState.company value is the change also pushed to indicator
        // s4 of the pole display.
        if ("posin".equals(GlobalState.company)) {
            CallbackDispatcher.dispatchPayment("light", null, "s4");
            CallbackDispatcher.dispatchPayment("num", changeMoneyText, null);
        }
    }

    /**
     * Validates the buffer for the active field and returns false to make callers roll back the
     * keystroke. Several branches also act on the spot: mark number and discount write their text,
     * the discount branch sets cart.entireDiscount and may click the grid, and the coupon branch
     * discards a validated coupon.
     */
    private boolean checkInputValid() {

        boolean valid = true;
        boolean paymentValid = false;
        // In functionMode 4 every keypad input is refused.
        if (GlobalState.functionMode == 4) {
            valid = false;
        } else if (isRefund && ticketPayments.size() == 1) {
            valid = inputType != INPUT_TAKE;
        }
        // 支付
        else if (INPUT_TAKE == inputType) {
            // Eight characters at most, dot included. With one row only a cash row may be edited,
            // since other methods are fixed at the amount due.
            if (inputBuffer.length() > 8)
                valid = false;
            else {
                String curPayName = ticketPayments.get(0).getPayMethod();

                if (ticketPayments.size() < 2) {
                    paymentValid = curPayName.equals(SdkTicketPayment.PAYMETHOD_CASH);
                } else {
                    // With two rows a cash row may exceed the amount due to produce change; a
                    // non-cash row may not. Example: payAmount 100, card row typed 120 → refused.
                    if (curPayName.equals(SdkTicketPayment.PAYMETHOD_CASH)) {
                        paymentValid = true;
                    } else {
                        BigDecimal curPay = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());
                        paymentValid = payAmount.compareTo(curPay) >= 0;
                    }
                }
            }

            valid = paymentValid;
        } else if (INPUT_TAKE_1 == inputType) {
            // Same rules for the second row.
            if (inputBuffer.length() > 8)
                valid = false;
            else {
                String curPayName = ticketPayments.get(1).getPayMethod();

                if (ticketPayments.size() < 2) {
                    paymentValid = curPayName.equals(SdkTicketPayment.PAYMETHOD_CASH);
                } else {
                    if (curPayName.equals(SdkTicketPayment.PAYMETHOD_CASH)) {
                        paymentValid = true;
                    } else {
                        BigDecimal curPay = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());
                        paymentValid = payAmount.compareTo(curPay) >= 0;
                    }
                }
            }

            valid = paymentValid;
        }
        // 整单折扣
        else if (INPUT_ALL_MONEY == inputType) {
            if (inputBuffer.length() > 8) {
                valid = false;
            } else {

                // While point exchange is ticked the amount due cannot be edited, and the user is
                // told why.
                if (pointExCheck.isChecked()) {
                    valid = false;
                    sendSimpleCommand(R.string.can_not_mdf_when_point_ex);
                }
            }
        }
        // 单据号码
        else if (INPUT_MARK_NO == inputType) {
            // At most four characters; an empty buffer shows "0" in the field while the buffer
            // stays empty.
            if (inputBuffer.length() > 4) {
                valid = false;
            } else {
                String markno = inputBuffer.toString();
                if (markno.equals("")) {
                    markno = "0";
                }

                markNoText.setText(markno);
            }
        }
        // 直接折扣
        else if (INPUT_DISCOUNT == inputType) {

            // At most four characters; an empty buffer becomes "100", meaning no discount, in both
            // the buffer and the value.
            if (inputBuffer.length() > 4) {
                valid = false;
            } else {

                String curValue = inputBuffer.toString();
                //默认打100折的时候
                if (curValue.equals("")) {
                    curValue = "100";
                    inputBuffer.append("100");
                }

                BigDecimal entireDiscount = new BigDecimal(curValue);
                // Length check on entireDiscount × allDiscount + allWithoutDiscount: values whose
                // text would exceed nine characters are refused.
                String price = DecimalUtil.toStringOrZero(entireDiscount.multiply(allDiscount).add(allWithoutDiscount));
                if (price.length() > 9) {
                    valid = false;
                } else {

                    DebugLog.logDebug("KKKKK entireDiscount = " + entireDiscount);
                    //折扣不能为负数
                    if (entireDiscount.signum() < 0) {
                        // Negative discounts are refused; zero is allowed.
                        valid = false;
                    } else {

                        DebugLog.logDebug("JJJJ inputNum = " + entireDiscount);

                        inputDstText.setText(curValue);
                        // The cart is updated before preset matching, so both paths below start
                        // from the typed value.
                        cart.entireDiscount = entireDiscount;

                        // 在预设折扣中找不到相匹配的折扣时取消选中
                        int i = 0;
                        // A typed value equal to a preset clicks that grid item, whose listener
                        // applies it. Example: typing "95" with no "95" preset clears the grid
                        // selection and recalculates directly.
                        for (; i < GlobalState.discountValues.length; ++i) {
                            if (curValue.equals(GlobalState.discountValues[i])) {
                                dstGrid.performItemClick(null, i, 0L);
                                break;
                            }
                        }

                        if (i == GlobalState.discountValues.length) {
                            dstAdapter.toggleSelection(-1);
                            refreshDiscount();
                        }
                    }
                }
            }
        }
        // 优惠券代码
        else if (INPUT_COUPON == inputType) {
            // Coupons are refused on refunds with a message.
            if (isRefund) {
                valid = false;
                sendSimpleCommand(R.string.return_not_coupon);
            } else {
                String curValue = inputBuffer.toString();
                inputCouponText.setText(curValue);
                // Changing the code discards the validated coupon and its details, so OK has to
                // validate the new code.
                if (sdkPromotionCoupon != null) {
                    couponNameText.setText("");
                    couponDateText.setText("");
                    couponRuleText.setText("");
                    sdkPromotionCoupon = null;
                }
            }
        } else {
            // Any other inputType accepts no keypad input.
            valid = false;
        }

        return valid;
    }

    /**
     * Gates the delete key only. Returns false for the locked refund tendered field and for a
     * single non-cash tendered row; every other field may be edited.
     */
    private boolean canConfirmPayment() {
        boolean cpposValid = true;
        boolean paymentValid = false;
        // 退货时
        if (isRefund && ticketPayments.size() == 1 && inputType == INPUT_TAKE) {
            cpposValid = false;
        } else if (ticketPayments.size() >= 2) {
            cpposValid = true;
        } else if (inputType == INPUT_TAKE) {
            String curPayName = ticketPayments.get(0).getPayMethod();
            paymentValid = curPayName.equals(SdkTicketPayment.PAYMETHOD_CASH);
            cpposValid = paymentValid;
        }

        return cpposValid;
    }

    /**
     * Single click handler for keypad, fields, payment buttons, delivery buttons, return and OK.
     * Clicks are ignored while visible is false, which the code sets just before opening a
     * sub-screen, so taps made during the transition have no effect.
     */
    @Override
    public void onClick(View v) {

        if (!visible) {
            return;
        }

        // Runs once: the first click of any view gives the tendered field its plain style.
        if (!takeStyleReset) {
            takeStyleReset = true;
            takeText.setTextColor(getResources().getColor(R.color.black));
            takeText.setBackgroundColor(getResources().getColor(R.color.blank));
        }

        // Digits go through inputDigit; "00" and the dot go through appendInput.
        switch (v.getId()) {
            // 数字键盘
            case R.id.btn0:
                inputDigit(0);
                break;
            case R.id.btn1:
                inputDigit(1);
                break;
            case R.id.btn2:
                inputDigit(2);
                break;
            case R.id.btn3:
                inputDigit(3);
                break;
            case R.id.btn4:
                inputDigit(4);
                break;
            case R.id.btn5:
                inputDigit(5);
                break;
            case R.id.btn6:
                inputDigit(6);
                break;
            case R.id.btn7:
                inputDigit(7);
                break;
            case R.id.btn8:
                inputDigit(8);
                break;
            case R.id.btn9:
                inputDigit(9);
                break;
            case R.id.btn00:
                appendInput("00");
                break;

            // 快键
            case R.id.btn50:
                // Quick keys of 50 and above replace the whole buffer in inputDigit instead of
                // appending.
                inputDigit(50);
                break;
            case R.id.btn100:
                inputDigit(100);
                break;
            case R.id.btn200:
                inputDigit(200);
                break;
            case R.id.btn300:
                inputDigit(300);
                break;

            // 小数点
            case R.id.btn_dot:
                appendInput(".");
                break;

            // 删除
            case R.id.btn_del:
                // Delete removes the last character and reapplies the buffer to the active field
                // like a keystroke, but without calling checkInputValid.
                if (canConfirmPayment()) {
                    // Only the amount-due branch rolls back to this value.
                    String oldValue = inputBuffer.toString();

                    int len = inputBuffer.length();
                    if (len > 0) {
                        inputBuffer.deleteCharAt(len - 1);
                    }

                    BigDecimal payMoney;

                    // 收取金额
                    if (inputType == INPUT_TAKE) {
                        // Example: payAmount 100, "35" becomes "3" → first row 3, second row 97.
                        takeText.setText(inputBuffer.toString());
                        payMoney = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());

                        ticketPayments.get(0).setAmount(payMoney);

                        if (payAmount.compareTo(payMoney) > 0
                                && ticketPayments.size() > 1) {
                            BigDecimal sub = payAmount.subtract(payMoney);
                            ticketPayments.get(1).setAmount(sub);
                            take1Text.setText(DecimalUtil.toStringOrZero(sub));
                        }
                        refreshChange();

                        CallbackDispatcher.dispatchPayment("light", null, "s3");
                        CallbackDispatcher.dispatchPayment("num", inputBuffer.toString(), null);
                        notifyPresentation();
                    } else if (inputType == INPUT_TAKE_1) {
                        take1Text.setText(inputBuffer.toString());
                        payMoney = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());

                        ticketPayments.get(1).setAmount(payMoney);

                        if (payAmount.compareTo(payMoney) > 0
                                && ticketPayments.size() > 1) {
                            BigDecimal sub = payAmount.subtract(payMoney);
                            ticketPayments.get(0).setAmount(sub);
                            takeText.setText(DecimalUtil.toStringOrZero(sub));
                        }
                        refreshChange();
                        CallbackDispatcher.dispatchPayment("light", null, "s3");
                        CallbackDispatcher.dispatchPayment("num", inputBuffer.toString(), null);
                        notifyPresentation();
                    }
                    // 整单折扣
                    else if (inputType == INPUT_ALL_MONEY) {
                        // Same discount conversion as in appendInput, now on the shortened target
                        // total.
                        if (allDiscount.compareTo(BigDecimal.ZERO) > 0) {
                            BigDecimal entireDiscount = DecimalUtil.parseDecimalOrZero(inputBuffer.toString()).subtract(allWithoutDiscount).multiply(DecimalUtil.HUNDRED).divide(allDiscount, 9, RoundingMode.HALF_UP);
                            if (entireDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                                cart.entireDiscount = entireDiscount;
                                refreshDiscount();
                            }
                        } else {
                            String curValue = inputBuffer.toString();
                            if (curValue.equals("")) {
                                curValue = "0";
                            }
                            BigDecimal entireDiscount = DecimalUtil.parseDecimalOrZero(curValue);
                            if (entireDiscount.compareTo(allWithoutDiscount) != 0) {
                                showToast(getString(R.string.amount_without_dst) + DecimalUtil.toStringOrZero(allWithoutDiscount) + getString(R.string.reset_amout));
                                inputBuffer.delete(0, inputBuffer.length());
                                inputBuffer.append(oldValue);
                            }
                        }
                    }
                    // 单据标记号
                    else if (inputType == INPUT_MARK_NO) {
                        markNoText.setText(inputBuffer.toString());
                    }
                    // 直接折扣
                    else if (inputType == INPUT_DISCOUNT) {
                        // The text is shown before matching, so a partly deleted value stays
                        // visible even when it matches no preset.
                        String curValue = inputBuffer.toString();
                        inputDstText.setText(curValue);

                        String valueStr = inputBuffer.toString();
                        // Deleting down to empty means no discount, 100.
                        if (valueStr.length() == 0) {
                            cart.entireDiscount = DecimalUtil.HUNDRED;
                        } else {
                            cart.entireDiscount = new BigDecimal(valueStr);
                        }

                        int i = 0;
                        for (; i < GlobalState.discountValues.length; ++i) {
                            if (curValue.equals(GlobalState.discountValues[i])) {
                                dstGrid.performItemClick(null, i, 0L);
                                break;
                            }
                        }
                        if (i == GlobalState.discountValues.length) {
                            dstAdapter.toggleSelection(-1);
                            refreshDiscount();
                        }
                    }
                    // 优惠券编码
                    else if (inputType == INPUT_COUPON) {
                        String curValue = inputBuffer.toString();
                        inputCouponText.setText(curValue);
                        if (sdkPromotionCoupon != null) {
                            couponNameText.setText("");
                            couponDateText.setText("");
                            couponRuleText.setText("");
                            sdkPromotionCoupon = null;
                        }
                    }
                }
                break;
            // 确定按钮
            case R.id.btn_ok:
                // While a card transaction is pending OK only shows a wait message.
                if (waitingLakala) {
                    sendSimpleCommand(R.string.wait_lakala_validate);
                    return;
                }

                // Result code 125 tells the caller the sale was paid; the return arrow and back
                // key use 127 when it was not.
                if (payFinished) {
                    // 如果已经付过款，点击确定按钮，直接关闭当前页面
                    setResult(125, new Intent());
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                } else {
                    // 点击确定按钮，如果找零为负数，返回
                    if (chargeAmount.signum() < 0) {
                        sendSimpleCommand(R.string.ticket_money_less);
                        return;
                    }

                    // The amount due must respect the discount rules of isAmountValid; the hint
                    // shows the floor or the fixed amount.
                    if (!isAmountValid()) {
                        DebugLog.logDebug("!isAmountOK allDiscount = " + allDiscount);
                        DebugLog.logDebug("!isAmountOK changePayAuto = " + changePayAuto);
                        if (allDiscount.compareTo(BigDecimal.ZERO) > 0) {
                            showToast(getString(R.string.amount_without_dst) + DecimalUtil.toStringOrZero(allWithoutDiscount) + getString(R.string.reset_amout));
                        } else {
                            showToast(getString(R.string.amount_without_dst) + DecimalUtil.toStringOrZero(changePayAuto) + getString(R.string.can_not_dst));
                        }
                        return;
                    }

                    // 优惠券特殊验证
                    if (inputType == INPUT_COUPON && sdkPromotionCoupon == null) {
                        // Reached only while the coupon field is active without a validated
                        // coupon; validation runs asynchronously and this press does not submit.
                        String inputCouponCode = inputCouponText.getText().toString();
                        if (inputCouponCode.equals("")) {
                            sendSimpleCommand(R.string.input_coupon);
                            return;
                        } else if (isRefund) {
                            sendSimpleCommand(R.string.return_not_coupon);
                            return;
                        } else {
                            // 验证优惠券
                            couponService.validateCoupon(inputCouponCode);
                            return;
                        }
                    } else if (findPaymentIndex(2) > -1 && GlobalState.useLakala && !payFinished) {
                        // 拉卡拉刷卡
                        showLoadingRes(R.string.wait_pay_finish);

                        // The bank row, method index 2, is sent for that amount to the card
                        // consume request when useLakala is set; waitingLakala then blocks OK, the
                        // return arrow and the back key until a result clears it.
                        BigDecimal bankAmount = ticketPayments.get(findPaymentIndex(2)).getAmount();

                        lakalaPay = new ConsumeRequest(selfActivity, bankAmount);
                        waitingLakala = true;
                        lakalaPay.startConsume();
                        return;
                    } else if (GlobalState.company.equals("koolpos") && findPaymentIndex(2) > -1) {
                        if (!NetworkUtil.isNetworkConnected()) {
                            handler.sendEmptyMessage(98765);
                            return;
                        }
                        PaymentIntentLauncher launcher = new PaymentIntentLauncher();
                        ticketUid = DecimalUtil.generateTimestampId();
                        launcher.startPayment(this, changePay, null, null, "" + ticketUid, "");
                        return;
                    } else if (findPaymentIndex(2) > -1 && !"".equals(AppSettings.getVerifoneIp())) {
                        // 银联卡走Verifone终端，小票号作流水号
                        SdkVerifonePay unionPay = new SdkVerifonePay();
                        unionPay.setCmd(SdkVerifonePay.CMD_UION_PAY);
                        unionPay.setTrace("" + GlobalState.traceNumber);
                        unionPay.setAmt(ticketPayments.get(findPaymentIndex(2)).getAmount().toPlainString());
                        startActivityForResult(new Intent(selfActivity, ActivityWaitUionPay.class).putExtra("sdkVerifonePay", unionPay), 112233);
                        return;
                    } else {
                        // 微信和支付宝支付需要联网
                        boolean goOnline = false;
                        // Methods coded 11 or 13 in any row need the network; the first match is
                        // enough.
                        for (SdkTicketPayment payment : ticketPayments) {
                            if (payment.getPayMethodCode().intValue() == 11
                                    || payment.getPayMethodCode().intValue() == 13) {
                                goOnline = true;
                                break;
                            }
                        }

                        if (goOnline) {
                            if (NetworkUtil.isNetworkConnected()) {
                                // The ticket id is created before the online screen opens so the
                                // wait-for-result screen can receive it.
                                if (ticketUid == 0) {
                                    ticketUid = DecimalUtil.generateTimestampId();
                                }

                                // The screen goes invisible so onClick ignores taps until it
                                // returns.
                                visible = false;

                                // The scanner screen returns under 112243 and the QR screen under
                                // 826897; both lead to ActivityWaitOnlinePayFinish.
                                if (GlobalState.onlinePayUseScanner == 1) {
                                    startActivityForResult(new Intent(selfActivity, ActivityWaitOnlinePayScanner.class), 112243);
                                } else {
                                    startActivityForResult(new Intent(selfActivity, ActivityQrCode.class), 826897);
                                }
                                return;
                            }

                            // No network: nothing is submitted and the dialog is shown.
                            showNoNetworkDialog();
                            return;
                        }
                    }

                    // 余额支付引导充值
                    int memPos = findPaymentIndex(1);
                    // The member-balance checks apply only to sales, not to refunds.
                    if (memPos > -1 && !isRefund) {
                        BigDecimal needPay = ticketPayments.get(memPos).getAmount();

                        // A member row above the balance cannot be paid. Example: member row 80,
                        // balance 50 → credit members get the credit confirmation (106875), others
                        // the recharge confirmation (106378).
                        if (needPay.compareTo(BigDecimal.ZERO) > 0
                                && needPay.compareTo(cart.loginMember.getMoney()) > 0) {
                            if (cart.loginMember.getCredit() == 1) {
                                showCreditConfirm(needPay, cart.loginMember.getMoney());
                            } else {
                                Intent intent = new Intent(selfActivity, ActivityCustomerRechargeConfirm.class);
                                intent.putExtra("needBalance", needPay);
                                startActivityForResult(intent, 106378);
                            }

                            return;
                        }

                        String pwd = cart.loginMember.getPassword();
                        // When a password is set and the store requires it, payment waits for the
                        // password screen; its 1010 result with code 0 submits.
                        if (pwd != null && !pwd.equals("") && GlobalState.syncUserOption.getCustomerPayAuth() == 1) {
                            visible = false;
                            Intent intent1 = new Intent(ActivityPayMemthor.this, ActivityCustomerPasswoPOP.class);
                            intent1.putExtra("sdkCustomer", cart.loginMember);
                            startActivityForResult(intent1, 1010);
                            return;
                        }
                    }

                    // 确定支付
                    submitPayment();
                }
                break;
            // 返回
            case R.id.return_iv:
                // Leaving is blocked while a card transaction is pending.
                if (waitingLakala) {
                    sendSimpleCommand(R.string.wait_lakala_validate);
                    return;
                }

                // Unpaid exit resets the whole-order discount to 100 and the points money to zero,
                // then recalculates so the cart returns without this screen's adjustments.
                if (payFinished) {
                    setResult(125);
                } else {
                    cart.entireDiscount = DecimalUtil.HUNDRED;
                    CheckoutCart.customerPointAmount = BigDecimal.ZERO;
                    refreshDiscount();
                    setResult(127);
                }
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;

            // 用餐方式--左
            case R.id.delivery_1:
                // 将用户设定用餐方式替换
                String displayText = ((TextView) v).getText().toString();
                // The button text decides the delivery type because initDeliveryMode puts
                // different labels on the same button depending on the enabled modes.
                if (displayText.equals(getString(R.string.eat_inside))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                } else if (displayText.equals(getString(R.string.eat_outside))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                } else if (displayText.equals(getString(R.string.send))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                }
                selectDeliveryButton(R.id.delivery_1);
                break;
            // 用餐方式--中
            case R.id.delivery_2:
                displayText = ((TextView) v).getText().toString();
                if (displayText.equals(getString(R.string.eat_inside))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                } else if (displayText.equals(getString(R.string.eat_outside))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                } else if (displayText.equals(getString(R.string.send))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                }
                selectDeliveryButton(R.id.delivery_2);

                break;
            // 用餐方式--右
            case R.id.delivery_3:
                displayText = ((TextView) v).getText().toString();
                if (displayText.equals(getString(R.string.eat_inside))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType();
                } else if (displayText.equals(getString(R.string.eat_outside))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.TAKE.getSdkTicketDeliveryType();
                } else if (displayText.equals(getString(R.string.send))) {
                    sdkTicketDeliveryType = SdkTicketDeliveryTypeEnum.SEND.getSdkTicketDeliveryType();
                }
                selectDeliveryButton(R.id.delivery_3);

                break;
            // 应收金额
            case R.id.all_money_tv:
                DebugLog.logDebug("777777");
                // 权限判断
                if (!hasDiscountAuth) {
                    // Without discount permission the authorization screen opens (345582); on
                    // success onActivityResult clicks this field again.
                    visible = false;
                    Intent authIntent = new Intent(selfActivity, ActivityAuthorLogin.class);
                    authIntent.putExtra("requestAuthor", 1356752337446494220L);
                    startActivityForResult(authIntent, 345582);
                    overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    return;
                }

                // Selecting an amount field collapses the discount drawer.
                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    handlerImage.setImageResource(R.drawable.drawer_open);
                }

                allMoneyText.setTextColor(Color.WHITE);
                allMoneyText.setBackgroundResource(R.drawable.pay_right_red_rectangle);
                takeText.setTextColor(Color.BLACK);
                takeText.setBackgroundColor(Color.TRANSPARENT);
                take1Text.setTextColor(Color.BLACK);
                take1Text.setBackgroundResource(0);
                markNoText.setTextColor(Color.rgb(180, 108, 109));
                markNoText.setBackgroundColor(Color.TRANSPARENT);

                // The first key will replace the field; the buffer is seeded with the current text
                // so delete edits it character by character.
                clearOnInput = true;
                takeStyleReset = true;

                inputType = INPUT_ALL_MONEY;

                // A new buffer replaces the old one, so edits to another field cannot leak into
                // this one.
                inputBuffer = new StringBuffer(12);
                inputBuffer.append(allMoneyText.getText().toString());
                break;

            case R.id.take_et:
                DebugLog.logDebug("8888888");

                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    handlerImage.setImageResource(R.drawable.drawer_open);
                }
                allMoneyText.setTextColor(Color.BLACK);
                allMoneyText.setBackgroundColor(Color.TRANSPARENT);
                takeText.setTextColor(Color.WHITE);
                takeText.setBackgroundResource(R.drawable.pay_right_red_rectangle);
                take1Text.setTextColor(Color.BLACK);
                take1Text.setBackgroundResource(0);
                markNoText.setTextColor(Color.rgb(180, 108, 109));
                markNoText.setBackgroundColor(Color.TRANSPARENT);

                clearOnInput = true;
                takeStyleReset = true;
                // From here keystrokes edit the first payment row.
                inputType = INPUT_TAKE;

                inputBuffer = new StringBuffer(12);
                inputBuffer.append(takeText.getText().toString());

                break;

            case R.id.take_1_et:
                DebugLog.logDebug("8888888");

                if (contentLayout.getVisibility() == View.VISIBLE) {
                    contentLayout.setVisibility(View.GONE);
                    handlerImage.setImageResource(R.drawable.drawer_open);
                }
                allMoneyText.setTextColor(Color.BLACK);
                allMoneyText.setBackgroundColor(Color.TRANSPARENT);
                takeText.setTextColor(Color.BLACK);
                takeText.setBackgroundResource(0);
                take1Text.setTextColor(Color.WHITE);
                take1Text.setBackgroundResource(R.drawable.pay_right_red_rectangle);
                markNoText.setTextColor(Color.rgb(180, 108, 109));
                markNoText.setBackgroundColor(Color.TRANSPARENT);

                clearOnInput = true;
                takeStyleReset = true;
                // From here keystrokes edit the second payment row.
                inputType = INPUT_TAKE_1;

                inputBuffer = new StringBuffer(12);
                inputBuffer.append(take1Text.getText().toString());

                break;

            // 单据标记号
            case R.id.num_tv:
            case R.id.num_str_tv:
                DebugLog.logDebug("9999999");

                // A mark number coming from a hung receipt may not be changed.
                if (salesManager.fromHangReceipt) {
                    sendSimpleCommand(R.string.can_not_change_markno);
                    return;
                }

                allMoneyText.setTextColor(Color.BLACK);
                allMoneyText.setBackgroundColor(Color.TRANSPARENT);
                takeText.setTextColor(Color.BLACK);
                takeText.setBackgroundColor(Color.TRANSPARENT);
                take1Text.setTextColor(Color.BLACK);
                take1Text.setBackgroundResource(0);
                markNoText.setTextColor(Color.WHITE);
                markNoText.setBackgroundResource(R.drawable.pay_right_red_rectangle);

                clearOnInput = true;
                takeStyleReset = true;

                inputType = INPUT_MARK_NO;

                // Capacity 4 matches the four-character limit in checkInputValid.
                inputBuffer = new StringBuffer(4);
                inputBuffer.append(markNoText.getText().toString());

                break;

            //积分抵现
            case R.id.point_ex_money_tv:
                pointExCheck.performClick();
                break;
            //组合支付
            case R.id.combine_pay_tv:
                combinePayCheck.performClick();
                break;
            //刷卡
            case R.id.bank_btn:
                DebugLog.logDebug("bank_btn");
                //koolpos不支持退货支付
                if (GlobalState.company.equals("koolpos") && isRefund) {
                    // For one particular company value, card payments are refused on refunds.
                    sendSimpleCommand(R.string.koolpay_refun_reject);
                    return;
                }
                //需要判断是否安装拉卡拉
                if (GlobalState.useLakala && !AppInfo.isAppInstalled(selfActivity, "com.newland.shlakala")) {
                    // The consume flow needs its companion app installed before the card button
                    // may be selected.
                    sendSimpleCommand(R.string.no_install_lakala);
                    return;
                }

                // Selected as a single row unless combined payment is ticked.
                selectPayMethod(2, false);

                break;

            //会员
            case R.id.member_btn:
                DebugLog.logDebug("RRRRR member_btn");

                // A logged-in member's balance is checked before the member method is selected;
                // with no member the login screen opens instead.
                if (cart.loginMember != null) {
                    boolean needRecharge = false;
                    if (!isRefund) {
                        // Zero or negative totals skip the balance check.
                        BigDecimal needPay = changePay;
                        if (needPay.compareTo(BigDecimal.ZERO) > 0) {
                            BigDecimal money = cart.loginMember.getMoney();

                            // 储值卡余额不大于0
                            if (money.compareTo(BigDecimal.ZERO) <= 0) {
                                // No balance at all always needs a recharge or a credit decision.
                                needRecharge = true;
                            }
                            // 非组合支付
                            else if (!combinePayCheck.isChecked()) {
                                // 待支付金额大于储值卡余额
                                if (payAmount.compareTo(money) > 0) {
                                    // Without combined payment the member pays everything.
                                    // Example: payAmount 100, balance 60 → recharge needed.
                                    needRecharge = true;
                                }
                            }
                            // 组合支付长度为1
                            else if (ticketPayments.size() == 1) {
                                // Combined with one existing row: the member would pay what that
                                // row leaves. Example: payAmount 100, cash 30, balance 60 → 70
                                // exceeds 60, recharge needed.
                                BigDecimal sub = payAmount.subtract(ticketPayments.get(0).getAmount());
                                if (sub.compareTo(money) > 0) {
                                    needRecharge = true;
                                }
                            }
                            // 组合支付长度为2
                            else if (ticketPayments.size() == 2 && ticketPayments.get(0).getAmount().compareTo(money) > 0) {
                                needRecharge = true;
                            }
                        }
                    }

                    if (needRecharge) {
                        visible = false;
                        // Members with credit 0 get the recharge confirmation; needCombinePay is
                        // true when the single existing row is not coded 11 to 13.
                        if (cart.loginMember.getCredit() == 0) {
                            Intent intent2 = new Intent(selfActivity, ActivityCustomerRechargeConfirm.class);
                            boolean faultIfPaymentIsNotThirdParty = false;
                            if (ticketPayments.size() == 1) {
                                int payMethodCode = ticketPayments.get(0).getPayMethodCode();
                                if (payMethodCode < 11 || payMethodCode > 13) {
                                    faultIfPaymentIsNotThirdParty = true;
                                }
                            }

                            intent2.putExtra("needCombinePay", faultIfPaymentIsNotThirdParty);
                            intent2.putExtra("needBalance", payAmount);
                            startActivityForResult(intent2, 106378);
                        } else {
                            // Credit members get a warning; its result 0 under request 9 selects
                            // the member method anyway.
                            Intent intent2 = new Intent(selfActivity, ActivityWarning.class);
                            intent2.putExtra("msg", getString(R.string.customer_credit));
                            intent2.putExtra("show_type", 0);
                            startActivityForResult(intent2, 9);
                        }

                        return;
                    }

                    // Enough balance: the member method is selected directly.
                    selectPayMethod(1, false);
                    onEmptyAction();
                    return;
                }

                // With no member logged in the login screen opens; its 73484 result triggers a
                // recalculation and, afterwards, the balance check in refreshResult.
                visible = false;
                Intent intent = new Intent(this, ActivityCustomerLogin.class);
                Bundle bundle = new Bundle();
                bundle.putInt("from", 1);
                intent.putExtras(bundle);
                startActivityForResult(intent, 73484);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                break;

            //现金
            case R.id.cash_btn:
                DebugLog.logDebug("RRRRR cash_btn");

                selectPayMethod(0, false);
                break;
            //自定义支付方式
            case R.id.customer_1_btn:
                // Custom methods relabel the tendered field before selecting index 3, 4 or 5.
                setCustomerTakeLabel();
                selectPayMethod(3, false);
                break;
            case R.id.customer_2_btn:
                setCustomerTakeLabel();
                selectPayMethod(4, false);
                break;
            case R.id.customer_3_btn:
                setCustomerTakeLabel();
                selectPayMethod(5, false);
                break;
            default:
                break;
        }
    }

    /**
     * The back key follows the return arrow's flow: blocked while a card transaction is pending,
     * result 125 when paid, otherwise the discount is reset to 100 and the result is 127.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (waitingLakala) {
                    sendSimpleCommand(R.string.wait_lakala_validate);
                    return true;
                }
                if (payFinished) {
                    setResult(125);
                } else {
                    cart.entireDiscount = DecimalUtil.HUNDRED;
                    refreshDiscount();
                    setResult(127);
                }
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
        }
        // The event is also passed to the superclass for every key, including back after
        // exitActivity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        DebugLog.logDebug("GGGGG ActivityPayMemthor onPause");
        super.onPause();
    }

    @Override
    protected void onResume() {
        DebugLog.logDebug("GGGGG ActivityPayMemthor onResume");
        super.onResume();
        // Redraws the payment rows when returning from sub-screens, which may have changed
        // ticketPayments.
        refreshPaymentViews();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each key here is read back in initContent; the boolean is stored under "isFished", and
        // both spellings must match.
        outState.putSerializable("changePay", changePay);
        // Stores defaultGuider, the uid-0 placeholder, not a spinner selection.
        outState.putSerializable("selectGuider", defaultGuider);
        outState.putInt("selectDeliveryPos", selectedDeliveryPos);
        outState.putInt("selectDstPos", dstGrid.getSelectedItemPosition());
        outState.putString("inputDst", inputDstText.getText().toString());
        outState.putString("couponCode", inputCouponText.getText().toString());
        outState.putSerializable("sdkPromotionCoupon", sdkPromotionCoupon);
        outState.putString("markNo", markNoText.getText().toString());
        // ticketPayments is created as an ArrayList and never reassigned here, so the Serializable
        // cast holds.
        outState.putSerializable("ticketPayments", (Serializable) ticketPayments);
        outState.putBoolean("isFished", payFinished);
        outState.putInt("inputType", inputType);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are matched by request code to the screen that produced them; several branches
        // end in submitPayment or startPaymentThread, and failures usually fall back to cash.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 73484) {
            //会员登录
            if (resultCode == 125) {
                // A successful login triggers a recalculation; refreshResult then runs the balance
                // check because this flag is set.
                refreshAfterLogin = true;
                showLoadingRes(R.string.refresh_sale_amount);
                salesManager.refresh();
            } else {
                // A cancelled login falls back to cash.
                selectPayMethod(0, false);
            }
        } else if (112233 == requestCode) {
            // 1122331 is the success result of the terminal screen; payFinished keeps a repeated
            // result from submitting twice.
            if (1122331 == resultCode) {
                sendSimpleCommand(R.string.union_pay_success);
                if (!payFinished) {
                    payFinished = true;
                    disableControls();
                    startPaymentThread();

                    //小票号自增
                    GlobalState.traceNumber++;
                    // The trace number wraps from 999999 to 1 and is persisted for the next
                    // transaction.
                    if (GlobalState.traceNumber > 999999) {
                        GlobalState.traceNumber = 1;
                    }
                    AppSettings.saveTicketSequence();

                    // After a terminal payment the screen closes immediately with 125.
                    setResult(125, new Intent());
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                }
            } else {
                // A failed terminal payment falls back to cash.
                selectPayMethod(0, false);
                sendSimpleCommand(R.string.union_pay_fail);
            }
        } else if (345582 == requestCode) {
            // 授权返回
            if (resultCode == 125 && data.getLongExtra("requestAuthor", 0L) == 1356752337446494220L) {
                // The returned permission id must match the one requested, otherwise nothing
                // changes.
                hasDiscountAuth = true;
                // Replays what the cashier tried before authorizing: a pending grid discount, or
                // otherwise the amount-due field.
                if (pendingDiscountPos != -1) {
                    dstGrid.performItemClick(null, pendingDiscountPos, 0L);
                    pendingDiscountPos = -1;
                } else {
                    allMoneyText.performClick();
                }
            }
        } else if (1 == requestCode) {
            // 拉卡拉返回值
            if (100 == resultCode) {
                // Result 100 carries the card result JSON; a missing bundle, empty JSON or any
                // other result code leads to a status query instead of a decision.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String lakalaJson = bundle.getString("responseJson");

                    DebugLog.logDebug("XXXXX json = " + lakalaJson);

                    if (lakalaJson == null || lakalaJson.equals("")) {
                        lakalaPay.startQuery();
                    } else {
                        SdkLakalaRespond respond = JsonUtil.getGson().fromJson(lakalaJson, SdkLakalaRespond.class);
                        // An unsigned response is accepted as is; a signed one must equal
                        // SignUtil.sign of device name, business type and transaction number,
                        // compared case-insensitively.
                        String sign = respond.getSign();

                        // 无签名
                        if (sign == null) {
                            handleLakalaRespond(respond);
                        } else if (!sign.equalsIgnoreCase(SignUtil.sign(GlobalState.deviceName, respond
                                .getBusiType(), respond.getTransNo()))) {
                            // A signature mismatch stops waiting and reports the error without
                            // paying.
                            waitingLakala = false;
                            hideLoading();
                            sendSimpleCommand(R.string.cryto_check_error);
                        } else {
                            handleLakalaRespond(respond);
                        }
                    }
                } else {
                    lakalaPay.startQuery();
                }
            } else {
                lakalaPay.startQuery();
            }
        } else if (106875 == requestCode && resultCode == 0) {
            // 需要密码输入
            if (GlobalState.syncUserOption.getCustomerPayAuth() == 1) {
                // The credit was confirmed; the password screen still comes first when the member
                // has one and the store requires it.
                String pwd = cart.loginMember.getPassword();
                if (pwd != null && !pwd.equals("")) {
                    Intent intent1 = new Intent(this, ActivityCustomerPasswoPOP.class);
                    intent1.putExtra("sdkCustomer", cart.loginMember);
                    startActivityForResult(intent1, 1010);
                    return;
                }
            }
            submitPayment();
        } else if (9 == requestCode && resultCode == 0) {
            // Result 0 from the credit warning selects the member method.
            selectPayMethod(1, false);
            onEmptyAction();
        } else if (106378 == requestCode) {
            if (resultCode == 0) {
                // Result 0 from recharge confirmation reopens member login so a recharged balance
                // is loaded.
                Intent in = new Intent(this, ActivityCustomerLogin.class);
                Bundle bd = new Bundle();
                bd.putInt("from", 1);
                in.putExtras(bd);
                startActivityForResult(in, 73484);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else if (resultCode == 3) {
                // Result 3 switches to combined payment: the first row gets the part the balance
                // cannot cover, then clicking member adds a member row for the rest. Example:
                // payAmount 100, balance 60 → first row 40.
                combinePayCheck.setChecked(true);

                BigDecimal money = AppState.posSession.sellingData.loginMember.getMoney();
                BigDecimal subtract = payAmount.subtract(money);
                ticketPayments.get(0).setAmount(subtract);
                takeText.setText(subtract.toPlainString());
                memberBtn.performClick();
            }
        } else if (1010 == requestCode) {
            if (resultCode == 0) {
                // Password accepted with result 0; any other result leaves the sale unpaid.
                submitPayment();
            }
        }
        // 条形码/二维码扫描支付
        else if (112243 == requestCode) {
            if (resultCode == RESULT_OK) {
                String qrCodeString = data.getStringExtra("code");

                // The scanned code goes to the wait screen together with the first row's method
                // code, the ticket id and the amount due; its result returns under 112249.
                Intent intent1 = new Intent(selfActivity, ActivityWaitOnlinePayFinish.class);
                intent1.putExtra("paymethodCode", ticketPayments.get(0).getPayMethodCode());
                intent1.putExtra("ticketUid", ticketUid);
                intent1.putExtra("totalAmount", changePay);
                intent1.putExtra("qrCOde", qrCodeString);
                startActivityForResult(intent1, 112249);
            } else {
                sendSimpleCommand(R.string.qrcode_error);
            }
        } else if (112249 == requestCode) {
            if (resultCode == RESULT_OK) {
                // Online payment confirmed: finish once, start the submission thread and close
                // with 125.
                if (!payFinished) {
                    payFinished = true;
                    disableControls();
                    startPaymentThread();

                    setResult(125, new Intent());
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                }
            } else {
                // After an online failure the fallback method is index 3 in functionMode 4 and
                // cash otherwise.
                if (GlobalState.functionMode == 4) {
                    selectPayMethod(3, false);
                } else {
                    selectPayMethod(0, false);
                }
                sendSimpleCommand(R.string.online_pay_fail);
            }
        }
        // 二维码页面返回
        else if (826897 == requestCode) {
            if (resultCode == RESULT_OK) {
                String qrCodeString = data.getStringExtra("code");

                Intent intent1 = new Intent(selfActivity, ActivityWaitOnlinePayFinish.class);
                intent1.putExtra("paymethodCode", ticketPayments.get(0).getPayMethodCode());
                intent1.putExtra("ticketUid", ticketUid);
                intent1.putExtra("totalAmount", changePay);
                intent1.putExtra("qrCOde", qrCodeString);
                startActivityForResult(intent1, 112249);
            } else {
                sendSimpleCommand(R.string.qrcode_error);
            }
        }
        // koolpos支付
        else if (99856 == requestCode) {
            if (null == data) {
                sendSimpleCommand(R.string.koolpay_pay_fail);
                return;
            }
            Bundle bundle = data.getExtras();
            if (null == bundle) {
                sendSimpleCommand(R.string.koolpay_pay_fail);
                return;
            }
            String result = bundle.getString("result");
            // Only result "2" counts as paid; every other value reports failure.
            if (null != result && result.equals("2")) {
                sendSimpleCommand(R.string.pay_success);
                disableControls();
                try {
                    JSONArray array = null;
                    // detailList is optional; each entry's txnId becomes a third-party payment
                    // record with status 0.
                    String detailListStr = bundle.getString("detailList");
                    if (null != detailListStr && !detailListStr.equals("")) {
                        array = new JSONArray(detailListStr);
                    }

                    thirdPartyPayments = new ArrayList<>();
                    if (null != array && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            final JSONObject obj = array.getJSONObject(i);
                            SdkThirdPartyPayment payment = new SdkThirdPartyPayment();
                            payment.setPayUid(obj.optString("txnId"));
                            payment.setStatus(0);
                            thirdPartyPayments.add(payment);
                        }
                    }
                } catch (JSONException e) {
                    // A JSON error is logged and payment continues with the records parsed so far.
                    e.printStackTrace();
                }
                // All rows are replaced by one row coded 20 for the whole amount due before the
                // thread starts.
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setPayMethod("收银通");
                payment.setPayMethodCode(20);
                payment.setAmount(changePay);
                ticketPayments.clear();
                ticketPayments.add(payment);
                startPaymentThread();
            } else {
                sendSimpleCommand(R.string.koolpay_pay_fail);
            }
        }
    }

    /**
     * Acts on a card consume or query response. The session id is stored both persistently and in
     * GlobalState. Unsigned and signed responses share code rules: "000" means paid only for
     * signed responses with params status "1"; "308" and statuses "2" and "5" fail and re-enable
     * controls; "001" stops waiting and shows the message; a "consume" message or missing code
     * queries again.
     */
    private void handleLakalaRespond(SdkLakalaRespond respond) {
        String sessionId = respond.getSessionId();

        AppSettings.saveSessionId(sessionId);
        GlobalState.sessionId = sessionId;

        String respCode = respond.getRespCode();

        if (respond.getSign() == null) {
            if (respCode != null) {
                // An unsigned "000" is not final, so the status is queried.
                if (respCode.equals("000")) {
                    lakalaPay.startQuery();
                } else if (respCode.equals("308")) {
                    hideLoading();

                    sendSimpleCommand(R.string.lakala_pay_fail);

                    enableControls();
                } else if (respCode.equals("001")) {
                    waitingLakala = false;
                    hideLoading();

                    showToast(respond.getRespMsg());
                } else {
                    // Any other unsigned code retries only when the message says "consume",
                    // otherwise waiting stops with the message.
                    if (respond.getRespMsg().equals("consume")) {
                        lakalaPay.startQuery();
                    } else {
                        waitingLakala = false;
                        hideLoading();
                        showToast(respond.getRespMsg());
                    }
                }
            } else {
                lakalaPay.startQuery();
            }
        } else {
            if (respCode != null) {
                if (respCode.equals("000")) {
                    String status = respond.getParams().getStatus();
                    // Status "1" is the only paid outcome: a fresh ticket id is made, controls are
                    // locked, and the coupon or the payment thread follows as in submitPayment.
                    if (status.equals("1")) {
                        waitingLakala = false;
                        //关闭Loading显示
                        hideLoading();
                        ticketUid = DecimalUtil.generateTimestampId();
                        disableControls();
                        if (!isRefund && sdkPromotionCoupon != null) {
                            couponService.useCoupon(inputCouponText.getText().toString(),
                                    cart.loginMember == null ? 0L : cart.loginMember.getUid(),
                                    ticketUid, sdkPromotionCoupon.getUid());
                        } else {
                            // payFinished keeps a repeated success response from starting a second
                            // thread.
                            if (payFinished) {
                                return;
                            }
                            payFinished = true;
                            startPaymentThread();
                        }
                        sendSimpleCommand(R.string.pay_success);
                    } else if (status.equals("2")) {
                        hideLoading();

                        sendSimpleCommand(R.string.lakala_pay_fail);

                        enableControls();
                    } else if (status.equals("5")) {
                        hideLoading();

                        sendSimpleCommand(R.string.no_signed_fail);

                        enableControls();
                    } else {
                        // Unknown statuses are queried again.
                        lakalaPay.startQuery();
                    }
                } else if (respCode.equals("308")) {
                    hideLoading();

                    sendSimpleCommand(R.string.lakala_pay_fail);

                    enableControls();
                } else if (respCode.equals("001")) {
                    waitingLakala = false;
                    hideLoading();

                    showToast(respond.getRespMsg());
                } else if (respond.getRespMsg().equals("consume")) {
                    lakalaPay.startQuery();
                } else {
                    waitingLakala = false;
                    hideLoading();
                    showToast(respond.getRespMsg());
                }
            } else {
                lakalaPay.startQuery();
            }
        }
    }

    private void showCreditConfirm(BigDecimal needAmount, BigDecimal leftAmount) {
        // Opens the credit confirmation; its result arrives under 106875.
        Intent customerCreditWarning = new Intent(selfActivity, ActivityCreditConfirm.class);
        customerCreditWarning.putExtra("msg", getString(R.string.customer_credit));
        startActivityForResult(customerCreditWarning, 106875);
    }

    /**
     * Returns the position in ticketPayments of the first row whose type matches
     * GlobalState.customerPayMethods at payMethodIdx, or -1 when none matches or there are no
     * rows. payMethodIdx must be a valid index into that list.
     */
    private int findPaymentIndex(int payMethodIdx) {
        int len = ticketPayments.size();
        if (len > 0) {
            SdkCustomerPaymethod pm;
            for (int i = 0; i < len; ++i) {
                pm = GlobalState.customerPayMethods.get(payMethodIdx);
                if (ticketPayments.get(i).sameType(pm)) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Keypad digits and quick keys. Zero is not appended to "0" or "00", quick keys of 50 and
     * above replace the buffer, other digits are appended; the result is checked and applied like
     * appendInput, except that the two-row split here sets the other row to zero instead of
     * leaving it. Mark-number, discount and coupon values are applied only by checkInputValid.
     */
    private void inputDigit(int valueInt) {
        String oldValue = inputBuffer.toString();
        // First key after selecting a field replaces its text.
        if (clearOnInput) {
            clearOnInput = false;
            if (inputBuffer.length() > 0) {
                inputBuffer.delete(0, inputBuffer.length());
            }
        }

        if (valueInt == 0) {
            String current = inputBuffer.toString();
            if (!current.equals("0") && !current.equals("00")
                    && inputBuffer.length() >= 0) {
                inputBuffer.append(0);
            }
        } else if (valueInt >= 50) {
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(valueInt);
        } else {
            inputBuffer.append(valueInt);
        }
        if (checkInputValid()) {

            // 支付
            if (inputType == INPUT_TAKE) {
                takeText.setText(inputBuffer.toString());
                BigDecimal payMoney = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());

                ticketPayments.get(0).setAmount(payMoney);

                // Example: payAmount 100, first row typed 120 → second row 0; typed 30 → second
                // row 70.
                if (ticketPayments.size() > 1) {
                    BigDecimal sub = BigDecimal.ZERO;
                    if (payAmount.compareTo(payMoney) >= 0) {
                        sub = payAmount.subtract(payMoney);
                    }
                    ticketPayments.get(1).setAmount(sub);
                    take1Text.setText(DecimalUtil.toStringOrZero(sub));
                }

                CallbackDispatcher.dispatchPayment("light", null, "s3");
                CallbackDispatcher.dispatchPayment("num", inputBuffer.toString(), null);

            } else if (inputType == INPUT_TAKE_1) {
                take1Text.setText(inputBuffer.toString());
                BigDecimal payMoney = DecimalUtil.parseDecimalOrZero(inputBuffer.toString());

                ticketPayments.get(1).setAmount(payMoney);

                if (ticketPayments.size() > 1) {
                    BigDecimal sub = BigDecimal.ZERO;
                    if (payAmount.compareTo(payMoney) >= 0) {
                        sub = payAmount.subtract(payMoney);
                    }
                    ticketPayments.get(0).setAmount(sub);
                    takeText.setText(DecimalUtil.toStringOrZero(sub));
                }

                CallbackDispatcher.dispatchPayment("light", null, "s3");
                CallbackDispatcher.dispatchPayment("num", inputBuffer.toString(), null);
            }
            // 整单折扣
            else if (inputType == INPUT_ALL_MONEY) {
                if (allDiscount.compareTo(BigDecimal.ZERO) > 0) {
                    BigDecimal entireDiscount = DecimalUtil.parseDecimalOrZero(inputBuffer.toString()).subtract(allWithoutDiscount).multiply(DecimalUtil.HUNDRED).divide(allDiscount, 9, RoundingMode.HALF_UP);
                    if (entireDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                        cart.entireDiscount = entireDiscount;
                        refreshDiscount();
                    }
                } else {
                    String curValue = inputBuffer.toString();
                    if (curValue.equals("")) {
                        curValue = "0";
                    }
                    BigDecimal entireDiscount = DecimalUtil.parseDecimalOrZero(curValue);
                    if (entireDiscount.compareTo(allWithoutDiscount) != 0) {
                        showToast(getString(R.string.amount_without_dst) + DecimalUtil.toStringOrZero(allWithoutDiscount) + getString(R.string.reset_amout));
                        inputBuffer.delete(0, inputBuffer.length());
                        inputBuffer.append(oldValue);
                    }
                }
            }

        } else {
            // Rejected digits leave the buffer and the field as they were.
            inputBuffer.delete(0, inputBuffer.length());
            inputBuffer.append(oldValue);
        }
        // 找零处理
        refreshChange();

        // Only payment-row changes are sent to the presentation screen.
        if (inputType == INPUT_TAKE || inputType == INPUT_TAKE_1)
            notifyPresentation();
    }

    /**
     * Selects payment method idx, an index into GlobalState.customerPayMethods. For combinable
     * methods it either replaces all rows with one row of payAmount, or in combined mode adds a
     * row for the uncovered remainder or removes a second click's row. Methods coded 11 to 13, and
     * the bank method for one particular company value, force combined mode off and use a single
     * row. isCombined true only acts when the method already has a row.
     */
    final void selectPayMethod(int idx, boolean isCombined) {
        int oldPos = findPaymentIndex(idx);
        if (isCombined && oldPos == -1) {
            return;
        }

        // Codes 11 to 13 never take part in combined payment.
        int paymethodCode = GlobalState.customerPayMethods.get(idx).getCode();
        if (paymethodCode != 11 && paymethodCode != 12 && paymethodCode != 13
                && (!GlobalState.company.equals("koolpos") || idx != 2)) {
            combinePayCheck.setVisibility(View.VISIBLE);
            combinePayText.setVisibility(View.VISIBLE);

            // 单一支付
            if (!isCombined && !combinePayCheck.isChecked()) {
                // Single mode does nothing when the method is already the current row; otherwise
                // it starts over with one row for the full amount and no change.
                if (oldPos == -1) {
                    ticketPayments.clear();
                    SdkTicketPayment payment = new SdkTicketPayment();
                    payment.setAmount(payAmount);
                    payment.setPayMethod(GlobalState.customerPayMethods.get(idx).getName());
                    payment.setPayMethodCode(GlobalState.customerPayMethods.get(idx).getCode());
                    ticketPayments.add(payment);
                    chargeAmount = BigDecimal.ZERO;
                    chargeText.setText("0");
                    takeText.performClick();
                }
            }
            // 组合支付
            else if (oldPos == -1) {
                // Combined mode keeps at most two rows: the older first row is dropped before a
                // new one is added.
                if (ticketPayments.size() > 1) {
                    ticketPayments.remove(0);
                }

                BigDecimal used = BigDecimal.ZERO;
                for (SdkTicketPayment payment : ticketPayments) {
                    // A member row is capped at the member's balance. Example: payAmount 100,
                    // member row 100, balance 60 → member 60, new row 40.
                    if (payment.getPayMethod().equals(SdkTicketPayment.PAYMETHOD_MEM)) {
                        BigDecimal money = cart.loginMember.getMoney();
                        if (payment.getAmount().compareTo(money) > 0) {
                            if (money.compareTo(BigDecimal.ZERO) > 0) {
                                payment.setAmount(money);
                                used = used.add(money);
                            } else {
                                payment.setAmount(BigDecimal.ZERO);
                            }
                        } else {
                            used = used.add(payment.getAmount());
                        }
                    } else {
                        used = used.add(payment.getAmount());
                    }
                }

                BigDecimal sub = BigDecimal.ZERO;
                // The new row gets only what is still uncovered, or zero when the existing rows
                // already cover payAmount.
                if (payAmount.compareTo(used) > 0) {
                    sub = payAmount.subtract(used);
                    chargeAmount = BigDecimal.ZERO;
                    chargeText.setText("0");
                }

                SdkTicketPayment payment = new SdkTicketPayment();

                payment.setAmount(sub);

                payment.setPayMethod(GlobalState.customerPayMethods.get(idx).getName());

                payment.setPayMethodCode(GlobalState.customerPayMethods.get(idx).getCode());

                ticketPayments.add(payment);
                // Focus moves to the new second row so the cashier can adjust it.
                take1Text.performClick();
            } else if (ticketPayments.size() > 1) {
                // Selecting a method already present in a two-row payment removes it and puts the
                // whole amount on the remaining row.
                ticketPayments.remove(oldPos);
                ticketPayments.get(0).setAmount(payAmount);
                takeText.performClick();
            }
        }
        // 扫码支付及koolpos刷卡不参与组合支付
        else {
            // Non-combinable methods untick and hide the combined option before replacing the
            // rows.
            combinePayCheck.setChecked(false);
            combinePayCheck.setVisibility(View.INVISIBLE);
            combinePayText.setVisibility(View.INVISIBLE);

            if (oldPos == -1) {
                ticketPayments.clear();
                SdkTicketPayment payment = new SdkTicketPayment();
                payment.setAmount(payAmount);

                payment.setPayMethod(GlobalState.customerPayMethods.get(idx).getName());
                payment.setPayMethodCode(GlobalState.customerPayMethods.get(idx).getCode());
                ticketPayments.add(payment);
            }
        }

        // Every method button is reset, then each button whose method appears in ticketPayments is
        // highlighted, so up to two buttons can show as selected.
        int backgroundColor = getResources().getColor(R.drawable.pay_word_bg);
        cashBtn.setTextColor(backgroundColor);
        cashBtn.setBackgroundResource(R.drawable.pay_methor_btn_bg);
        memberBtn.setTextColor(backgroundColor);
        memberBtn.setBackgroundResource(R.drawable.pay_methor_btn_bg);
        bankBtn.setTextColor(backgroundColor);
        bankBtn.setBackgroundResource(R.drawable.pay_methor_btn_bg);
        customer1Btn.setTextColor(backgroundColor);
        customer1Btn.setBackgroundResource(R.drawable.pay_methor_btn_bg);
        customer2Btn.setTextColor(backgroundColor);
        customer2Btn.setBackgroundResource(R.drawable.pay_methor_btn_bg);
        customer3Btn.setTextColor(backgroundColor);
        customer3Btn.setBackgroundResource(R.drawable.pay_methor_btn_bg);

        int selectTextColor = getResources().getColor(R.color.white);
        for (SdkTicketPayment payment : ticketPayments) {
            if (payment.sameType(GlobalState.customerPayMethods.get(0))) {
                cashBtn.setTextColor(selectTextColor);
                cashBtn.setBackgroundResource(R.drawable.pay_methor_down_rectangle);
            }

            if (payment.sameType(GlobalState.customerPayMethods.get(1))) {
                memberBtn.setTextColor(selectTextColor);
                memberBtn.setBackgroundResource(R.drawable.pay_methor_down_rectangle);
            }

            if (payment.sameType(GlobalState.customerPayMethods.get(2))) {
                bankBtn.setTextColor(selectTextColor);
                bankBtn.setBackgroundResource(R.drawable.pay_methor_down_rectangle);
            }

            // Custom buttons are only checked when that many methods are configured, avoiding
            // index errors on shorter lists.
            int customerPayMethodLen = GlobalState.customerPayMethods.size();
            //第四个按钮
            if (customerPayMethodLen > 3 && payment.sameType(GlobalState.customerPayMethods.get(3))) {
                customer1Btn.setTextColor(selectTextColor);
                customer1Btn.setBackgroundResource(R.drawable.pay_methor_down_rectangle);
            }
            //第五个按钮
            if (customerPayMethodLen > 4 && payment.sameType(GlobalState.customerPayMethods.get(4))) {
                customer2Btn.setTextColor(selectTextColor);
                customer2Btn.setBackgroundResource(R.drawable.pay_methor_down_rectangle);
            }
            //第六个按钮
            if (customerPayMethodLen > 5 && payment.sameType(GlobalState.customerPayMethods.get(5))) {
                customer3Btn.setTextColor(selectTextColor);
                customer3Btn.setBackgroundResource(R.drawable.pay_methor_down_rectangle);
            }
        }

        // Redraws the rows and the second-row visibility after the list changed.
        refreshPaymentViews();

        notifyPresentation();
    }

    /**
     * Maps up to six configured payment methods to the six fixed buttons in order and attaches
     * click handlers. With no methods the custom-button row is hidden; otherwise buttons 4 to 6
     * are hidden when their method is missing, while the first three keep their layout text.
     */
    private void refreshCustomerPayMethods() {
        //没有支付方式时，隐藏对应的按钮布局
        if (GlobalState.customerPayMethods.size() == 0) {
            customerBtnLayout.setVisibility(View.GONE);
        } else {
            customerBtnLayout.setVisibility(View.VISIBLE);

            for (int i = 0; i < 6; i++) {
                if (i < GlobalState.customerPayMethods.size()) {
                    SdkCustomerPaymethod customerPayMethod = GlobalState.customerPayMethods.get(i);
                    String paymethodName = customerPayMethod.getName();
                    //alipayInStore/wxpayInStore/jdpayInStore这三个特殊处理
                    if (paymethodName.equalsIgnoreCase("alipayInStore") && customerPayMethod.getCode().intValue() == 11) {
                        paymethodName = getString(R.string.alipay);
                    } else if (paymethodName.equalsIgnoreCase("wxpayInStore") && customerPayMethod.getCode().intValue() == 13) {
                        paymethodName = getString(R.string.wxpay);
                    } else if (paymethodName.equalsIgnoreCase("jdpayInStore") && customerPayMethod.getCode().intValue() == 12) {
                        paymethodName = getString(R.string.jdpay);
                    }

                    if (i == 0) {
                        cashBtn.setText(paymethodName);
                        cashBtn.setOnClickListener(this);
                    }

                    if (i == 1) {
                        memberBtn.setText(paymethodName);
                        memberBtn.setOnClickListener(this);
                    }

                    if (i == 2) {
                        bankBtn.setText(paymethodName);
                        bankBtn.setOnClickListener(this);
                    }

                    if (i == 3) {
                        customer1Btn.setText(paymethodName);
                        customer1Btn.setOnClickListener(this);
                    }

                    if (i == 4) {
                        customer2Btn.setText(paymethodName);
                        customer2Btn.setOnClickListener(this);
                    }

                    if (i == 5) {
                        customer3Btn.setText(paymethodName);
                        customer3Btn.setOnClickListener(this);
                    }
                } else {
                    if (i == 3) {
                        customer1Btn.setText("");
                        customer1Btn.setVisibility(View.INVISIBLE);
                    } else if (i == 4) {
                        customer2Btn.setText("");
                        customer2Btn.setVisibility(View.INVISIBLE);
                    } else if (i == 5) {
                        customer3Btn.setText("");
                        customer3Btn.setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Makes sure there is at least one payment row and resets the amounts: one row gets payAmount,
     * two rows get payAmount and zero. A new row is named cash and gets no method code here.
     */
    final void fillChangePayment() {
        int curPayCnt = ticketPayments.size();
        if (curPayCnt == 0) {
            SdkTicketPayment payment = new SdkTicketPayment();
            payment.setPayMethod(SdkTicketPayment.PAYMETHOD_CASH);
            payment.setAmount(payAmount);

            ticketPayments.add(payment);
        } else if (curPayCnt == 1) {
            SdkTicketPayment payment = ticketPayments.get(0);
            payment.setAmount(payAmount);
        } else if (curPayCnt == 2) {
            SdkTicketPayment payment = ticketPayments.get(0);
            payment.setAmount(payAmount);
            ticketPayments.get(1).setAmount(BigDecimal.ZERO);
        }
    }

    final void refreshPaymentViews() {
        SdkTicketPayment payment;
        String payName;
        // Shows at most two rows, using the same localized names as refreshCustomerPayMethods for
        // the in-store methods.
        for (int i = 0; i < 2; ++i) {
            if (i > ticketPayments.size() - 1)
                break;

            payment = ticketPayments.get(i);
            payName = payment.getPayMethod();
            if (payName.equalsIgnoreCase("alipayInStore") && payment.getPayMethodCode().intValue() == 11) {
                payName = getString(R.string.alipay);
            } else if (payName.equalsIgnoreCase("wxpayInStore") && payment.getPayMethodCode().intValue() == 13) {
                payName = getString(R.string.wxpay);
            } else if (payName.equalsIgnoreCase("jdpayInStore") && payment.getPayMethodCode().intValue() == 12) {
                payName = getString(R.string.jdpay);
            }
            DebugLog.logDebug("payment.name = " + payment.getPayMethod() + ", code = " + payment.getPayMethodCode());

            if (i == 0) {
                takeStrText.setText(payName);
                takeText.setText(DecimalUtil.toStringOrZero(payment.getAmount()));
            } else if (i == 1) {
                takeStr1Text.setText(payName);
                take1Text.setText(DecimalUtil.toStringOrZero(payment.getAmount()));
            }
        }

        // The second row and its separator line are shown only for two payments.
        if (ticketPayments.size() < 2) {
            spaceView.setVisibility(View.GONE);
            take1Layout.setVisibility(View.GONE);
        } else {
            spaceView.setVisibility(View.VISIBLE);
            take1Layout.setVisibility(View.VISIBLE);
        }
    }

    private void selectDeliveryButton(int resId) {
        // 将所有选择按钮设置为未选中状态
        deliveryLeftBtn.setBackgroundResource(R.drawable.pay_delivery_left_btn_bg);
        // All three buttons are reset before the chosen one is highlighted, so only one appears
        // selected.
        deliveryLeftBtn.setTextColor(Color.BLACK);
        deliveryMiddleBtn.setBackgroundResource(R.drawable.pay_delivery_middle_btn_bg);
        deliveryMiddleBtn.setTextColor(Color.BLACK);
        deliveryRightBtn.setBackgroundResource(R.drawable.pay_delivery_right_btn_bg);
        deliveryRightBtn.setTextColor(Color.BLACK);

        // 将当前点击的用餐方式按钮设置为选中状态
        switch (resId) {
            // The recorded position is what onSaveInstanceState saves for restoreState.
            case R.id.delivery_1:
                selectedDeliveryPos = 0;
                deliveryLeftBtn.setBackgroundResource(R.drawable.pay_delivery_left_down_rectangle);
                deliveryLeftBtn.setTextColor(Color.WHITE);
                break;
            case R.id.delivery_2:
                selectedDeliveryPos = 1;
                deliveryMiddleBtn.setBackgroundResource(R.drawable.pay_delivery_middle_down_rectangle);
                deliveryMiddleBtn.setTextColor(Color.WHITE);
                break;
            case R.id.delivery_3:
                selectedDeliveryPos = 2;
                deliveryRightBtn.setBackgroundResource(R.drawable.pay_delivery_right_down_rectangle);
                deliveryRightBtn.setTextColor(Color.WHITE);
                break;
        }
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    private void setCustomerTakeLabel() {
        takeStrText.setText(R.string.pay_customer_take_money);
    }

    /**
     * Locks input once payment is under way. While a card transaction is pending the return arrow
     * and OK are disabled too; otherwise OK is relabelled and stays enabled, and with payFinished
     * set a press on it closes the screen.
     */
    private void disableControls() {
        key1Btn.setEnabled(false);
        key2Btn.setEnabled(false);
        key3Btn.setEnabled(false);
        key4Btn.setEnabled(false);
        key5Btn.setEnabled(false);
        key6Btn.setEnabled(false);
        key7Btn.setEnabled(false);
        key8Btn.setEnabled(false);
        key9Btn.setEnabled(false);
        key0Btn.setEnabled(false);
        key00Btn.setEnabled(false);
        key50Btn.setEnabled(false);
        key100Btn.setEnabled(false);
        key200Btn.setEnabled(false);
        key300Btn.setEnabled(false);
        keyDotBtn.setEnabled(false);
        delImage.setEnabled(false);

        if (waitingLakala) {
            returnImage.setEnabled(false);
            okBtn.setEnabled(false);
        } else {
            okBtn.setText("完成");
        }

        cashBtn.setEnabled(false);
        memberBtn.setEnabled(false);
        bankBtn.setEnabled(false);

        customer1Btn.setEnabled(false);
        customer2Btn.setEnabled(false);
        customer3Btn.setEnabled(false);

        allDelDstImage.setEnabled(false);
        allDelCouponImage.setEnabled(false);

        dstGrid.setEnabled(false);
        inputDstText.setEnabled(false);
        inputCouponText.setEnabled(false);
        pointExCheck.setEnabled(false);
        pointExText.setEnabled(false);
        combinePayCheck.setEnabled(false);
        combinePayText.setEnabled(false);
    }

    /**
     * Reverses disableControls after a failed card transaction and clears waitingLakala so OK and
     * the return arrow work again.
     */
    private void enableControls() {
        key1Btn.setEnabled(true);
        key2Btn.setEnabled(true);
        key3Btn.setEnabled(true);
        key4Btn.setEnabled(true);
        key5Btn.setEnabled(true);
        key6Btn.setEnabled(true);
        key7Btn.setEnabled(true);
        key8Btn.setEnabled(true);
        key9Btn.setEnabled(true);
        key0Btn.setEnabled(true);
        key00Btn.setEnabled(true);
        key50Btn.setEnabled(true);
        key100Btn.setEnabled(true);
        key200Btn.setEnabled(true);
        key300Btn.setEnabled(true);
        keyDotBtn.setEnabled(true);
        delImage.setEnabled(true);

        waitingLakala = false;
        okBtn.setEnabled(true);

        cashBtn.setEnabled(true);
        memberBtn.setEnabled(true);
        bankBtn.setEnabled(true);

        customer1Btn.setEnabled(true);
        customer2Btn.setEnabled(true);
        customer3Btn.setEnabled(true);

        allDelDstImage.setEnabled(true);
        allDelCouponImage.setEnabled(true);

        dstGrid.setEnabled(true);
        inputDstText.setEnabled(true);
        inputCouponText.setEnabled(true);

        pointExCheck.setEnabled(true);
        pointExText.setEnabled(true);
        combinePayCheck.setEnabled(true);
        combinePayText.setEnabled(true);
    }

    /**
     * Rounds allPay into changePayAuto with the first enabled store option in a fixed order.
     * Example for 12.37: first option → 12 (scale 0, down), second → 12.3 (scale 1, down), third →
     * 12.4 (scale 1, half-up), fourth → 12.37, fifth → 12 (scale 0, half-up), none → 12.37.
     */
    private void computeChangeScale() {
        if (GlobalState.syncUserOption != null) {
            // 抹零到元
            if (GlobalState.syncUserOption.getBalanceWipeZeroJiao() == 1) {
                changePayAuto = allPay.setScale(0, RoundingMode.DOWN);
            }
            // 抹零到角
            else if (GlobalState.syncUserOption.getBalanceWipeZeroFen() == 1) {
                changePayAuto = allPay.setScale(1, RoundingMode.DOWN);
            }
            // 四舍五入到角
            else if (GlobalState.syncUserOption.getBalanceRoundingJiao() == 1) {
                DebugLog.logDebug("AAAAAAAAA");
                changePayAuto = allPay.setScale(1, RoundingMode.HALF_UP);
            }
            // 四舍五入到分
            else if (GlobalState.syncUserOption.getBalanceRoundingFen() == 1) {
                DebugLog.logDebug("BBBBBBBBB");
                changePayAuto = allPay.setScale(2, RoundingMode.HALF_UP);
            }
            // 四舍五入到元
            else if (GlobalState.syncUserOption.getBalanceRoundingYuan() == 1) {
                changePayAuto = allPay.setScale(0, RoundingMode.HALF_UP);
            } else {
                DebugLog.logDebug("CCCCCCCCC");
                // 默认保留到分
                changePayAuto = allPay.setScale(2, RoundingMode.HALF_UP);
            }

            DebugLog.logDebug("changePayAuto = " + changePayAuto);
        } else {
            // Without synced options the total is used unrounded.
            changePayAuto = allPay.add(BigDecimal.ZERO);
        }
    }

    /**
     * Cleanup when the screen goes away: stop receiving bus events and handler messages, then
     * reset ticket id, cart coupon, whole-order discount and the static points money so the next
     * checkout starts without them.
     */
    @Override
    protected void recycle() {
        BusProvider.getInstance().unregister(this);

        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                // release runs after pending messages are removed; any exception is only logged so
                // cleanup continues.
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ticketUid = 0L;
        cart.sdkPromotionCoupon = null;
        cart.entireDiscount = DecimalUtil.HUNDRED;
        CheckoutCart.customerPointAmount = BigDecimal.ZERO;
    }

    @Override
    protected void initData() {
        // Looks up every view from the layout chosen in initContent; both layouts must define all
        // these ids.
        returnImage = (ImageView) findViewById(R.id.return_iv);
        titleText = (TextView) findViewById(R.id.title_tv);
        // 顶部标记号布局
        numLayout = (RelativeLayout) findViewById(R.id.num_rl);
        // 标记号文本
        numStrText = (TextView) findViewById(R.id.num_str_tv);
        // 标记号
        markNoText = (TextView) findViewById(R.id.num_tv);

        // 用餐方式布局
        deliveryLayout = (LinearLayout) findViewById(R.id.delivery_ll);
        deliveryLeftBtn = (Button) findViewById(R.id.delivery_1);
        deliveryMiddleBtn = (Button) findViewById(R.id.delivery_2);
        deliveryRightBtn = (Button) findViewById(R.id.delivery_3);

        // 导购员布局
        guiderLayout = (LinearLayout) findViewById(R.id.guider_ll);
        // 导购员选择
        guiderSpinner = (Spinner) findViewById(R.id.guider_sp);
        // 支付金额
        allMoneyText = (TextView) findViewById(R.id.all_money_tv);
        // 收取名称文本
        takeStrText = (TextView) findViewById(R.id.take_str);
        // 收取文本
        takeText = (TextView) findViewById(R.id.take_et);

        // 上方线控制
        spaceView = findViewById(R.id.space_v);
        // 收取金额布局1
        take1Layout = (LinearLayout) findViewById(R.id.take_1_ll);
        // 收取金额名称文本1
        takeStr1Text = (TextView) findViewById(R.id.take_str_1);
        // 收取金额文本1
        take1Text = (TextView) findViewById(R.id.take_1_et);

        // 找零文本
        chargeText = (TextView) findViewById(R.id.charge_tv);
        //是否打印小票
        printCheck = (CheckBox) findViewById(R.id.print_cb);

        // 支付方式布局
        btnLayout = (LinearLayout) findViewById(R.id.btn_ll);
        // 常用支付方式-现金
        cashBtn = (Button) findViewById(R.id.cash_btn);
        // 常用支付方式-会员
        memberBtn = (Button) findViewById(R.id.member_btn);
        // 常用支付方式-刷卡
        bankBtn = (Button) findViewById(R.id.bank_btn);

        // 常用自定义支付方式
        customerBtnLayout = (LinearLayout) findViewById(R.id.customer_btn_ll);
        customer1Btn = (Button) findViewById(R.id.customer_1_btn);
        customer2Btn = (Button) findViewById(R.id.customer_2_btn);
        customer3Btn = (Button) findViewById(R.id.customer_3_btn);

        //组合支付
        combinePayCheck = (CheckBox) findViewById(R.id.combine_pay_cb);
        combinePayText = (TextView) findViewById(R.id.combine_pay_tv);
        // 会员积分兑换
        pointExCheck = (CheckBox) findViewById(R.id.point_ex_money_cb);
        pointExText = (TextView) findViewById(R.id.point_ex_money_tv);

        // 数字键盘数字按键
        key1Btn = (Button) findViewById(R.id.btn1);
        key2Btn = (Button) findViewById(R.id.btn2);
        key3Btn = (Button) findViewById(R.id.btn3);
        key4Btn = (Button) findViewById(R.id.btn4);
        key5Btn = (Button) findViewById(R.id.btn5);
        key6Btn = (Button) findViewById(R.id.btn6);
        key7Btn = (Button) findViewById(R.id.btn7);
        key8Btn = (Button) findViewById(R.id.btn8);
        key9Btn = (Button) findViewById(R.id.btn9);
        key0Btn = (Button) findViewById(R.id.btn0);
        key00Btn = (Button) findViewById(R.id.btn00);
        // 特殊数字按键
        key50Btn = (Button) findViewById(R.id.btn50);
        key100Btn = (Button) findViewById(R.id.btn100);
        key200Btn = (Button) findViewById(R.id.btn200);
        key300Btn = (Button) findViewById(R.id.btn300);

        // 键盘dot按键
        keyDotBtn = (Button) findViewById(R.id.btn_dot);
        // 键盘删除按键
        delImage = (ImageView) findViewById(R.id.btn_del);
        // 结账按键
        okBtn = (Button) findViewById(R.id.btn_ok);

        // 控制把手
        handlerImage = (ImageView) findViewById(R.id.handler);
        // 控制面板
        contentLayout = (LinearLayout) findViewById(R.id.content);

        // 折扣按钮
        dstText = (TextView) findViewById(R.id.dst);
        // 优惠券按钮
        couponText = (TextView) findViewById(R.id.coupon);

        // 折扣布局
        dstLayout = (LinearLayout) findViewById(R.id.dst_ll);
        // 优惠券布局
        couponLayout = (LinearLayout) findViewById(R.id.coupon_ll);

        // 折扣输入框
        inputDstText = (TextView) findViewById(R.id.input_dst_tv);
        // 优惠券代码框
        inputCouponText = (TextView) findViewById(R.id.input_coupon_tv);
        // 折扣删除按钮
        allDelDstImage = (ImageView) findViewById(R.id.all_del_dst_iv);
        // 优惠券删除按钮
        allDelCouponImage = (ImageView) findViewById(R.id.all_del_coupon_iv);
        // 折扣方式选择
        dstGrid = (GridView) findViewById(R.id.dst_grid);

        // 优惠券名字
        couponNameText = (TextView) findViewById(R.id.name_tv);
        // 优惠券有效期
        couponDateText = (TextView) findViewById(R.id.date_tv);
        // 优惠券规则
        couponRuleText = (TextView) findViewById(R.id.rule_tv);
    }

    /**
     * Fills the views from the state prepared in initContent and wires the handlers. It then
     * selects the default payment method, primes the customer display, focuses the tendered field,
     * and either replays saved state or clicks the first delivery button.
     */
    @Override
    protected void bindViews() {
        titleText.getPaint().setFakeBoldText(true);

        if (isRefund) {
            titleText.setText("退款");
        } else {
            titleText.setText("收款");
        }

        returnImage.setOnClickListener(this);

        // A mark number already on the cart is kept; "0" means none.
        if (!cart.markNo.equals("0")) {
            markNoText.setText(cart.markNo);
        } else {
            if (GlobalState.functionMode == 4 || GlobalState.useDefaultMarkno) {
                long markNo;
                // The daily counter continues only on the same day; otherwise numbering restarts
                // at 1. Example: counter 6 today → 7, shown as "0007", or in functionMode 4 as the
                // prefix plus "07".
                if (GlobalState.dailyCounterDate != null && TimeUtil.getDateStr().equals(GlobalState.dailyCounterDate)) {
                    markNo = GlobalState.dailyCounter + 1;
                } else {
                    markNo = 1L;
                }
                String retStr = "" + markNo;

                if (GlobalState.functionMode == 4) {
                    DecimalFormat lineFormat = new DecimalFormat("00");
                    retStr = lineFormat.format(markNo);
                    retStr = GlobalState.markNoPrefix + retStr;
                } else {
                    DecimalFormat lineFormat = new DecimalFormat("0000");
                    retStr = lineFormat.format(markNo);
                }
                markNoText.setText(retStr);
            }
        }

        // Setting "0" hides the mark-number area; the inner check repeats the same test.
        if (AppSettings.getMarkNoEnabled().equals("0")) {
            // 不使用标记号
            numLayout.setVisibility(View.GONE);
        } else {
            numStrText.setOnClickListener(this);
            markNoText.setOnClickListener(this);

            if (AppSettings.getMarkNoEnabled().equals("0")) {
                numLayout.setVisibility(View.GONE);
            } else {
                // A tap on the whole mark-number area goes through InputProxyClickListener.
                numLayout.setOnClickListener(new InputProxyClickListener(this));
                numStrText.setOnClickListener(this);
                markNoText.setOnClickListener(this);
            }
        }

        // 用餐方式初始化
        initDeliveryMode();

        // 折扣初始化
        initListeners();
        /** 付款(合计/应付)->应付 */
        allMoneyText.setOnClickListener(this);
        /** 收取(实收/合计)->实收 */
        takeText.setOnClickListener(this);
        allMoneyText.setOnClickListener(this);
        takeText.setOnClickListener(this);
        /** 收取(实收/合计)->实收 1*/
        take1Text.setOnClickListener(this);

        // 支付方式标签初始化
        if (isRefund) {
            // Refunds label the first row as money paid back instead of money taken.
            takeStrText.setText(getResources().getString(R.string.pay_customer_back_money));
        } else {
            takeStrText.setText(getResources().getString(R.string.pay_customer_take_money));
        }

        // 支付方式初始化
        String amountText = changePay.toPlainString();
        String changeMoneyText = DecimalUtil.toStringOrZero(chargeAmount);

        allMoneyText.setText(amountText);
        chargeText.setText(changeMoneyText);

        //填充支付方式按钮
        refreshCustomerPayMethods();

        // 使用索引0即现金支付
        if (GlobalState.functionMode != 4) {
            // Outside functionMode 4, cash (index 0) starts selected; functionMode 4 hides the
            // standard buttons and starts with index 3.
            selectPayMethod(0, false);

            cashBtn.setOnClickListener(this);
            memberBtn.setOnClickListener(this);
            bankBtn.setOnClickListener(this);
        } else {
            btnLayout.setVisibility(View.GONE);
            selectPayMethod(3, false);
        }

        // The print tick starts from the saved setting.
        printCheck.setChecked(AppSettings.isPrintReceipt());

        // The points option appears only with exchange enabled, exchange type 1, a logged-in
        // member and non-zero points and money.
        if (GlobalState.pointExchangeRule != null && GlobalState.pointExchangeRule.getEnablePointExchange() == 1 && GlobalState.pointExchangeRule.getPointExchangeType() == 1 && cart.loginMember != null && cart.spentCustomerPoint.compareTo(BigDecimal.ZERO) != 0 && cart.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) != 0) {
            pointExCheck.setVisibility(View.VISIBLE);
            pointExText.setText(DecimalUtil.toStringOrZero(cart.spentCustomerPoint) + getString(R.string.point_ex_money) + DecimalUtil.toStringOrZero(cart.appliedMoneyFromCustomerPoint) + getString(R.string.tag_price_unit));
            pointExText.setVisibility(View.VISIBLE);
        } else {
            pointExCheck.setVisibility(View.INVISIBLE);
            pointExText.setVisibility(View.INVISIBLE);
        }

        pointExCheck.setOnCheckedChangeListener(new PointExchangeCheckListener(this));
        pointExText.setOnClickListener(this);

        combinePayCheck.setOnCheckedChangeListener(new PaymethodCheckListener(this));
        combinePayText.setOnClickListener(this);

        // 数字键盘数字按钮
        key1Btn.setOnClickListener(this);
        key2Btn.setOnClickListener(this);
        key3Btn.setOnClickListener(this);
        key4Btn.setOnClickListener(this);
        key5Btn.setOnClickListener(this);
        key6Btn.setOnClickListener(this);
        key7Btn.setOnClickListener(this);
        key8Btn.setOnClickListener(this);
        key9Btn.setOnClickListener(this);
        key0Btn.setOnClickListener(this);
        key00Btn.setOnClickListener(this);

        // 特殊数字按钮
        key50Btn.setOnClickListener(this);
        key100Btn.setOnClickListener(this);
        key200Btn.setOnClickListener(this);
        key300Btn.setOnClickListener(this);

        // 小数点
        keyDotBtn.setOnClickListener(this);
        // 键盘删除按钮
        delImage.setOnClickListener(this);
        // 结账
        okBtn.setOnClickListener(this);

        // 键盘删除按钮长按处理
        delImage.setOnLongClickListener(new InputClearLongClickListener(this));

        // 如果已经存在会员信息，就直接走会员支付
        if (cart.loginMember != null) {
            // A sale that already has a member starts with member payment, which may open a
            // recharge or credit prompt right away.
            memberBtn.performClick();
        }

        // Display sequence: show zero on s4, clear, then show the amount due on s3 and s2.
        CallbackDispatcher.dispatchPayment("light", null, "s4");
        CallbackDispatcher.dispatchPayment("num", "0.00", null);

        CallbackDispatcher.dispatchPayment("cls", null, null);

        CallbackDispatcher.dispatchPayment("light", null, "s3");
        CallbackDispatcher.dispatchPayment("num", amountText, null);

        CallbackDispatcher.dispatchPayment("light", null, "s2");
        CallbackDispatcher.dispatchPayment("num", amountText, null);

        // Focus starts on the first tendered amount.
        takeText.performClick();
        // 如果此前保存了界面状态，加载
        if (restoring) {
            // restoreState runs last so the simulated clicks act on fully wired views.
            restoreState();
        } else if (deliveryTypeCount > 0) {
            // The first delivery button is clicked so the default type follows its label, but only
            // when some mode is enabled.
            deliveryLeftBtn.performClick();
        }

        notifyPresentation();
    }

    /**
     * Type 15 rechecks this cashier's discount permission; type 18 returns to cash, rebuilds the
     * payment buttons and unticks points and combined payment with each box disabled while it is
     * unticked.
     */
    @com.squareup.otto.Subscribe
    public void refreshEvent(RefreshEvent event) {
        if (event.getType() == 15) {
            hasDiscountAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1356752337446494220L);
        } else if (event.getType() == 18) {
            selectPayMethod(0, false);
            refreshCustomerPayMethods();

            pointExCheck.setEnabled(false);
            pointExCheck.setChecked(false);
            pointExCheck.setEnabled(true);

            combinePayCheck.setEnabled(false);
            combinePayCheck.setChecked(false);
            combinePayCheck.setEnabled(true);
        }
    }

    /**
     * Handles a finished cart recalculation: hides the loading dialog, refreshes the points row,
     * copies the recalculated products into the session, re-snapshots them and re-derives amounts.
     * After a member login flagged by onActivityResult it then checks the balance against
     * payAmount.
     */
    @com.squareup.otto.Subscribe
    public void refreshResult(CaculateEvent event) {
        hideLoading();

        if (GlobalState.pointExchangeRule != null && GlobalState.pointExchangeRule.getEnablePointExchange() == 1 && GlobalState.pointExchangeRule.getPointExchangeType() == 1 && cart.loginMember != null && cart.spentCustomerPoint.compareTo(BigDecimal.ZERO) != 0 && cart.appliedMoneyFromCustomerPoint.compareTo(BigDecimal.ZERO) != 0) {
            pointExCheck.setVisibility(View.VISIBLE);
            pointExText.setText(DecimalUtil.toStringOrZero(cart.spentCustomerPoint) + getString(R.string.point_ex_money) + DecimalUtil.toStringOrZero(cart.appliedMoneyFromCustomerPoint) + getString(R.string.tag_price_unit));
            pointExText.setVisibility(View.VISIBLE);
        } else {
            pointExCheck.setVisibility(View.INVISIBLE);
            pointExText.setVisibility(View.INVISIBLE);
        }

        // Without a product list the event only updates the points row and the loading state.
        List<Product> productInputExCoupons = event.getResultPlus();
        if (productInputExCoupons != null) {
            // Both selectedProducts and resultPlus are replaced with the same list so later
            // recalculations start from these prices.
            AppState.posSession.sellingData.selectedProducts.clear();
            AppState.posSession.sellingData.selectedProducts.addAll(productInputExCoupons);

            AppState.posSession.sellingData.resultPlus.clear();
            AppState.posSession.sellingData.resultPlus.addAll(productInputExCoupons);

            productsCopy.clear();
            for (Product p : cart.resultPlus) {
                Product sourceProduct = p.deepCopy();
                productsCopy.add(sourceProduct);
            }

            refreshPayState();

            // The flag is consumed here so only the first recalculation after login runs the
            // balance check.
            if (cart.loginMember != null && refreshAfterLogin) {
                refreshAfterLogin = false;
                // Example: payAmount 100, balance 60 → members with credit 0 get the recharge
                // confirmation with combined payment requested; others get the credit warning.
                if (payAmount.compareTo(BigDecimal.ZERO) > 0 && payAmount.compareTo(cart.loginMember.getMoney()) > 0) {
                    if (cart.loginMember.getCredit() == 0) {
                        Intent intent = new Intent(selfActivity, ActivityCustomerRechargeConfirm.class);
                        intent.putExtra("needBalance", payAmount);
                        intent.putExtra("needCombinePay", true);
                        startActivityForResult(intent, 106378);
                        return;
                    }

                    Intent intent = new Intent(selfActivity, ActivityWarning.class);
                    intent.putExtra("msg", getString(R.string.customer_credit));
                    intent.putExtra("show_type", 0);
                    startActivityForResult(intent, 9);
                }
                // Runs when the balance covers payAmount or after the credit warning opens; the
                // warning's 9 result may select member again.
                selectPayMethod(1, false);
                onEmptyAction();
            }
        }
    }
}
