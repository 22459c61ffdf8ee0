/*
 * Lists the cashier's tickets that are not yet reversed and shows one ticket's items, totals,
 * member, payments and table. It lets the cashier reprint the ticket, reverse (delete) it, or
 * refund part of it. Each action needs a cashier permission; when it is missing,
 * ActivityAuthorLogin opens with request code 345582 and onActivityResult resumes the action from
 * the returned requestAuthor value. Reversal goes through ActivityReceiptDelPop and may first
 * reverse or refund a payment; refundTicket then restores stock, day totals and pass-card uses,
 * marks the ticket reversed, prints and refreshes the list. Partial refunds take per-item
 * quantities from the detail adapter, check them in checkRefundable and build a refund checkout in
 * submitRefundCheckout. selectReceipt sets selectedTicket, selectedItems, detailAdapter and
 * passProductValid, which every later step reads.
 */
package cn.valririo.www.activity.receipt;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.checkout.CheckoutSession;
import cn.valririo.www.adapter.ReceiptItemAdapter;
import cn.valririo.www.adapter.TicketListAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.config.TicketStockUtil;
import cn.valririo.www.database.CateDao;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.database.CustomerTable;
import cn.valririo.www.database.ThirdPartyPaymentDao;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDb;
import cn.valririo.www.hardware.payment.PaymentIntentLauncher;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.ReceiptBuilder;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkThirdPartyPayment;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net.PaymentApi;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketItem;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 管理收银员小票删除的活动。
 */
public class ActivityReceipt extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView returnBtn;
    private TextView titleTv;
    EditText receiptNoEdit;
    private ImageView searchBtn;
    ListView receiptListView;
    private TextView selectNoTv;
    private ListView detailListView;
    private TextView numTv;
    private TextView amountTv;
    private TextView discountTv;
    private TextView memberTv;
    private TextView payTypeTv;
    private TextView tableNoTitleTv;
    private TextView tableNoTv;
    private Button reprintBtn;
    private Button deleteBtn;
    private Button backBtn;

    /**
     * Shared DAO used both to search tickets and to save the reversed ticket in refundTicket.
     */
    private TicketDao ticketDao = TicketDao.getInstance();
    /**
     * The list behind the left list view. Searches replace it and refundTicket shortens it.
     * selectReceipt indexes it directly, so adapter positions must match it.
     */
    List<Ticket> tickets;
    /**
     * Rebuilt each time tickets is replaced; selectReceipt marks the chosen position on it.
     */
    TicketListAdapter receiptAdapter;
    /**
     * The ticket every button acts on; only selectReceipt sets it, and it stays null until the
     * first selection.
     */
    private Ticket selectedTicket;
    /**
     * Items of selectedTicket. This is the same list object held in itemsCache, so flags set on it
     * (such as hasRefund in submitRefundCheckout) stay in place when the ticket is selected again,
     * until the cache entry is removed.
     */
    private List<SdkTicketItem> selectedItems;
    /**
     * Holds the per-item refund quantities (getBackNums) that checkRefundable and
     * submitRefundCheckout read by item index. It is recreated on every selection, which discards
     * quantities chosen earlier.
     */
    private ReceiptItemAdapter detailAdapter;

    /**
     * Maps ticket uid to its item list. selectReceipt fills it lazily so switching between tickets
     * does not query again; refundTicket removes the reversed ticket's entry.
     */
    private Map<Long, List<SdkTicketItem>> itemsCache = new HashMap<>();
    private TicketItemDb ticketItemDao = TicketItemDb.getInstance();
    /**
     * Built with the handler, so member lookups started before a refund checkout report back
     * through ReceiptMessageHandler rather than a return value.
     */
    private CustomerApi memberVerifier;
    /**
     * Also reports through the handler; it refunds a single online payment before a reversal.
     */
    private PaymentApi reversePaymentHelper;
    /**
     * Uid of the third-party payment whose reversal is under way; the 99865 result branch matches
     * it to mark that payment as done.
     */
    private String payUid;

    /**
     * Created in initContent before the two API helpers, which take it in their constructors.
     */
    WeakActivityHandler handler;

    /**
     * False when any item of the selected ticket used a pass-card discount whose pass card no
     * longer exists locally. It is recomputed on each selection and checked by the back button,
     * checkRefundable and onItemClick.
     */
    private boolean passProductValid = true;
    /**
     * Keeps whether the delete popup returned 128 across one or more payment-reversal round trips,
     * so the final refundTicket call knows whether to open the refund checkout.
     */
    private boolean koolposRefundFlag = false;
    /**
     * Makes the first-focus message in onWindowFocusChanged fire once per activity instance.
     */
    private boolean focusHandled = false;

    /**
     * 为收银员小票数据初始化并设置 Activity。
     *
     * @param savedInstanceState 包含之前存储状态的 Bundle
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Heights strictly between 600 and 1000 use the standard layout; any other height,
        // including exactly 600 or 1000, uses the _600 layout. For example, a 720-high screen gets
        // activity_receipt_delete and a 1080-high screen gets the other one.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {
            setContentView(R.layout.activity_receipt_delete);
        } else {
            setContentView(R.layout.activity_receipt_delete_600);
        }

        // Must run before the two helpers below, which would otherwise receive a null handler.
        initHandler();

        // Both helpers deliver their results as handler messages, not as return values.
        memberVerifier = new CustomerApi(handler);
        reversePaymentHelper = new PaymentApi(handler);
    }

    private void initHandler() {
        handler = new ReceiptMessageHandler(this, selfActivity);
    }

    /**
     * 初始化收银员小票数据的 UI 元素。<br>
     * 此方法从用户界面绑定必要的视图元素，
     * 包括按钮、文本字段和列表视图。
     */
    @Override
    protected void initData() {
        // The view ids are used as they appear in the layouts. An id missing from the chosen
        // layout leaves its field null, and the failure shows up when bindViews sets listeners.
        returnBtn = findViewById(R.id.return_btn);
        titleTv = findViewById(R.id.title_tv);
        receiptNoEdit = findViewById(R.id.receipt_no_tv);
        searchBtn = findViewById(R.id.receipt_no_search_btn);
        receiptListView = findViewById(R.id.receipt_list);
        selectNoTv = findViewById(R.id.select_no_tv);
        detailListView = findViewById(R.id.receipt_detail_list);

        numTv = findViewById(R.id.num_tv);
        amountTv = findViewById(R.id.amount_tv);
        discountTv = findViewById(R.id.discount_tv);
        memberTv = findViewById(R.id.member_tv);
        payTypeTv = findViewById(R.id.paytype_tv);
        tableNoTitleTv = findViewById(R.id.paihao_str_tv);
        tableNoTv = findViewById(R.id.paihao_tv);
        reprintBtn = findViewById(R.id.reprint);
        deleteBtn = findViewById(R.id.delet_btn);
        backBtn = findViewById(R.id.back_btn);
    }

    /**
     * 设置各种UI元素的点击监听器。
     */
    @Override
    protected void bindViews() {
        // Fake bold gives the title a bold look without a bold typeface.
        titleTv.getPaint().setFakeBoldText(true);
        returnBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        reprintBtn.setOnClickListener(this);
        deleteBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        // The watcher receives this activity; what it does on a text change is defined in
        // ReceiptNoWatcher.
        receiptNoEdit.addTextChangedListener(new ReceiptNoWatcher(this));

        // selectReceipt later reinstalls or removes this listener, depending on whether the
        // selected ticket can be refunded.
        detailListView.setOnItemClickListener(this);
    }

    @Override
    protected void markBusy() {
        super.markBusy();
    }

    @Override
    protected void markIdle() {
        super.markIdle();
    }

    /**
     * 重新初始化并刷新收银员收据列表，并更新 UI 元素。<br>
     * 此方法清除当前收银员收据列表，重新设置必要的<br>
     * UI 元素（例如接收列表视图、详细视图、返回按钮），并选择第一个接收（如果可用）。
     */
    protected void refreshReceiptList() {

        // clear
        clearReceiptViews();

        // The adapter wraps the current tickets list; refundTicket removes the reversed ticket
        // from that list before calling here.
        receiptAdapter = new TicketListAdapter(selfActivity, tickets);
        receiptListView.setAdapter(receiptAdapter);
        // Both lists share one listener; onItemClick tells them apart by view id.
        receiptListView.setOnItemClickListener(this);

        // A null or empty list leaves the cleared views in place with nothing highlighted, and
        // selectedTicket keeps its previous value.
        if (tickets != null && tickets.size() > 0) {
            selectReceipt(0);
        }
    }

    /**
     * 在后台线程中加载小票数据。
     */
    final void startLoadingThread() {
        // Each call starts a new plain thread that runs ReceiptLoader with this activity.
        Thread workerThread = new Thread(new ReceiptLoader(this));
        workerThread.start();
    }

    /**
     * 按流水号模糊查询未撤销的小票；搜索内容为空时查询全部未撤销的小票。
     */
    final List<Ticket> searchTickets(String searchText) {
        // The initial LinkedList is discarded; the method returns whatever list the DAO gives
        // back.
        List<Ticket> list = new LinkedList<>();

        // Null or empty text lists every ticket with reversed=0, so reversed tickets never appear
        // in either query.
        if (searchText == null || searchText.equals("")) {
            list = ticketDao.queryTicketsByDateDesc("reversed=?", new String[]{"0"});
        } else {
            // The text is wrapped in % for a substring match, so "12" becomes "%12%" and matches
            // sn values 1203 or 9912. Both values are bound as arguments, not spliced into the
            // SQL.
            list = ticketDao.queryTicketsByDateDesc("sn like ? AND reversed=?", new String[]{"%" + searchText + "%", "0"});
        }

        return list;
    }

    /**
     * 清除空票的 UI，以便为用户提供一个干净的界面。
     * 这包括重置显示选择名称、数量、金额、折扣等的文本视图。
     */
    final void clearReceiptViews() {
        // Resets every detail field and disables the back button; the delete button is left as it
        // was.
        selectNoTv.setText("");
        numTv.setText("");
        amountTv.setText("");
        discountTv.setText("");
        memberTv.setText("");
        payTypeTv.setText("");
        tableNoTitleTv.setText("");
        tableNoTv.setText("");
        // Removing the adapter empties the item list, but the detailAdapter field keeps its last
        // value.
        detailListView.setAdapter(null);
        // The back button is greyed out and also loses its listener, so taps do nothing until
        // selectReceipt enables it again.
        backBtn.setBackgroundResource(R.drawable.table_disable_rectangle);
        backBtn.setOnClickListener(null);
    }

    /**
     * 根据是新收据还是已删除的收据来切换用户界面以更新收据信息。
     * 此方法检索和处理选定的收条的信息，包括交易数量和金额，并更新按钮的状态。
     *
     * @param position 选择的收据在列表中的索引。
     */
    final void selectReceipt(int position) {
        DebugLog.logDebug("KKKKKK setSelectReceipt = " + position);
        // Highlights the row first, then reads tickets.get(position), which throws if position is
        // outside the list.
        receiptAdapter.setSelectedIndex(position);
        selectedTicket = tickets.get(position);
        DebugLog.logDebug("KKKKKK selectedOrder.getPaymentMethod = " + selectedTicket.getPaymentMethod());

        long ticketUid = selectedTicket.getSdkTicket().getUid();
        // A cache hit reuses the same list object, which keeps any in-memory hasRefund flags from
        // earlier refund checkouts.
        selectedItems = itemsCache.get(ticketUid);
        if (selectedItems == null) {
            selectedItems = ticketItemDao.queryTicketItems("ticketUid=?", new String[]{ticketUid + ""});
            itemsCache.put(ticketUid, selectedItems);
        }

        BigDecimal customerPoint = selectedTicket.getCustomerPoint();
        CustomerPassProductTable customerPassProductTable = CustomerPassProductTable.getInstance();
        // Reset before the scan, because the loop can only turn the flag from true to false.
        passProductValid = true;
        for (SdkTicketItem sdkTicketItem : selectedItems) {
            List<String> discountTypes = sdkTicketItem.getDiscountTypes();
            // Only items whose discount types include the pass-product discount are checked, and
            // such items must carry a pass-product cost with a uid.
            if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                long customerPassProductUid = sdkTicketItem.getSdkCustomerPassProductCost().getUid();
                DebugLog.logDebug("customerPassProductUid = " + customerPassProductUid);
                //判断否存在，并判断是否可用
                if (customerPassProductTable.queryData("uid=?", new String[]{customerPassProductUid + ""}).size() == 0) {
                    // One missing pass card is enough to block refunds for the whole ticket, not
                    // just for that item.
                    passProductValid = false;
                }
            } else {
                continue;
            }
        }

        //是否有已经退过的商品
        boolean hasRefunedTicket = false;
        // Refund tickets (refund 1) skip this scan, so hasRefunedTicket stays false and isRefund
        // alone decides the delete button.
        if (selectedTicket.getSdkTicket().getRefund() == 0) {
            //单号不是退单才判断
            for (SdkTicketItem ticketItem : selectedItems) {
                if (ticketItem.isHasRefund()) {
                    hasRefunedTicket = true;
                    break;
                }
            }
        }


        // The item adapter disables its controls when functionMode is 4, when the ticket is a
        // refund, when points were used (nonzero), or when a pass card is missing.
        boolean disableDelBtn = GlobalState.functionMode == 4 || selectedTicket.getSdkTicket().getRefund() == 1 || (customerPoint != null && customerPoint.compareTo(BigDecimal.ZERO) != 0) || !passProductValid;
        detailAdapter = new ReceiptItemAdapter(disableDelBtn, selfActivity, selectedItems);
        detailListView.setAdapter(detailAdapter);

        // Quantities are summed as BigDecimal, so items of 2 and 1.5 show 3.5.
        BigDecimal num = new BigDecimal(0);
        // Starts true and turns false at the first item not yet refunded. It ends true only when
        // every item was refunded, and also when the ticket has no items, which disables the back
        // button below.
        boolean refunded = true;
        for (SdkTicketItem sdkTicketItem : selectedItems) {
            num = num.add(sdkTicketItem.getQuantity());
            refunded = !sdkTicketItem.isHasRefund() ? false : refunded;
        }

        // Sn, total amount and summed quantity head the detail panel.
        selectNoTv.setText(selectedTicket.getSdkTicket().getSn());
        amountTv.setText(DecimalUtil.toStringOrZero(selectedTicket.getSdkTicket().getTotalAmount()));
        numTv.setText(num + "");

        // The member name comes from the customer table by ticket sn; only the first match is
        // shown.
        List<TicketCustomer> ticketCustomers = CustomerTable.getInstance().queryData("sn=?", new String[]{selectedTicket.getSdkTicket().getSn()});
        if (ticketCustomers.size() > 0) {
            SdkCustomer customer = ticketCustomers.get(0).getSdkCustomer();
            memberTv.setText(customer.getName());
        } else {
            memberTv.setText("");
        }

        // Builds "method:amount" pairs joined by commas with no trailing comma. For example, two
        // payments of 30 and 20 give "Cash:30,Card:20".
        StringBuilder payType = new StringBuilder(32);
        List<SdkTicketPayment> payments = selectedTicket.getSdkTicketpayments();
        int count = payments.size();
        String paymentStr;
        // Running total of the amounts paid, used below to work out the part covered by points.
        BigDecimal paidAmount = BigDecimal.ZERO;
        for (int i = 0; i < count; i++) {
            SdkTicketPayment payment = payments.get(i);
            paidAmount = paidAmount.add(payment.getAmount());
            paymentStr = payment.getPayMethod();
            // The four stored Chinese method names are shown through localized string resources;
            // any other name stays as stored.
            if (paymentStr.equals("现金")) {
                paymentStr = getString(R.string.pay_type_cash);
            } else if (paymentStr.equals("储值卡")) {
                paymentStr = getString(R.string.pay_type_customer);
            } else if (paymentStr.equals("银联卡")) {
                paymentStr = getString(R.string.pay_type_uion);
            } else if (paymentStr.equals("次卡")) {
                paymentStr = getString(R.string.pay_type_pass_product);
            }

            // An in-store online method name is replaced only when its stored code matches too.
            // For example, the name checked with code 11 but carrying another code keeps its raw
            // name.
            int code = payment.getPayMethodCode();
            if (paymentStr.equalsIgnoreCase("alipayInStore") && code == 11) {
                paymentStr = getString(R.string.alipay);
            } else if (paymentStr.equalsIgnoreCase("wxpayInStore") && code == 13) {
                paymentStr = getString(R.string.wxpay);
            } else if (paymentStr.equalsIgnoreCase("jdpayInStore") && code == 12) {
                paymentStr = getString(R.string.jdpay);
            }

            payType.append(paymentStr + ":" + payment.getAmount());
            if (i != count - 1) {
                payType.append(",");
            }
        }

        // Points add an entry only when they are positive. The amount is the total minus the paid
        // sum: a total of 50 with 30 paid gives an extra entry of 20 under the points label, and
        // no entry when the payments cover the total.
        BigDecimal realPoint = selectedTicket.getCustomerPoint();
        if (realPoint != null && realPoint.compareTo(BigDecimal.ZERO) > 0) {
            BigDecimal realExchange = selectedTicket.getSdkTicket().getTotalAmount().subtract(paidAmount);
            if (realExchange.compareTo(BigDecimal.ZERO) > 0) {
                payType.append(",").append(getString(R.string.point_ex_money) + ":" + realExchange);
            }
        }
        payTypeTv.setText(payType.toString());

        // The discount is formatted the same way as the total amount.
        discountTv.setText(DecimalUtil.toStringOrZero(selectedTicket.getSdkTicket().getDiscount()));
        String markNo = selectedTicket.getMarkNO();
        List<SdkRestaurantTable> restaurantTables = selectedTicket.getSdkRestaurantTables();
        // When both are empty the table fields are cleared; when both exist, the tables are shown
        // instead of the mark number.
        if ((markNo == null || markNo.equals("")) && (restaurantTables == null || restaurantTables.size() == 0)) {
            tableNoTitleTv.setText("");
            tableNoTv.setText("");
        } else if (restaurantTables != null && restaurantTables.size() > 0) {
            tableNoTitleTv.setText(R.string.table_num);

            // Each entry is the area name followed by the table name and a comma, and the final
            // comma is then deleted. For example, areas A and B with tables 1 and 2 give "A1,B2".
            StringBuffer tableNos = new StringBuffer(64);
            for (int i = 0; i < restaurantTables.size(); i++) {
                SdkRestaurantTable sdkRestaurantTable = restaurantTables.get(i);
                tableNos.append(sdkRestaurantTable.getRestaurantAreaName() + sdkRestaurantTable.getName());
                tableNos.append(",");
            }
            tableNos.delete(tableNos.length() - 1, tableNos.length());

            tableNoTv.setText(tableNos.toString());
        } else {
            // With only a mark number, the title switches to the mark label.
            tableNoTitleTv.setText(R.string.paihao_str);
            tableNoTv.setText(markNo);
        }

        // Enabling the back button needs a functionMode other than 4, a sale ticket (refund 0), at
        // least one item not yet refunded, no points used and valid pass cards. Otherwise both the
        // button and item taps are switched off.
        int isRefund = selectedTicket.getSdkTicket().getRefund();
        //退款按钮可用的标准
        if (GlobalState.functionMode == 4 || isRefund != 0 || refunded || (customerPoint != null && customerPoint.compareTo(BigDecimal.ZERO) != 0) || !passProductValid) {    //退单就不可以退了
            backBtn.setBackgroundResource(R.drawable.table_disable_rectangle);
            backBtn.setOnClickListener(null);
            // Removing the detail listener stops onItemClick from opening the quantity popup for a
            // ticket that cannot be refunded.
            detailListView.setOnItemClickListener(null);
        } else {
            backBtn.setBackgroundResource(R.drawable.key_green_rectangle);
            backBtn.setOnClickListener(this);
            detailListView.setOnItemClickListener(this);
        }
        //删除按钮可用的标准
        if (isRefund == 1 || (isRefund == 0 && hasRefunedTicket)) {//退单屏蔽删除功能
            // Delete is blocked for refund tickets and for sale tickets that already had an item
            // refunded. Any other ticket can be deleted, including one paid partly with points.
            deleteBtn.setBackgroundResource(R.drawable.table_disable_rectangle);
            deleteBtn.setOnClickListener(null);
        } else {
            deleteBtn.setBackgroundResource(R.drawable.rad_rectangle);
            deleteBtn.setOnClickListener(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("requestCode = " + requestCode);
        // Two branches share 345582. This one takes the reprint and delete permissions; a result
        // carrying the refund permission value skips it and reaches the later 345582 branch.
        if (requestCode == 345582 && (data == null || data.getLongExtra("requestAuthor", -1) != 1382324675028800625L)) {
            //该请求码专供查询小票权限设置使用
            if (resultCode == 125) {
                // 125 is the only result code acted on here; any other code ends the prompt with
                // no action.
                long requestAuthor = data.getLongExtra("requestAuthor", -1);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);
                // This value matches the one the delete button puts in the prompt intent, so the
                // delete popup opens here just as it does in onClick.
                if (requestAuthor == 1377242648924369935L) {
                    //小票删除
                    Intent intent = new Intent(selfActivity, ActivityReceiptDelPop.class);
                    BigDecimal customerPoint = selectedTicket.getCustomerPoint();
                    // notReuse is true for refund tickets, or when more than zero points were
                    // used.
                    intent.putExtra("notReuse", selectedTicket.getSdkTicket().getRefund() == 1 || (customerPoint != null && customerPoint.compareTo(BigDecimal.ZERO) > 0));
                    startActivityForResult(intent, 11221238);
                } else if (requestAuthor == 1369619075620792870L) {
                    //小票补打
                    printReceipt(3);
                }
            }
        } else if (requestCode == 11221238) {
            // Captured first because later calls may change selectedTicket.
            Ticket ticketToDelete = selectedTicket;
            SdkTicket sdkTicket = ticketToDelete.getSdkTicket();
            List<SdkTicketPayment> ticketPayments = ticketToDelete.getSdkTicketpayments();

            // This branch is taken when the configured company matches and the ticket has exactly
            // one payment whose method equals the terminal payment string resource.
            if (GlobalState.company.equals("koolpos") && ticketPayments != null && ticketPayments.size() == 1 && ticketPayments.get(0).getPayMethod().equals(getString(R.string.pay_type_koolpos))) {
                // Both confirmations (RESULT_OK and 128) start a reversal; any other result
                // cancels it.
                if (resultCode == Activity.RESULT_OK || resultCode == 128) {
                    ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
                    // Only payments with this sn and status 0 are reversed. If none are found,
                    // nothing more happens and the ticket stays unreversed.
                    List<SdkThirdPartyPayment> payments = thirdPartyPaymentDao.queryPayments("sn=? AND status=0", new String[]{selectedTicket.getSdkTicket().getSn() + ""});
                    // Saved because the popup's result code is no longer available once the
                    // reversal activity returns.
                    koolposRefundFlag = 128 == resultCode;
                    if (payments.size() > 0) {
                        PaymentIntentLauncher launcher = new PaymentIntentLauncher();
                        // The reversal starts with the first pending payment; the 99865 branch
                        // works through the rest.
                        payUid = payments.get(0).getPayUid();
                        launcher.startReverse(selfActivity, payUid, AppInfo.getPackageName(), null);
                    }

                }

            } else {
                // A single payment with code 11 or 13 is refunded online first. The method returns
                // right after starting that request, so no local reversal happens here.
                if (ticketPayments.size() == 1) {
                    SdkTicketPayment payment = ticketPayments.get(0);
                    int payCode = payment.getPayMethodCode();
                    if (payCode == 11 || payCode == 13) {
                        // 在线支付先退款
                        pendingResultCode = resultCode;
                        // The amount, ticket uid, method code and web order number identify the
                        // payment; PaymentApi reports the outcome through the handler, and the
                        // popup's code stays in pendingResultCode.
                        reversePaymentHelper.refund(payment.getAmount(), sdkTicket.getUid(), payCode, sdkTicket.getWebOrderNo());
                        return;
                    }
                }

                // RESULT_OK reverses the ticket and prints; 128 reverses it without printing and
                // reopens the items as a refund checkout; any other code does nothing.
                if (resultCode == Activity.RESULT_OK) {
                    refundTicket(false);
                } else if (resultCode == 128) {
                    refundTicket(true);
                }
            }
        } else if (requestCode == 687456) {
            // Only a confirmed refund popup continues.
            if (resultCode == Activity.RESULT_OK) {

                // check
                SdkCustomer sdkCustomer = selectedTicket.getSdkTicket().getSdkCustomer();
                // A ticket with no member, or a member uid of 0, goes straight to the checkout.
                // Otherwise memberVerifier looks the member up first, and its result comes back
                // through the handler.
                if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
                    submitRefundCheckout();
                } else {
                    memberVerifier.getCustomer(sdkCustomer.getNumber(), 0);
                }
            }
        } else if (36521 == requestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The popup returns a BigDecimal extra, which is stored at the item index saved in
                // onItemClick.
                BigDecimal currentNum = (BigDecimal) data.getSerializableExtra("currentNum");
                // selectedDetailIndex still points at the tapped item, because onItemClick sets it
                // right after starting this popup.
                detailAdapter.setBackNum(selectedDetailIndex, currentNum);
            }
        } else if (requestCode == 345582) {
            //该请求码专供退货权限设置使用
            if (resultCode == 125) {
                // Reached only for the refund permission value, because the first 345582 branch
                // takes every other result.
                long requestAuthor = data.getLongExtra("requestAuthor", -1);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);
                // Unlike the path where the permission is already held, ActivityProductBackPop is
                // not opened here; the member check and the checkout start directly.
                if (requestAuthor == 1382324675028800625L) {
                    // check
                    SdkCustomer sdkCustomer = selectedTicket.getSdkTicket().getSdkCustomer();
                    if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
                        submitRefundCheckout();
                    } else {
                        memberVerifier.getCustomer(sdkCustomer.getNumber(), 0);
                    }
                }
            }
        } else if (requestCode == 99865) {
            DebugLog.logDebug("REQUEST_REVERSE");
            DebugLog.logDebug("resultCode = " + resultCode);
            // A missing intent and missing extras are both reported to the cashier as a failed
            // reversal.
            if (data == null) {
                sendSimpleCommand(R.string.koolpay_reverse_fail);
                return;
            }

            Bundle b = data.getExtras();
            if (b == null) {
                sendSimpleCommand(R.string.koolpay_reverse_fail);
            } else {
                // Only the result extra "2" continues. Any other value, including null, returns
                // with no message and leaves the ticket unreversed.
                String status = b.getString("result");
                if (status == null || !status.equals("2")) {
                    return;
                }

                // Queries the pending payments again and marks the one matching payUid with status
                // 1. When no queried payment is left at status 0, refundTicket runs with the flag
                // saved from the delete popup.
                ThirdPartyPaymentDao thirdPartyPaymentDao = ThirdPartyPaymentDao.getInstance();
                List<SdkThirdPartyPayment> payments = thirdPartyPaymentDao.queryPayments("sn=? AND status=0", new String[]{selectedTicket.getSdkTicket().getSn() + ""});
                for (SdkThirdPartyPayment payment : payments) {
                    if (payment.getPayUid().equals(payUid)) {
                        // Set on the same object that the next loop reads, so that payment is no
                        // longer treated as pending.
                        payment.setStatus(1);
                        thirdPartyPaymentDao.updatePayment(payment);
                        break;
                    }
                }

                // 还有未撤销的支付时继续撤销下一笔
                for (SdkThirdPartyPayment payment : payments) {
                    // The first payment still at status 0 is reversed next, its uid replaces
                    // payUid for the next match, and the method returns without reversing the
                    // ticket yet.
                    if (payment.getStatus() == 0) {
                        PaymentIntentLauncher launcher = new PaymentIntentLauncher();
                        payUid = payment.getPayUid();
                        launcher.startReverse(selfActivity, payUid, AppInfo.getPackageName(), null);
                        return;
                    }
                }

                //mark
                refundTicket(koolposRefundFlag);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // markBusy sets busy, and every click is ignored while it is set.
        if (!busy) {
            switch (v.getId()) {
                case R.id.return_btn:
                    DebugLog.logDebug("R.id.return_btn");
                    // Exits with code 0 and a slide animation; the key handler below does the
                    // same.
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    break;

                case R.id.receipt_no_search_btn:
                    // 设置收据搜索
                    String flowNo = receiptNoEdit.getText().toString();
                    // The button rejects empty text, whereas searchTickets would list every ticket
                    // for it.
                    if (flowNo.equals("")) {
                        sendSimpleCommand(R.string.input_null);
                        return;
                    }

                    // Replaces the list and adapter outright. itemsCache is kept, so items of
                    // tickets seen before are not read again.
                    tickets = searchTickets(flowNo);
                    receiptAdapter = new TicketListAdapter(this, tickets);
                    receiptListView.setAdapter(receiptAdapter);
                    receiptListView.setOnItemClickListener(this);

                    // An empty result clears the detail area while selectedTicket keeps the
                    // previous ticket.
                    if (tickets.size() > 0) {
                        selectReceipt(0);
                    } else {
                        clearReceiptViews();
                    }
                    break;

                case R.id.reprint:
                    // Without the reprint permission, the login prompt opens and printing
                    // continues in onActivityResult; with it, print type 3 is queued straight
                    // away.
                    if (!GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620792870L)) {
                        Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1369619075620792870L);
                        startActivityForResult(intent, 345582);
                        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    } else {
                        printReceipt(3);
                    }
                    break;

                case R.id.delet_btn:
                    // Deletion follows the same pattern: without the permission the prompt opens,
                    // otherwise the delete popup opens after a selection check.
                    if (!GlobalState.cashierData.getLoginCashier().hasAuth(1377242648924369935L)) {
                        Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1377242648924369935L);
                        startActivityForResult(intent, 345582);
                        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    } else {
                        // Stops here when nothing is selected or the list is empty.
                        if (selectedTicket == null || tickets.size() == 0) {
                            sendSimpleCommand(R.string.not_select_receipt);
                            return;
                        }

                        Intent intent = new Intent(selfActivity, ActivityReceiptDelPop.class);
                        BigDecimal customerPoint = selectedTicket.getCustomerPoint();
                        // More than zero points marks the popup as not reusable, the same rule as
                        // on the permission path.
                        boolean notReuse = selectedTicket.getSdkTicket().getRefund() == 1 || (customerPoint != null && customerPoint.compareTo(BigDecimal.ZERO) > 0);
                        intent.putExtra("notReuse", notReuse);
                        startActivityForResult(intent, 11221238);
                    }
                    break;

                case R.id.back_btn:
                    // 按退单 check
                    markBusy();

                    if (checkRefundable()) {
                        //退货合法才继续往下走
                        if (!GlobalState.cashierData.getLoginCashier().hasAuth(1382324675028800625L)) {
                            // Without the refund permission, the second 345582 branch handles the
                            // prompt's result and goes straight to the member check and checkout.
                            Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                            intent.putExtra("requestAuthor", 1382324675028800625L);
                            startActivityForResult(intent, 345582);
                            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                        } else {
                            // With the permission, the quantity confirmation popup opens, and its
                            // 687456 result starts the checkout.
                            Intent intent = new Intent(selfActivity, ActivityProductBackPop.class);
                            startActivityForResult(intent, 687456);
                        }
                    }

                    // Runs immediately after the popup starts, because startActivityForResult does
                    // not wait for a result; busy only covers the checks above.
                    markIdle();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Runs its checks in order and stops at the first failure, each with its own message. The
     * checks are: a selection, no single terminal payment under the matching company, at least one
     * positive quantity, no points, valid pass cards, and exactly one payment that is not online.
     */
    private boolean checkRefundable() {
        if (selectedTicket == null) {
            sendSimpleCommand(R.string.not_select_receipt);
            return false;
        }

        //koolpos check 是否是唯一支付方式
        if (GlobalState.company.equals("koolpos")) {
            // A ticket paid only through the terminal method cannot be partly refunded here, but
            // it can still be deleted.
            List<SdkTicketPayment> ticketPayments = selectedTicket.getSdkTicketpayments();
            if (ticketPayments != null && ticketPayments.size() == 1 && ticketPayments.get(0).getPayMethod().equals(getString(R.string.pay_type_koolpos))) {
                sendSimpleCommand(R.string.koolpay_refun_reject2);
                return false;
            }
        }

        // 检查是否有有效的数字
        List<BigDecimal> backNums = detailAdapter.getBackNums();
        // Null and zero entries count as not chosen; one positive entry is enough to pass.
        boolean hasNum = false;
        for (BigDecimal backNum : backNums) {
            if (backNum != null && backNum.compareTo(BigDecimal.ZERO) > 0) {
                hasNum = true;
                break;
            }
        }
        if (!hasNum) {
            sendSimpleCommand(R.string.return_null_error);
            return false;
        }

        //是否使用会员积分
        BigDecimal customerPoint = selectedTicket.getCustomerPoint();
        // Any nonzero points, positive or negative, block the refund.
        if (customerPoint != null && customerPoint.compareTo(BigDecimal.ZERO) != 0) {
            sendSimpleCommand(R.string.back_error_use_point);
            return false;
        }

        //优惠商品次卡已过期或被删除
        if (!passProductValid) {
            sendSimpleCommand(R.string.back_error_pass_product_not_exist);
            return false;
        }

        // A ticket with zero payments also fails here, with the multi-payment message.
        List<SdkTicketPayment> ticketPayments = selectedTicket.getSdkTicketpayments();
        int ticketPaysCount = ticketPayments.size();
        if (ticketPaysCount == 1) {
            SdkTicketPayment ticketPayment = ticketPayments.get(0);
            // Codes 11, 12 and 13 are refused for a single payment; any other code, including
            // null, passes.
            Integer payType = ticketPayment.getPayMethodCode();

            // check pay type
            if (payType != null && (payType == 11
                    || payType == 12
                    || payType == 13)) {
                sendSimpleCommand(R.string.back_error_multipy_online);
                return false;
            }
        } else {
            // 检查多种支付方法
            sendSimpleCommand(R.string.back_error_multipy_pay);
            return false;
        }
        // Only this path lets the back button go on to the permission check.
        return true;
    }

    /**
     * 按选择的退货数量生成退货单并结账。
     */
    final synchronized void submitRefundCheckout() {
        // Synchronized on this activity, so overlapping calls from different threads run one after
        // another.
        List<SdkTicketItem> sdkTicketItems = new ArrayList<>();

        //收银员要给出退的该选单产品的金额是多少
        BigDecimal totalAmount = BigDecimal.ZERO;
        // Running totals for the refund: amount and profit of the returned items, the attribute
        // surcharge and the pass-card share.
        BigDecimal totalProfit = BigDecimal.ZERO;
        BigDecimal attributeAmount = BigDecimal.ZERO;
        BigDecimal passProductAmount = BigDecimal.ZERO;

        // backNums and selectedItems are read by the same index, so the adapter's list must be at
        // least as long as selectedItems.
        int detailCount = selectedItems.size();
        SdkTicketItem ticketItem;
        BigDecimal backNum;
        List<BigDecimal> backNums = detailAdapter.getBackNums();

        //复制要退的商品，同时计算退款的金额
        for (int j = 0; j < detailCount; j++) {
            backNum = backNums.get(j);
            if (backNum != null && backNum.compareTo(BigDecimal.ZERO) > 0) {
                ticketItem = selectedItems.get(j);
                // The source item is flagged in memory before cloning, so the clone carries the
                // flag too and later selections see the item as refunded.
                ticketItem.setHasRefund(true);

                SdkTicketItem returnTicketItem = null;
                try {
                    // The clone goes into the refund; the original item keeps its quantity and
                    // amounts.
                    returnTicketItem = (SdkTicketItem) ticketItem.clone();
                    BigDecimal quantity = ticketItem.getQuantity();
                    BigDecimal amount = ticketItem.getTotalAmount();
                    BigDecimal profit = ticketItem.getTotalProfit();

                    //如果是退部分，则按照比例改变
                    if (quantity.compareTo(backNum) != 0) {
                        // A partial refund scales amount and profit by backNum over quantity, at
                        // scale 9 with rounding mode 4 (half up). For example, 3 units totalling
                        // 30.00 with 1 refunded give 10.000000000.
                        returnTicketItem.setQuantity(backNum);
                        amount = amount.multiply(backNum).divide(quantity, 9, 4);
                        profit = profit.multiply(backNum).divide(quantity, 9, 4);
                    }

                    //附加属性的价格加到单品上
                    BigDecimal attrAmount;
                    // Each attribute value is parsed and multiplied by the refunded quantity, then
                    // added both to the item's amount and to attributeAmount. For example, a value
                    // of 2 on 1 refunded unit turns 10 into 12.
                    for (SdkProductAttribute attr : returnTicketItem.getSdkProductAttributes()) {
                        attrAmount = DecimalUtil.parseDecimalOrZero(attr.getAttributeValue()).multiply(backNum);
                        amount = amount.add(attrAmount);
                        attributeAmount = attributeAmount.add(attrAmount);
                    }

                    returnTicketItem.setTotalAmount(amount);
                    returnTicketItem.setTotalProfit(profit);
                    totalAmount = totalAmount.add(returnTicketItem.getTotalAmount());
                    totalProfit = totalProfit.add(returnTicketItem.getTotalProfit());

                    sdkTicketItems.add(returnTicketItem);
                } catch (CloneNotSupportedException e) {
                    // A failed clone skips that item with only a printed trace, although its
                    // hasRefund flag is already set.
                    e.printStackTrace();
                }
            }
        }

        // discount and currentPoint stay zero and are only passed on to setCustomerInfo.
        BigDecimal discount = BigDecimal.ZERO;

        // The first payment from the ticket is reused with its amount set to the refund total, so
        // the refund is recorded against the original method.
        SdkTicketPayment payment = selectedTicket.getSdkTicketpayments().get(0);
        payment.setAmount(totalAmount);
        List<SdkTicketPayment> payments = new ArrayList<>();
        payments.add(payment);

        BigDecimal currentPaymentAmount = BigDecimal.ZERO;
        String paymentMethod = payment.getPayMethod();
        // Amounts paid by "次卡" or "赊账" do not count as the current payment; refundTicket leaves
        // the same two methods out of the day total.
        if ((!paymentMethod.equals("次卡") && !paymentMethod.equals("赊账"))) {
            currentPaymentAmount = payment.getAmount();
        }

        BigDecimal currentPoint = BigDecimal.ZERO;

        SdkCustomer customer = selectedTicket.getSdkTicket().getSdkCustomer();
        for (SdkTicketItem item : sdkTicketItems) {
            // Saves the refund flag for each returned item through updateHasRefund.
            item.setHasRefund(true);
            ticketItemDao.updateHasRefund(item);

            // Pass-card handling happens only for member tickets.
            if (customer != null && customer.getUid() != 0) {
                CustomerPassProductTable passProductTable = CustomerPassProductTable.getInstance();
                List<String> discountTypes = item.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    // The pass-card share sums those items' amounts and is published in
                    // CheckoutCart.passProductAmount for the checkout.
                    passProductAmount = passProductAmount.add(item.getTotalAmount());
                    List<SyncCustomerPassProduct> passProduct = passProductTable.queryData("uid=?", new String[]{item.getSdkCustomerPassProductCost().getUid() + ""});
                    if (passProduct.size() > 0) {
                        SyncCustomerPassProduct product = passProduct.get(0);
                        SdkCustomerPassProductCost sdkCustomerPassProductCost = new SdkCustomerPassProductCost();
                        sdkCustomerPassProductCost.setUid(product.getUid());
                        // The new cost records the quantity's int value as uses, dropping any
                        // fraction, so 2.5 becomes 2. It replaces the original cost object on the
                        // clone.
                        sdkCustomerPassProductCost.setUseTime(item.getQuantity().intValue());
                        DebugLog.logDebug("SdkCustomerPassProductCost = " + sdkCustomerPassProductCost.getUseTime());
                        item.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
                    }
                }
            }
        }

        CheckoutCart.passProductAmount = passProductAmount;
        // The session is built from a new timestamp id, the counted payment amount and the single
        // reused payment; the calls below mark it as a printed, temporary refund.
        CheckoutSession checkoutContext = new CheckoutSession(DecimalUtil.generateTimestampId(), currentPaymentAmount, payments);
        checkoutContext.setRefund(true);
        checkoutContext.setPrintReceipt(true);
        checkoutContext.setMarkNO(selectedTicket.getMarkNO());
        checkoutContext.setRestaurantTables(selectedTicket.getSdkRestaurantTables());
        checkoutContext.setSdkTicketDeliveryType(selectedTicket.getSdkTicket().getSdkTicketDeliveryType());

        if (customer != null && customer.getUid() != 0) {
            // A member ticket passes its customer with zero points and zero discount.
            checkoutContext.setCustomerInfo(customer, BigDecimal.ZERO, currentPoint, discount, BigDecimal.ZERO);
        }

        List<Product> checkoutProducts = new ArrayList<>();
        for (SdkTicketItem item : sdkTicketItems) {
            // The session itself converts each returned item into a cart product.
            Product product = checkoutContext.toProduct(item);
            checkoutProducts.add(product);
        }

        checkoutContext.setProducts(checkoutProducts);

        checkoutContext.setTempOrder(true);

        checkoutContext.settle();

        // Clears the member selected on the shared sale session.
        AppState.posSession.sellingData.loginMember = null;

        // Posts the same message id that the first window focus sends, delayed by 100 ms.
        handler.sendEmptyMessageDelayed(13226123, 100);
    }

    /**
     * Reverses the whole selected ticket locally. When autoBack is true it skips printing and,
     * after the refresh, loads the ticket's items into the sale screen as a refund checkout.
     */
    final void refundTicket(boolean autoBack) {
        // Items come from TicketStockUtil rather than the cached list, and they drive stock, pass
        // cards, printing and the refund checkout.
        List<SdkTicketItem> sdkTicketItems = TicketStockUtil.restoreTicketItems(selectedTicket);
        DebugLog.logDebug("DDDDDD sdkTicketItems.size = " + sdkTicketItems.size());

        // The second argument tells the stock code whether the ticket itself is a refund.
        TicketStockUtil.adjustTicketItemStock(sdkTicketItems, selectedTicket.getSdkTicket().getRefund() == 1);
        List<SdkTicketPayment> sdkTicketpayments = selectedTicket.getSdkTicketpayments();

        // Sums every payment except "次卡" and "赊账"; for example, 20 in cash plus 10 by "次卡" gives
        // 20.
        BigDecimal todayMoneyDiff = BigDecimal.ZERO;
        for (SdkTicketPayment ticketpayment : sdkTicketpayments) {
            String payMethod = ticketpayment.getPayMethod();
            //次卡和赊账不进入日流水减额
            if (!payMethod.equals("次卡") && !payMethod.equals("赊账")) {
                todayMoneyDiff = todayMoneyDiff.add(ticketpayment.getAmount());
            }
        }

        int isRefund = selectedTicket.getSdkTicket().getRefund();
        // Records the reversal in cashier data together with the day difference and all payments.
        GlobalState.cashierData.saveReceiptData(true, isRefund == 1, todayMoneyDiff, sdkTicketpayments, BigDecimal.ZERO);

        DebugLog.logDebug("DDDDDD uuuu selectedOrder.getSentState() = " + selectedTicket.getSentState());

        selectedTicket.getSdkTicket().setReversed(1);
        selectedTicket.setReverCashierUid(GlobalState.cashierData.getLoginCashier().getUid());
        selectedTicket.setReverTime(TimeUtil.getDateTimeStr());
        selectedTicket.setReverRemark("");
        // A sent state of 0 becomes 5, and any other value becomes 1.
        selectedTicket.setSentState(selectedTicket.getSentState() == 0 ? 5 : 1);
        // The ticket is saved as reversed before pass cards and printing are handled.
        ticketDao.updateTicket(selectedTicket);

        //如果有次卡，还原次卡
        SdkCustomer customer = selectedTicket.getSdkTicket().getSdkCustomer();
        if (customer != null && customer.getUid() != 0) {
            CustomerPassProductTable passProductTable = CustomerPassProductTable.getInstance();
            for (SdkTicketItem item : sdkTicketItems) {
                List<String> discountTypes = item.getDiscountTypes();
                if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                    List<SyncCustomerPassProduct> passProduct = passProductTable.queryData("uid=?", new String[]{item.getSdkCustomerPassProductCost().getUid() + ""});
                    if (passProduct.size() > 0) {
                        SyncCustomerPassProduct product = passProduct.get(0);
                        Integer availableTimes = product.getAvailableTimes();
                        if (availableTimes != null) {
                            // Reversing a sale gives the uses back, and reversing a refund takes
                            // them again. For example, with 3 available and 2 used, the count
                            // becomes 5, or 1 for a refund ticket. A null available count is left
                            // unchanged.
                            if (selectedTicket.getSdkTicket().getRefund() == 0) {
                                product.setAvailableTimes(availableTimes + item.getQuantity().intValue());
                            } else {
                                product.setAvailableTimes(availableTimes - item.getQuantity().intValue());
                            }
                            passProductTable.updateData(product);
                        }
                    }
                }
            }
        }

        // Print type 1 marks the reversal print, and printReceipt does kitchen printing only for
        // this type.
        if (!autoBack) {
            printReceipt(1);
        }

        // 刷新
        Ticket reversedTicket = selectedTicket;
        // The reversed ticket leaves the list and the cache. refreshReceiptList then selects the
        // first remaining ticket and replaces selectedTicket, which is why reversedTicket was
        // captured first.
        tickets.remove(selectedTicket);
        itemsCache.remove(selectedTicket.getSdkTicket().getUid());
        refreshReceiptList();
        DebugLog.logDebug("DDDDDD uuuukkkk");

        // 自动退单
        if (autoBack) {
            // Uses the captured ticket and its restored items, not the new selection.
            openRefundCheckout(reversedTicket, sdkTicketItems);
        }
    }

    /**
     * 打印收据，根据需要区分商用或厨房小票。
     *
     * @param printType 打印类型。
     */
    private void printReceipt(int printType) {
        // Nothing is printed without a selection.
        if (selectedTicket == null) {
            sendSimpleCommand(R.string.not_select_receipt);
            return;
        }

        // Uses items restored from the ticket, not the cached list.
        List<SdkTicketItem> sdkTicketItems = TicketStockUtil.restoreTicketItems(selectedTicket);
        // The main receipt job is queued for every print type. printType is passed on unchanged:
        // this class uses 3 for reprints and 1 after a reversal.
        ReceiptBuilder receiptJob = new ReceiptBuilder(selectedTicket, sdkTicketItems, printType, null);

        BackgroundTaskExecutor receiptScheduler = BackgroundTaskExecutor.getInstance();
        receiptScheduler.addJob(receiptJob);

        DebugLog.logDebug("DDDDDD uuuukkkk receiptJobNew = " + receiptJob.buildLines());
        // Kitchen copies follow only for type 1 with reverseKitchenPrint. Outside demo mode, items
        // are grouped by product flags; in demo mode they are grouped by the printers set on their
        // categories.
        if (!GlobalState.isDemo) {
            if (printType == 1 && GlobalState.reverseKitchenPrint) {

                Ticket ticket = selectedTicket;

                List<SdkTicketItem> defaultTicketItems = new ArrayList<>();
                List<SdkTicketItem> group1Items = new ArrayList<>();
                List<SdkTicketItem> group2Items = new ArrayList<>();
                List<SdkTicketItem> group3Items = new ArrayList<>();

                // An item whose attribute2, 3 or 4 equals "y" in any case joins group 1, 2 or 3,
                // and it can join several. itemAdded makes it join defaultTicketItems only once,
                // and items with no flag join no kitchen group.
                for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                    boolean itemAdded = false;
                    //attribute2
                    String attribute2 = sdkTicketItem.getSdkProduct().getAttribute2();
                    if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                        group1Items.add(sdkTicketItem);
                        defaultTicketItems.add(sdkTicketItem);
                        itemAdded = true;
                    }

                    //attribute3
                    String attribute3 = sdkTicketItem.getSdkProduct().getAttribute3();
                    if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                        group2Items.add(sdkTicketItem);
                        if (!itemAdded) {
                            defaultTicketItems.add(sdkTicketItem);
                            itemAdded = true;
                        }
                    }

                    //attribute4
                    String attribute4 = sdkTicketItem.getSdkProduct().getAttribute4();
                    if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                        group3Items.add(sdkTicketItem);
                        if (!itemAdded) {
                            defaultTicketItems.add(sdkTicketItem);
                            itemAdded = true;
                        }
                    }
                }

                // The three capability descriptors start at index 1 and are moved to 2, 3 and then
                // 0 for later groups, so the group blocks must run in this order.
                SupportPrintType supportPrintTypeUnmerged = new SupportPrintType(UnmergedTicketPrinter.class, 1L);
                SupportPrintType supportPrintTypeMerged = new SupportPrintType(MergedTicketPrinter.class, 1L);
                SupportPrintType supportPrintTypeKitchenOrder = new SupportPrintType(KitchenOrder.class, 1L);


                if (group1Items.size() > 0) {
                    // Each group sends a kitchen order when that is supported, then queues one
                    // print job on the printer index that matches the group: unmerged when
                    // printOne is set, merged otherwise.
                    if (receiptScheduler.isSupported(supportPrintTypeKitchenOrder)) {
                        HangManager.sendKitchenOrder(ticket, null, group1Items, 1L, -1);
                    }

                    if (GlobalState.printOne) {
                        if (receiptScheduler.isSupported(supportPrintTypeUnmerged)) {
                            UnmergedTicketPrinter unmergedTicketJob = new UnmergedTicketPrinter(ticket, group1Items, 1L, true);
                            unmergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addIndexedJob(unmergedTicketJob, 1L);
                        }
                    } else {
                        if (receiptScheduler.isSupported(supportPrintTypeMerged)) {
                            MergedTicketPrinter mergedTicketJob = new MergedTicketPrinter(ticket, group1Items, 1L, true);
                            mergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addIndexedJob(mergedTicketJob, 1L);
                        }
                    }
                }

                if (group2Items.size() > 0) {
                    // Repeats the group 1 steps with index 2.
                    supportPrintTypeUnmerged.setIndex(2L);
                    supportPrintTypeMerged.setIndex(2L);
                    supportPrintTypeKitchenOrder.setIndex(2L);


                    if (receiptScheduler.isSupported(supportPrintTypeKitchenOrder)) {
                        HangManager.sendKitchenOrder(ticket, null, group2Items, 2L, -1);
                    }

                    if (GlobalState.printOne) {
                        if (receiptScheduler.isSupported(supportPrintTypeUnmerged)) {
                            UnmergedTicketPrinter unmergedTicketJob = new UnmergedTicketPrinter(ticket, group2Items, 2L, true);
                            unmergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addIndexedJob(unmergedTicketJob, 2L);
                        }
                    } else {
                        if (receiptScheduler.isSupported(supportPrintTypeMerged)) {
                            MergedTicketPrinter mergedTicketJob = new MergedTicketPrinter(ticket, group2Items, 2L, true);
                            mergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addIndexedJob(mergedTicketJob, 2L);
                        }
                    }
                }

                if (group3Items.size() > 0) {
                    // Repeats the group 1 steps with index 3.
                    supportPrintTypeUnmerged.setIndex(3L);
                    supportPrintTypeMerged.setIndex(3L);
                    supportPrintTypeKitchenOrder.setIndex(3L);

                    if (receiptScheduler.isSupported(supportPrintTypeKitchenOrder)) {
                        HangManager.sendKitchenOrder(ticket, null, group3Items, 3L, -1);
                    }

                    if (GlobalState.printOne) {
                        if (receiptScheduler.isSupported(supportPrintTypeUnmerged)) {
                            UnmergedTicketPrinter unmergedTicketJob = new UnmergedTicketPrinter(ticket, group3Items, 3L, true);
                            unmergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addIndexedJob(unmergedTicketJob, 3L);
                        }
                    } else {
                        if (receiptScheduler.isSupported(supportPrintTypeMerged)) {
                            MergedTicketPrinter mergedTicketJob = new MergedTicketPrinter(ticket, group3Items, 3L, true);
                            mergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addIndexedJob(mergedTicketJob, 3L);
                        }
                    }
                }

                if (defaultTicketItems.size() > 0) {
                    // The default group holds every flagged item once and uses index 0.
                    supportPrintTypeUnmerged.setIndex(0L);
                    supportPrintTypeMerged.setIndex(0L);
                    supportPrintTypeKitchenOrder.setIndex(0L);

                    if (receiptScheduler.isSupported(supportPrintTypeKitchenOrder)) {
                        HangManager.sendKitchenOrder(ticket, null, defaultTicketItems, 0L, -1);
                    }

                    // The default group picks unmerged or merged printing by printOneZero, not
                    // printOne, and queues through addPrintJob.
                    if (GlobalState.printOneZero) {
                        if (receiptScheduler.isSupported(supportPrintTypeUnmerged)) {
                            UnmergedTicketPrinter unmergedTicketJob = new UnmergedTicketPrinter(ticket, defaultTicketItems, 0L, true);
                            unmergedTicketJob.setPrintMode(printType);

                            // Queued with addJob rather than addIndexedJob, unlike groups 1 to 3.
                            receiptScheduler.addJob(unmergedTicketJob);
                        }
                    } else {
                        if (receiptScheduler.isSupported(supportPrintTypeMerged)) {
                            MergedTicketPrinter mergedTicketJob = new MergedTicketPrinter(ticket, defaultTicketItems, 0L, true);
                            mergedTicketJob.setPrintMode(printType);

                            receiptScheduler.addJob(mergedTicketJob);
                        }
                    }
                }
            }
        } else if (printType == 1 && GlobalState.reverseKitchenPrint) {
            //demo模式下根据分类设定的打印机来执行打印任务

            CateDao cateDao = CateDao.getInstance();
            // Maps each printer uid to the items to print there, built from every product's
            // categories.
            Map<Long, List<SdkTicketItem>> printerItemList = new HashMap<>();
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                // Categories are looked up by product uid, and a product with no category gets no
                // kitchen print.
                List<SyncCate> cates = cateDao.queryCates("productUid=?", new String[]{sdkTicketItem.getSdkProduct().getUid() + ""});
                if (cates.size() > 0) {
                    for (SyncCate cate : cates) {
                        String printerUids = cate.getPrinterUids();
                        if (printerUids != null && !printerUids.equals("")) {
                            // printerUids is comma separated, so "3,7" sends the item to printers
                            // 3 and 7. An item in two categories that share a printer appears
                            // twice in that printer's list.
                            String[] printerUidStrs = printerUids.split(",");
                            for (String printUidStr : printerUidStrs) {
                                // Each part must be a plain number, because Long.parseLong throws
                                // otherwise.
                                Long printUid = Long.parseLong(printUidStr);
                                // The list is created on first use and put back into the map each
                                // time.
                                List<SdkTicketItem> items = printerItemList.get(printUid);
                                if (items == null) {
                                    items = new ArrayList<>(5);
                                }
                                items.add(sdkTicketItem);
                                printerItemList.put(printUid, items);
                            }
                        }
                    }
                }
            }

            Ticket ticket = selectedTicket;
            Set<Long> printerUids = printerItemList.keySet();
            for (Long printerUid : printerUids) {
                List<SdkTicketItem> items = printerItemList.get(printerUid);
                if (items == null || items.size() == 0) {
                    continue;
                }

                for (LocalUserPrinter localUserPrinter : GlobalState.localPrinters) {
                    long printerSdkUid = localUserPrinter.getSyncUserPrinter().getUid();
                    // The comparison with the long uid unboxes printerUid.
                    if (printerSdkUid == printerUid) {
                        // Device type 0 prints locally, unmerged when the printer's print type is
                        // 0 and merged otherwise; any other device type gets a kitchen order
                        // instead.
                        if (localUserPrinter.getDeviceType() == 0) {
                            int type = localUserPrinter.getSyncUserPrinter().getPrintType();
                            if (type == 0) {
                                UnmergedTicketPrinter unmergedTicketJob = new UnmergedTicketPrinter(ticket, items, printerUid, true);
                                unmergedTicketJob.setPrintMode(printType);

                                receiptScheduler.addIndexedJob(unmergedTicketJob, printerUid);
                            } else {
                                MergedTicketPrinter mergedTicketJob = new MergedTicketPrinter(ticket, items, printerUid, true);
                                mergedTicketJob.setPrintMode(printType);

                                receiptScheduler.addIndexedJob(mergedTicketJob, printerUid);
                            }
                        } else {
                            HangManager.sendKitchenOrder(ticket, null, items, printerSdkUid, -1);
                        }
                        // Only the first local printer with a matching uid is used.
                        break;
                    }
                }
            }

        }
    }

    /**
     * Turns the reversed ticket's items into sale-screen products, hands them to the shared
     * session and then leaves this screen.
     */
    private void openRefundCheckout(Ticket ticket, List<SdkTicketItem> sdkTicketItems) {
        List<Product> products = new LinkedList<>();
        for (SdkTicketItem item : sdkTicketItems) {
            // Each product keeps the item's product, quantity and total amount.
            Product product = new Product(item.getSdkProduct(), item.getQuantity());
            product.setAmount(item.getTotalAmount());

            List<String> discountTypesStr = item.getDiscountTypes();
            List<DiscountType> discountTypes = new ArrayList<>();
            if (discountTypesStr != null && discountTypesStr.size() > 0) {
                for (String typeStr : discountTypesStr) {
                    // Stored names are converted with DiscountType.valueOf, which throws for a
                    // name that is not one of its constants.
                    DiscountType type = DiscountType.valueOf(typeStr);
                    if (type != null) {
                        discountTypes.add(type);
                    }
                }
            }

            product.setDiscountTypes(discountTypes);
            product.setPromotionDiscount(item.getDiscount());
            product.setRemarks(item.getRemarks());
            product.setSdkGuider(item.getSdkGuider());
            // The item's attributes become the product's tags.
            product.setTags(item.getSdkProductAttributes());
            products.add(product);
        }

        SaleCart posSession = AppState.posSession;
        CheckoutCart sellingData = posSession.sellingData;
        // The cart's selected products are replaced, not added to.
        sellingData.selectedProducts = products;

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        // The member is restored only for a ticket whose customer has a nonzero uid.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            sellingData.loginMember = sdkCustomer;
        }

        //返回
        posSession.fromRefundReceipt = true;
        ActivityReceipt.this.exitActivity(0);
        overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
        // Called on the shared session after the exit call.
        posSession.delayRecalculateDiscount();
    }

    /**
     * Holds the delete popup's result code while an online refund started in onActivityResult is
     * under way.
     */
    int pendingResultCode = 0;

    //for item selected
    private int selectedDetailIndex = -1;

    /**
     * Taps are ignored while busy.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!busy) {
            // Both lists share this listener, and the view id tells them apart.
            if (parent.getId() == R.id.receipt_list) {
                // Taps are ignored when the list is null or empty.
                if (tickets == null || tickets.size() <= 0) {
                    return;
                }

                selectReceipt(position);
            } else if (parent.getId() == R.id.receipt_detail_list) {
                // Needs an item list and an adapter from selectReceipt.
                if (selectedItems == null || selectedItems.size() <= 0 || detailAdapter == null) {
                    return;
                }

                // Refund tickets and tickets with positive points show the not-returnable message.
                // Negative points pass this check, but checkRefundable rejects them later.
                BigDecimal customerPoint = selectedTicket.getCustomerPoint();
                //退单或使用了积分的小票不能退货
                if (selectedTicket.getSdkTicket().getRefund() != 1 && (customerPoint == null || customerPoint.compareTo(BigDecimal.ZERO) <= 0)) {
                    SdkTicketItem selectedTicketItem = selectedItems.get(position);
                    // An invalid pass card on any item rejects taps on every item.
                    if (!passProductValid) {
                        sendSimpleCommand(R.string.back_error_pass_product_not_exist);
                    } else {
                        // The tapped item's own pass card is then checked again against the table.
                        List<String> discountTypes = selectedTicketItem.getDiscountTypes();
                        if (discountTypes != null && discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT.name())) {
                            long customerPassProductUid = selectedTicketItem.getSdkCustomerPassProductCost().getUid();
                            DebugLog.logDebug("customerPassProductUid = " + customerPassProductUid);
                            //判断否存在，并判断是否可用
                            if (CustomerPassProductTable.getInstance().queryData("uid=?", new String[]{customerPassProductUid + ""}).size() == 0) {
                                sendSimpleCommand(R.string.back_error_pass_product_not_exist);
                                return;
                            }
                        }

                        BigDecimal currentNum = detailAdapter.getBackNums().get(position);
                        // When no quantity is chosen yet, an already refunded item is refused and
                        // any other item defaults to its full quantity, for example 3. A quantity
                        // chosen earlier is shown again for editing.
                        if (currentNum == null || currentNum.compareTo(BigDecimal.ZERO) == 0) {

                            if (selectedTicketItem.isHasRefund()) {
                                sendSimpleCommand(R.string.return_has_error);
                                return;
                            }

                            currentNum = selectedItems.get(position).getQuantity();
                        }

                        Intent intent = new Intent(selfActivity, ActivityBackNumPOP.class);
                        intent.putExtra("currentNum", currentNum);
                        // maxNum caps the popup at the item's full quantity.
                        intent.putExtra("maxNum", selectedItems.get(position).getQuantity());
                        startActivityForResult(intent, 36521);
                        // Set after the popup starts but before its result can arrive, because the
                        // result is delivered later on the UI thread.
                        selectedDetailIndex = position;
                    }
                } else {
                    sendSimpleCommand(R.string.return_return_error);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back exits with the same slide as the return button, and super.onKeyDown is still called
        // for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("KeyEvent.KEYCODE_BACK");
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            default:

                break;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Fires only on the first focus gain, because focusHandled stays true afterwards.
        super.onWindowFocusChanged(hasFocus);
        //首次获得焦点时通知处理器
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            handler.sendEmptyMessage(13226123);
        }
    }

    @Override
    protected void recycle() {
        // Removes every pending message, including delayed ones, before releasing the handler; any
        // exception is printed and swallowed.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
