/*
 * Lists suspended receipts for one table or for all tables, and shows the items of a selected
 * group with discounts recalculated across that group. From there the cashier can delete items or
 * whole receipts, preprint, add to a receipt or take one out. loadHangReceipts fills tableReceipts
 * from the GlobalState maps, and bindViews copies them into hangReceiptList. A row click sets
 * selectedReceipt and calls showDetail, which regroups the receipts through loadReceiptDetail and
 * writes the recalculated amounts back to the database. Permission and warning screens return
 * through onActivityResult, and in functionMode 1 edits are queued to HangClient instead of being
 * applied locally.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.CheckoutSummary;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.database.HangOrderItemDao;
import cn.valririo.www.database.HangReceiptTable;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.promotion.DiscountCalculator;
import cn.valririo.www.receiver.HangTicketReceiver;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 该Activity负责挂单功能
 */
public class ActivityHangReceipt extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Request codes for the product selection screen, the delete warning screen and the permission
     * screen; onActivityResult switches on them.
     */
    static final int RC_SELECT_PLU = 96314;
    static final int RC_DELETE_HANG = 112230;
    static final int RC_COMFIRM = 345582;

    private TextView titleTv;
    private TextView cntTv;
    private TextView amountTv;
    private TextView discountTv;
    private TextView moneyTv;
    private TextView userTv;
    private TextView telTv;
    private TextView addressTv;
    private TextView infoTv;
    private ImageView returnBtn;
    private Button tableModeBtn;
    private Button delBtn;
    private Button preprintBtn;
    private Button addBtn;
    private Button getBtn;

    EditText searchEt;
    ListView ticketList;

    /**
     * Read from the "selectTable" extra; null means receipts of every table (or every receipt when
     * no areas exist) are listed.
     */
    SdkRestaurantTable selectedTable;
    /**
     * Filled by loadHangReceipts through HangManager.filterValidReceipts; it is left unchanged
     * when the selected table has no group ids.
     */
    List<HangReceipt> tableReceipts;
    /**
     * Rows of ticketAdapter in display order, so each removal here must be followed by
     * notifyDataSetChanged or by detaching the adapter.
     */
    List<HangReceipt> hangReceiptList;
    /**
     * The highlighted row's receipt; it is set to null after a deletion until the next row click
     * selects another one.
     */
    HangReceipt selectedReceipt;
    
    /**
     * 选中挂单的同组挂单
     */
    List<HangReceipt> sameIdReceipts;

    HangReceiptListAdapter ticketAdapter;

    private ExpandableListView detailPluList;

    HangReceiptExpandAdapter detailAdapter;
    /**
     * Saved with pendingGroupPos and pendingChildPos while the permission screen is open, then
     * passed back to deleteProduct.
     */
    private boolean pendingIsRight;


    private DiscountCalculator bizManager = DiscountCalculator.getInstance();


    /**
     * Every product of the displayed group, rebuilt on each loadReceiptDetail call; deleteProduct
     * returns early while it is empty.
     */
    private List<Product> productList = new LinkedList<>();
    private List<Product> resultPlus = new LinkedList<>();


    /**
     * Group total after promotions, as computed by HangManager.buildPromotionResult in
     * loadReceiptDetail.
     */
    private BigDecimal amount;

    /**
     * Table mark number from the "markNO" extra; "0" means none was given, so bindViews selects
     * the first row.
     */
    private String markNO = "0";
    /**
     * Value of the "from" extra; with 1, bindViews shows the table mode button when restaurant
     * areas exist.
     */
    int fromType = 0;


    private HangTicketReceiver hangReceiver;

    /**
     * Product returned by the selection screen under the "selectProduct" extra.
     */
    Product selectedProduct;

    /**
     * Running item count; showDetail resets it to zero, and loadReceiptDetail then adds each
     * product's quantity.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;

    private float x = 0, y = 0, upx = 0, upy = 0;

    /**
     * Created in initContent before the broadcast receiver that is given it; released in recycle.
     */
    WeakActivityHandler handler;

    /**
     * Group and child indices of the product being edited, read when the RC_SELECT_PLU result
     * arrives; they must still point at that product then.
     */
    int groupPos = -1;
    int childPos = -1;

    /**
     * Time of the last preprint, used for a two second debounce on the preprint button.
     */
    private long lastPreprintTime = 0;

    /**
     * True when the permission screen was opened by deleteProduct, so the result resumes the item
     * deletion; false when it was opened by the delete button, so the result goes on to the
     * receipt warning.
     */
    private boolean authPending = false;

    private int pendingGroupPos = -1;
    private int pendingChildPos = -1;

    /**
     * 加载订单明细
     *
     */
    private void loadReceiptDetail(HangReceipt firstHangReceipt) {
        // Gathers the receipts in the given receipt's group and flattens their products into
        // productList, tagging each product with its receipt uid. The discount engine then runs
        // over the whole group at once, and the discounted lines are split back to their receipts
        // by that uid and persisted. The caller must reset totalQty first, as showDetail does.
        DebugLog.logDebug("firstHangReceipt.getSameId = " + firstHangReceipt.getSameId());
        //清空数据
        productList.clear();

        boolean isHasRestaurantTable;

        // The presence of restaurant areas decides the grouping: by sameIdMap entry when areas
        // exist, by mark number when they don't.
        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            isHasRestaurantTable = true;
        } else {
            isHasRestaurantTable = false;
        }
        if (isHasRestaurantTable) {
            //有桌位情况
            DebugLog.logDebug("ManagerComm.sameIdMap = " + GlobalState.sameIdMap);
            // The sameIdMap entry for this group must exist. If the given receipt has no customer,
            // the first receipt in the group with one lends it.
            sameIdReceipts = GlobalState.sameIdMap.get(firstHangReceipt.getSameId());
            if (firstHangReceipt.getSdkCustomer() == null) {
                for (HangReceipt hr : sameIdReceipts) {
                    if (hr.getSdkCustomer() != null) {
                        firstHangReceipt.setSdkCustomer(hr.getSdkCustomer());
                        break;
                    }
                }
            }
        } else {
            //没有桌位情况，按桌号归组
            sameIdReceipts = new LinkedList<>();
            // Without tables, receipts whose mark numbers match ignoring case form the group; for
            // example "a5" and "A5" fall together.
            for (HangReceipt hr : GlobalState.hangReceipts) {
                if (hr.getMarkNO().equalsIgnoreCase(firstHangReceipt.getMarkNO())) {
                    sameIdReceipts.add(hr);

                    if (firstHangReceipt.getSdkCustomer() == null && hr.getSdkCustomer() != null) {
                        firstHangReceipt.setSdkCustomer(hr.getSdkCustomer());
                    }
                }
            }
        }

        DebugLog.logDebug("hangReceipts = " + sameIdReceipts);
        //遍历获取商品数据
        for (HangReceipt hangReceipt : sameIdReceipts) {
            DebugLog.logDebug("XXXXXXX hangReceipt = " + hangReceipt.getDatetime());
            List<Product> products = hangReceipt.getProducts();

            for (Product product : products) {
                DebugLog.logDebug("XXXXXXX product = " + product.getSdkProduct().getName() + ", amount = " + product.getAmount());
                // This tag is what the split loop below matches against when it hands discounted
                // lines back to each receipt.
                product.setHangReceiptUid(hangReceipt.getUid());
                productList.add(product);
                totalQty = totalQty.add(product.getQty());
            }
        }

        DebugLog.logDebug("prePlus = " + productList);

        // The customer comes from selectedReceipt, so that field must be non-null whenever
        // showDetail is given a receipt.
        DiscountResult checkoutSummary = bizManager.calculate(productList, selectedReceipt.getSdkCustomer(), false);
        CheckoutSummary hcs = HangManager.buildPromotionResult(checkoutSummary, productList);
        amount = hcs.getAmount();
        DebugLog.logDebug("amount = " + amount);
        //将优惠信息重新分给各个挂单
        for (HangReceipt hangReceipt : sameIdReceipts) {
            long hangReceiptUid = hangReceipt.getUid();
            Product prd;
            List<Product> hps = new ArrayList<Product>(10);
            BigDecimal receiptAmount = BigDecimal.ZERO;
            // Each receipt collects the discounted lines carrying its uid and sums their amounts.
            // For example, lines of 10 and 3 tagged uid 1 plus a line of 5 tagged uid 2 give
            // receipt 1 an amount of 13 and receipt 2 an amount of 5. A receipt with no matching
            // lines gets an empty list and an amount of zero.
            for (int i = 0; i < hcs.getProducts().size(); i++) {
                Product product = hcs.getProducts().get(i);
                DebugLog.logDebug("product = " + product.getSdkProduct().getName() + ", price = " + product.getAmount());
                if (product.getHangReceiptUid() == hangReceiptUid) {
                    prd = product;
                    hps.add(prd);
                    receiptAmount = receiptAmount.add(product.getAmount());
                }
            }
            DebugLog.logDebug("receiptAmount = " + receiptAmount);
            hangReceipt.setProducts(hps);
            hangReceipt.setAmount(receiptAmount);

            // Both the receipt row and its item rows are rewritten so the stored amounts match the
            // regrouped discounts.
            HangReceiptTable.getInstance().updateHangReceipt(hangReceipt);
            HangOrderItemDao.getInstance().updateItems(hangReceipt);
        }

        if (isHasRestaurantTable) {
            // Puts the same list object back, so later edits to sameIdReceipts show through the
            // map.
            GlobalState.sameIdMap.put(firstHangReceipt.getSameId(), sameIdReceipts);
        }
    }

    /**
     * 显示挂单详情
     *
     * @param firstHangReceipt 需要显示的挂单
     */
    final void showDetail(HangReceipt firstHangReceipt) {

        // A null receipt clears every summary field and detaches the detail adapter; this is used
        // after the last row is deleted.
        if (firstHangReceipt == null) {
            detailPluList.setAdapter((ExpandableListAdapter) null);
            infoTv.setText("");
            cntTv.setText("");
            amountTv.setText("");
            discountTv.setText("");
            moneyTv.setText("");
            userTv.setText("");
            telTv.setText("");
            addressTv.setText("");
            return;
        }


        // Must come before loadReceiptDetail, which only adds to the count.
        totalQty = BigDecimal.ZERO;
        //加载挂单详情
        loadReceiptDetail(firstHangReceipt);

        String markNO = firstHangReceipt.getMarkNO();
        if (markNO != null && markNO.equals("0")) {
        }
        cntTv.setText(DecimalUtil.toStringOrZero(totalQty));

        amountTv.setText(DecimalUtil.toStringOrZero(amount));
        discountTv.setText("");
        moneyTv.setText("");

        SdkCustomer customer = firstHangReceipt.getSdkCustomer();
        if (customer != null) {
            userTv.setText(customer.getName());
            telTv.setText(customer.getTel());
            addressTv.setText(customer.getRemarks());
        } else {
            userTv.setText("");
            telTv.setText("");
            addressTv.setText("");
        }

        //展示商品详情
        DebugLog.logDebug("XXXXXX setDetail");
        // Groups are the receipts in sameIdReceipts and children are their products, so group and
        // child indices address those lists directly.
        detailAdapter = new HangReceiptExpandAdapter(this, sameIdReceipts);
        detailPluList.setAdapter(detailAdapter);
        //展开列表
        int items = detailPluList.getCount();
        for (int i = 0; i < items; i++) {
            detailPluList.expandGroup(i);
        }
        detailPluList.setOnGroupClickListener(new HangReceiptGroupClickListener(ActivityHangReceipt.this));
    }

    private void initHandler() {
        handler = new HangReceiptHandler(this, selfActivity);
    }

    /**
     * 加载挂单数据，获取挂单集合
     */
    final void loadHangReceipts() {
        List<Long> sameIdList;
        List<HangReceipt> hangReceipts;
        List<Long> tablePrdIds = new LinkedList<>();
        // Re-read from the intent on every call, so the reload after a deletion keeps the same
        // table scope.
        selectedTable = (SdkRestaurantTable) getIntent().getSerializableExtra("selectTable");
        if (selectedTable != null) {
            // tableUidMap maps a table uid to its group ids, and each group id maps to its
            // receipts in sameIdMap; missing groups are skipped.
            sameIdList = GlobalState.tableUidMap.get(selectedTable.getUid());
            if (sameIdList != null && sameIdList.size() > 0) {
                hangReceipts = new ArrayList<>();
                for (Long sameId : sameIdList) {
                    DebugLog.logDebug("XXXXX sameId = " + sameId);
                    List<HangReceipt> tmpHangReceipts = GlobalState.sameIdMap.get(sameId);
                    if (tmpHangReceipts != null) {
                        hangReceipts.addAll(tmpHangReceipts);
                    }
                }
                DebugLog.logDebug("hangReceipts = " + hangReceipts);

                hangReceipts = HangManager.filterValidReceipts(hangReceipts);
                tableReceipts = hangReceipts;

            }
        } else {
            if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() != 0) {
                //收集所有桌位的挂单，同组的只取一次
                List<HangReceipt> hangReceipts1 = new ArrayList<>();
                for (Long tablePrdId : GlobalState.tableUidMap.keySet()) {
                    List<Long> longs = GlobalState.tableUidMap.get(tablePrdId);
                    // Tables whose group ids were all collected already are skipped. For example,
                    // tables A and B both mapping to group 7 add group 7's receipts once.
                    if (!tablePrdIds.containsAll(longs)) {
                        for (Long sameId : longs) {
                            // Every group id listed in tableUidMap must have an entry in sameIdMap
                            // here.
                            hangReceipts1.addAll(GlobalState.sameIdMap.get(sameId));
                        }
                        tablePrdIds.addAll(longs);
                    }
                }

                tableReceipts = HangManager.filterValidReceipts(hangReceipts1);


            } else {
                tableReceipts = HangManager.filterValidReceipts(GlobalState.hangReceipts);
            }
        }
    }


    private List<Product> mergeProducts(List<Product> hps) {
        // Folds lines that are equal under Product.equals into the first occurrence by summing
        // quantity and amount, keeping first-appearance order. For example, lines of quantity 1
        // and amount 5 and of quantity 2 and amount 10 become one line of quantity 3 and amount
        // 15. The first occurrence object itself is modified.
        List<Product> mergePlus = new LinkedList<Product>();
        for (Product product : hps) {
            int idx = mergePlus.indexOf(product);
            if (idx > -1) {
                Product prd = mergePlus.get(idx);
                prd.setQty(prd.getQty().add(product.getQty()));
                prd.setAmount(prd.getAmount().add(product.getAmount()));
                continue;
            }

            mergePlus.add(product);
        }
        return mergePlus;
    }

    /**
     * 删除商品
     *
     * @param alreadyConfirm 权限是否已经确认
     */
    public void deleteProduct(int delGroupPos, int delChildPos, boolean isRight, boolean alreadyConfirm) {
        // Without the permission, the target is saved and the permission screen opened with
        // authPending set; RC_COMFIRM then calls back here with alreadyConfirm true.
        if (!alreadyConfirm) {
            //权限确认
            if (!GlobalState.cashierData.getLoginCashier().hasAuth(1383290484018525230L)) {
                Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                authPending = true;
                intent.putExtra("requestAuthor", 1383290484018525230L);
                startActivityForResult(intent, RC_COMFIRM);
                overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);

                this.pendingGroupPos = delGroupPos;
                this.pendingChildPos = delChildPos;
                this.pendingIsRight = isRight;
                return;
            }
        }

        DebugLog.logDebug("XXXXX isRight = " + isRight);
        if (productList.size() == 0) {
            return;
        }
        // Rejects indices outside the current group or outside the chosen receipt's products and
        // shows a prompt instead.
        if (delGroupPos < 0 || delGroupPos >= sameIdReceipts.size() || delChildPos < 0 || delChildPos >= sameIdReceipts.get(delGroupPos).getProducts().size()) {
            sendSimpleCommand(R.string.not_select_product);
            return;
        }
        HangReceipt delreceipt = sameIdReceipts.get(delGroupPos);
        DebugLog.logDebug("del item");
        // The table and no-table branches below match except for how the group leaves global
        // state: removeSameIdReceipts with tables, removeReceipts without.
        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            // Deleting a receipt's only product deletes the whole receipt; otherwise only that
            // item is removed.
            if (delreceipt.getProducts().size() == 1) {
                //该信息是从sameIdMap中拿到
                DebugLog.logDebug("del item.size = 1");
                if (sameIdReceipts.size() == 1) {

                    //当前只有唯一一张单
                    DebugLog.logDebug("del item no add");
                    // Status 1 is set before the receipt is sent to the printers, as in every
                    // whole-receipt deletion in this class.
                    delreceipt.setStatus(1);

                    HangManager.sendReceiptToPrinters(delreceipt, false, false);


                    List<HangReceipt> delReceipts = new ArrayList<>();
                    delReceipts.add(delreceipt);
                    //更新数据
                    HangManager.removeSameIdReceipts(delReceipts);

                    // With one row left, the list adapter is detached and the detail cleared; with
                    // more rows, the first remaining row is selected.
                    if (hangReceiptList.size() == 1) {
                        //桌位只有一张单
                        DebugLog.logDebug("del item only one");
                        //清除选中
                        selectedReceipt = null;
                        //清除列表和详情
                        hangReceiptList.remove(delGroupPos);
                        ticketList.setAdapter(null);
                        showDetail(null);

                    } else if (hangReceiptList.size() > 1) {
                        //桌位有多于1张单
                        DebugLog.logDebug("del item has more groupPos = " + delGroupPos);
                        hangReceiptList.remove(selectedReceipt);
                        ticketAdapter.notifyDataSetChanged();
                        //清除选中
                        selectedReceipt = null;
                        // Because selectedReceipt was just cleared, this click always passes
                        // onItemClick's check and reloads the detail.
                        ticketList.performItemClick(null, 0, 0);

                        detailAdapter.setSelectedProduct(-1, -1);
                    }

                } else {
                    //当前有至少2张单
                    DebugLog.logDebug("del item has add");


                    delreceipt.setStatus(1);
                    HangManager.sendReceiptToPrinters(delreceipt, false, false);


                    //删除当前整个单
                    HangManager.removeReceipt(delreceipt);
                    sameIdReceipts.remove(delreceipt);
                    detailAdapter.notifyDataSetChanged();
                    DebugLog.logDebug("setDetail END");
                    detailAdapter.setSelectedProduct(-1, -1);

                    showDetail(sameIdReceipts.get(0));
                }

            } else {
                DebugLog.logDebug("del item.size > 1");

                //发送商品删除状态
                HangManager.sendProductStatus(delreceipt, delreceipt.getProducts().get(delChildPos), 1);


                // The database row is deleted before the product is removed from memory, because
                // deleteItem is handed the product read from the list.
                HangOrderItemDao.getInstance().deleteItem(delreceipt, delreceipt.getProducts().get(delChildPos));


                sameIdReceipts.get(delGroupPos).getProducts().remove(delChildPos);
                // Reloading recomputes the group's discounts without the removed item and persists
                // the new amounts.
                showDetail(selectedReceipt);
                detailAdapter.setSelectedProduct(-1, -1);
            }

        } else {
            // No-table mode: the group was formed by mark number, and removeReceipts is called
            // with true when the group empties and false when other receipts remain.
            if (delreceipt.getProducts().size() == 1) {

                // 无桌位模式
                if (sameIdReceipts.size() == 1) {
                    //当前只有唯一一张单
                    DebugLog.logDebug("del item no add");
                    delreceipt.setStatus(1);
                    HangManager.sendReceiptToPrinters(delreceipt, false, false);


                    List<HangReceipt> delReceipts = new ArrayList<>();
                    delReceipts.add(delreceipt);
                    //更新数据
                    HangManager.removeReceipts(delReceipts, true);

                    if (hangReceiptList.size() == 1) {
                        //桌位只有一张单
                        DebugLog.logDebug("del item only one");
                        //清除选中
                        selectedReceipt = null;
                        //清除列表和详情
                        hangReceiptList.remove(delGroupPos);
                        ticketList.setAdapter(null);
                        showDetail(null);

                    } else if (hangReceiptList.size() > 1) {
                        //桌位有多于1张单
                        DebugLog.logDebug("del item has more groupPos = " + delGroupPos);
                        hangReceiptList.remove(selectedReceipt);
                        ticketAdapter.notifyDataSetChanged();
                        //清除选中
                        selectedReceipt = null;
                        ticketList.performItemClick(null, 0, 0);

                        detailAdapter.setSelectedProduct(-1, -1);
                    }

                } else {
                    //当前有至少2张单
                    DebugLog.logDebug("del item has add");


                    delreceipt.setStatus(1);
                    HangManager.sendReceiptToPrinters(delreceipt, false, false);


                    //删除当前整个单
                    List<HangReceipt> delReceipts = new ArrayList<>();
                    delReceipts.add(delreceipt);
                    //更新数据
                    HangManager.removeReceipts(delReceipts, false);
                    sameIdReceipts.remove(delreceipt);
                    detailAdapter.notifyDataSetChanged();
                    DebugLog.logDebug("setDetail END");
                    detailAdapter.setSelectedProduct(-1, -1);

                    showDetail(sameIdReceipts.get(0));
                }

            } else {
                //发送商品删除状态
                HangManager.sendProductStatus(delreceipt, delreceipt.getProducts().get(delChildPos), 1);


                HangOrderItemDao.getInstance().deleteItem(delreceipt, delreceipt.getProducts().get(delChildPos));


                sameIdReceipts.get(delGroupPos).getProducts().remove(delChildPos);
                showDetail(selectedReceipt);
                detailAdapter.setSelectedProduct(-1, -1);
            }
        }
    }

    /**
     * 删除商品，权限未确认时先请求授权
     */
    public void deleteProductNoAuth(int groupPos, int childPos, boolean isRight) {
        // Always passes false so the permission check runs before anything is deleted.
        deleteProduct(groupPos, childPos, isRight, false);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Screen heights strictly between 600 and 1000 use the main layout; any other height uses
        // the _600 layout.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {
            this.setContentView(R.layout.activity_hang_receipt);
        } else {
            this.setContentView(R.layout.activity_hang_receipt_600);
        }
        fromType = getIntent().getIntExtra("from", 0);
        // Client mode ignores the markNO extra and keeps "0"; a missing or empty extra also
        // becomes "0".
        if (GlobalState.functionMode != 1) {
            markNO = getIntent().getStringExtra("markNO");
            if (markNO == null || markNO.equals("")) {
                markNO = "0";
            }
        }

        //获取挂单集合
        loadHangReceipts();
        //init handler
        initHandler();

        // initHandler must run before this line because the receiver is built around the handler;
        // loadHangReceipts runs earlier so tableReceipts is ready for bindViews.
        hangReceiver = new HangTicketReceiver(handler);


        IntentFilter intentFilter = new IntentFilter("com.valririo.www.hang_ticket");
        // Registered here and unregistered in recycle.
        registerReceiver(this.hangReceiver, intentFilter);
    }

    @Override
    protected void initData() {
        titleTv = (TextView) findViewById(R.id.title_tv);
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        tableModeBtn = (Button) findViewById(R.id.table_mode_btn);
        searchEt = (EditText) findViewById(R.id.search_et);
        ticketList = (ListView) findViewById(R.id.ticket_list);
        detailPluList = (ExpandableListView) findViewById(R.id.detail_plu_list);
        infoTv = (TextView) findViewById(R.id.info_tv);
        cntTv = (TextView) findViewById(R.id.cnt_tv);
        amountTv = (TextView) findViewById(R.id.amount_tv);
        discountTv = (TextView) findViewById(R.id.discount_tv);
        moneyTv = (TextView) findViewById(R.id.money_tv);
        userTv = (TextView) findViewById(R.id.user_tv);
        telTv = (TextView) findViewById(R.id.tel_tv);
        addressTv = (TextView) findViewById(R.id.address_tv);
        delBtn = (Button) findViewById(R.id.del_btn);
        preprintBtn = (Button) findViewById(R.id.preprint_btn);
        addBtn = (Button) findViewById(R.id.add_btn);
        getBtn = (Button) findViewById(R.id.get_btn);

    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);

        // The table mode button appears only when the screen was opened with from equal to 1 and
        // restaurant areas exist.
        if (fromType == 1 && GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            tableModeBtn.setVisibility(View.VISIBLE);
        }

        // Client mode hides the get button unless clientCheckout is set, and always hides
        // preprint.
        if (GlobalState.functionMode == 1) {
            //客户端不能取挂单
            if (!GlobalState.clientCheckout) {
                getBtn.setVisibility(View.INVISIBLE);

            }

            //客户端不能预打印
            preprintBtn.setVisibility(View.INVISIBLE);

        }

        //设置按钮事件监听
        returnBtn.setOnClickListener(this);
        tableModeBtn.setOnClickListener(this);
        delBtn.setOnClickListener(this);
        preprintBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        getBtn.setOnClickListener(this);

        //设置ListView事件监听
        ticketList.setOnItemClickListener(this);


        // A separate list, so removing rows does not alter tableReceipts.
        hangReceiptList = new LinkedList<HangReceipt>();

        if (tableReceipts != null && tableReceipts.size() > 0) {
            for (HangReceipt hr : tableReceipts) {
                hangReceiptList.add(hr);
            }
        }

        ticketAdapter = new HangReceiptListAdapter(this, hangReceiptList);
        ticketList.setAdapter(ticketAdapter);

        int allSize = hangReceiptList.size();
        int defaultIndex = 0;

        // Among rows with the requested mark number, the one with the latest datetime wins, and on
        // a tie the earlier row is kept. For example, if rows 0 and 2 match and row 2 is newer,
        // defaultIndex becomes 2. With no match it stays 0.
        if (!markNO.equals("0")) {
            HangReceipt firstReceipt = null;
            for (int i = 0; i < allSize; i++) {
                HangReceipt hr = hangReceiptList.get(i);
                if (markNO.equals(hr.getMarkNO())) {
                    // 选择该桌号最新的一张挂单
                    if (firstReceipt == null) {
                        defaultIndex = i;
                        firstReceipt = hr;
                    } else {
                        if (firstReceipt.getDatetime().compareTo(hr.getDatetime()) < 0) {
                            defaultIndex = i;
                            firstReceipt = hr;
                        }
                    }
                }
            }
        }

        if (hangReceiptList != null && hangReceiptList.size() > 0) {
            // Clicking the default row runs onItemClick, which sets selectedReceipt and shows its
            // detail.
            ticketList.performItemClick(null, defaultIndex, 0);
        }

        //设置输入文字监听
        if (GlobalState.functionMode == 0) {
            // The search watcher is only attached when functionMode is 0.
            searchEt.addTextChangedListener(new HangReceiptSearchWatcher(this));
        }

        detailPluList.setOnChildClickListener(new HangReceiptChildClickListener(ActivityHangReceipt.this));
    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case RC_SELECT_PLU:
                if (resultCode == RESULT_OK) {
                    selectedProduct = (Product) data.getSerializableExtra("selectProduct");

                    // groupPos and childPos must still address the product the selection screen
                    // was opened for.
                    Product srcProduct = sameIdReceipts.get(groupPos).getProducts().get(childPos);

                    if (GlobalState.functionMode == 0) {
                        //针对单机模式
                        if (selectedProduct.getQty().compareTo(BigDecimal.ZERO) == 0) {
                            //退0数量删除
                            deleteProductNoAuth(groupPos, childPos, false);
                        } else {
                            // Acts when the quantity differs or the flags differ, with two null
                            // flags counting as equal.
                            if (selectedProduct.getQty().compareTo(srcProduct.getQty()) != 0 || !(selectedProduct.getFlag() == null ? srcProduct.getFlag() == null : selectedProduct.getFlag().equals(srcProduct.getFlag()))) {
                                //数量或者菜品标记有变动
                                sameIdReceipts.get(groupPos).getProducts().set(childPos, selectedProduct);
                                //更新数据库
                                HangOrderItemDao.getInstance().updateItems(selectedReceipt);

                                //刷新下不同挂单可能优惠不同
                                showDetail(selectedReceipt);

                                // Only quantity changes send an item status; a change to the flag
                                // alone does not.
                                if (selectedProduct.getQty().compareTo(srcProduct.getQty()) != 0) {
                                    Product hp = sameIdReceipts.get(groupPos).getProducts().get(childPos);
                                    //发送商品变更状态
                                    HangManager.sendProductStatus(selectedReceipt, hp, 2);
                                }
                            }
                        }
                    } else if (GlobalState.functionMode == 1) {
                        //客户端模式

                        if (selectedProduct.getQty().compareTo(srcProduct.getQty()) != 0) {
                            //菜品数量有变
                            showDefaultLoading();
                            SocketHangItemChange hangItemChange1 = new SocketHangItemChange();
                            hangItemChange1.setHangOrderUid(selectedProduct.getHangReceiptUid());
                            hangItemChange1.setHangOrderItemUid(selectedProduct.getHangItemUid());
                            hangItemChange1.setDiscount(DecimalUtil.HUNDRED);

                            // Scales the returned amount by the new quantity over the original
                            // quantity, rounded half-even to 5 decimals. For example, amount 12,
                            // new quantity 3 and original quantity 2 give 18.00000. The original
                            // quantity must be non-zero.
                            BigDecimal eachPrice = selectedProduct.getAmount().multiply(selectedProduct.getQty()).divide(srcProduct.getQty(), 5, BigDecimal.ROUND_HALF_EVEN);

                            hangItemChange1.setPrice(eachPrice);
                            hangItemChange1.setQuantity(selectedProduct.getQty());

                            HangItemChange hangItemChange = new HangItemChange();
                            List<SocketHangItemChange> socketHangItemChanges = new ArrayList<>(1);
                            socketHangItemChanges.add(hangItemChange1);
                            hangItemChange.setSocketHangItemChanges(socketHangItemChanges);

                            HangClient.enqueue(hangItemChange);
                        }

                        // A null source flag is treated as 0 so the comparison below can run; the
                        // returned product's flag must be non-null.
                        if (srcProduct.getFlag() == null) {
                            srcProduct.setFlag(0);
                        }

                        if (!selectedProduct.getFlag().equals(srcProduct.getFlag())) {
                            //菜品Flag有变
                            showDefaultLoading();
                            SocketHangServing hangServing1 = new SocketHangServing();
                            hangServing1.setHangOrderUid(selectedProduct.getHangReceiptUid());
                            hangServing1.setHangOrderItemUid(selectedProduct.getHangItemUid());
                            // The serving flag is sent as 1 whatever the returned flag value is.
                            hangServing1.setFlag(1);
                            hangServing1.setServingTime(TimeUtil.getDateTimeStr());

                            HangServing hangServing = new HangServing();
                            List<SocketHangServing> socketHangServings = new ArrayList<>(1);
                            socketHangServings.add(hangServing1);
                            hangServing.setSocketHangServings(socketHangServings);

                            HangClient.enqueue(hangServing);
                        }
                    }
                }
                break;
            case RC_DELETE_HANG:
                // This branch acts only on RESULT_CANCELED from the warning screen.
                if (resultCode == RESULT_CANCELED) {

                    if (GlobalState.functionMode == 0) {
                        // The whole group is merged into one receipt and printed with status 1
                        // before the selected receipt is removed.
                        HangReceipt postHangReceipt = HangManager.mergeReceipts(sameIdReceipts);
                        postHangReceipt.setStatus(1);
                        //删除订单
                        HangManager.sendReceiptToPrinters(postHangReceipt, false, false);


                        List<HangReceipt> delReceipts = new ArrayList<>();
                        delReceipts.add(selectedReceipt);
                        //更新数据
                        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                            HangManager.removeSameIdReceipts(delReceipts);
                        } else {
                            HangManager.removeReceipts(delReceipts, true);
                        }

                        // Also deletes the stored receipts sharing the selected receipt's group
                        // id.
                        HangReceiptTable.getInstance().deleteHangReceiptBySameId(selectedReceipt);
                        //删除数据
                        hangReceiptList.remove(selectedReceipt);


                        ticketAdapter.notifyDataSetChanged();
                        //更新当前选中例
                        if (hangReceiptList.size() == 0) {
                            //清除详情
                            showDetail(null);

                        } else {
                            ticketList.performItemClick(null, 0, 0);
                        }

                        // Refreshes tableReceipts; hangReceiptList was already updated by hand
                        // above.
                        loadHangReceipts();
                    } else if (GlobalState.functionMode == 1) {
                        //客户端模式

                        showDefaultLoading();
                        HangOrderDel hangOrderDel = new HangOrderDel();
                        List<Long> receiptUids = new ArrayList<>(1);
                        // Client mode sends the group id, not the receipt uid, in the delete list.
                        receiptUids.add(selectedReceipt.getSameId());
                        hangOrderDel.setDeleteReceiptUids(receiptUids);
                        HangClient.enqueue(hangOrderDel);
                    }
                }
                break;
            case RC_COMFIRM:
                // The permission counts as granted only with result code 125 and a requestAuthor
                // extra equal to the requested id.
                if (resultCode != 125 || data.getLongExtra("requestAuthor", -1) != 1383290484018525230L) {
                    break;
                }
                // 权限确认成功

                if (authPending) {
                    //权限确认后继续删除商品
                    deleteProduct(pendingGroupPos, pendingChildPos, pendingIsRight, true);
                    break;
                }

                // A permission request from the delete button repeats the button's selection check
                // and opens the delete warning.
                if (GlobalState.functionMode != 1) {
                    if (hangReceiptList != null && hangReceiptList.size() > 0 && selectedReceipt != null) {
                        //出现删除提示

                        Intent intent1 = new Intent(this, ActivityWarning.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("msg", getString(R.string.comfirm_del_hang));
                        intent1.putExtras(bundle);
                        startActivityForResult(intent1, RC_DELETE_HANG);
                    } else {
                        sendSimpleCommand(R.string.not_select_hang);
                    }
                } else {
                    sendSimpleCommand(R.string.client_can_not_mdf_hang);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                // Result codes tell the caller what was chosen: 126 for return or back, 9528 for
                // table mode, 9527 for add and 125 for get.
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            case R.id.table_mode_btn:
                setResult(9528);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
            case R.id.del_btn:
                DebugLog.logDebug("AAAAAA del_btn");
                // Same permission check as deleteProduct, but authPending is false so a granted
                // result leads to the receipt warning.
                if (!GlobalState.cashierData.getLoginCashier().hasAuth(1383290484018525230L)) {
                    Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                    authPending = false;
                    intent.putExtra("requestAuthor", 1383290484018525230L);
                    startActivityForResult(intent, RC_COMFIRM);
                    overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    break;
                }
                if (hangReceiptList != null && hangReceiptList.size() > 0 && selectedReceipt != null) {
                    Intent intent = new Intent(this, ActivityWarning.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("msg", getString(R.string.comfirm_del_hang));
                    intent.putExtras(bundle);
                    startActivityForResult(intent, RC_DELETE_HANG);
                } else {
                    sendSimpleCommand(R.string.not_select_hang);
                }

                break;
            case R.id.preprint_btn:
                DebugLog.logDebug("AAAAA preprint_btn");
                if (hangReceiptList != null && hangReceiptList.size() > 0 && selectedReceipt != null) {
                    // Presses within 2000 ms of the last preprint are ignored.
                    if (System.currentTimeMillis() - lastPreprintTime < 2000) {
                        break;
                    }

                    // The group is merged into one receipt and equal lines are combined before
                    // printing with the second argument true; deletions pass false.
                    HangReceipt postHangReceipt = HangManager.mergeReceipts(sameIdReceipts);

                    //合并产品
                    postHangReceipt.setProducts(mergeProducts(postHangReceipt.getProducts()));

                    HangManager.sendReceiptToPrinters(postHangReceipt, true, false);
                    lastPreprintTime = System.currentTimeMillis();
                } else {
                    sendSimpleCommand(R.string.not_select_hang);
                }
                break;
            case R.id.add_btn:
                if (hangReceiptList != null && hangReceiptList.size() > 0 && selectedReceipt != null) {
                    // 直接将订单对象保存到内存中
                    DebugLog.logDebug("add markNO = " + selectedReceipt.getMarkNO());
                    long currentPOS = System.currentTimeMillis();
                    // Add hands over only the selected receipt, not its whole group.
                    AppState.posSession.hangReceipt = selectedReceipt;

                    setResult(9527);
                    exitActivity(0);
                    DebugLog.logDebug("ZZZZZ time = " + (System.currentTimeMillis() - currentPOS));
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                } else {
                    sendSimpleCommand(R.string.not_select_hang_can_not_add);
                }
                break;
            case R.id.get_btn:
                DebugLog.logDebug("AAAAAA hange_btn");
                if (hangReceiptList != null && hangReceiptList.size() > 0 && selectedReceipt != null) {
                    long currentPOS = System.currentTimeMillis();
                    // Get hands over the group merged into a single receipt.
                    HangReceipt getHangReceipt = HangManager.mergeReceipts(sameIdReceipts);

                    // 直接将订单对象保存到内存中
                    AppState.posSession.hangReceipts = new ArrayList<>();
                    AppState.posSession.hangReceipts.add(getHangReceipt);
                    setResult(125);
                    exitActivity(0);
                    DebugLog.logDebug("PPPPPP time = " + (System.currentTimeMillis() - currentPOS));
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                } else {
                    sendSimpleCommand(R.string.not_select_hang);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 选择订单列表对应的某张挂单
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
        if (hangReceiptList != null && hangReceiptList.size() > 0) {
            // Clicking the already selected receipt does nothing; code that wants a refresh clears
            // selectedReceipt first.
            if (selectedReceipt == null || hangReceiptList.get(position).getUid() != selectedReceipt.getUid()) {
                selectedReceipt = hangReceiptList.get(position);
                DebugLog.logDebug("XXXXX selectHangReceipt.sameId = " + selectedReceipt.getSameId());
                ticketAdapter.setSelectedPosition(position);
                //显示当前挂单的详情
                showDetail(selectedReceipt);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back behaves like the return button: result 126 and the same exit animation.
            case KeyEvent.KEYCODE_BACK:
                setResult(126);
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                // Pending messages are dropped before release so nothing queued reaches the
                // finishing activity; exceptions are only printed.
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Matches the registration in initContent.
        unregisterReceiver(this.hangReceiver);
        this.hangReceiver = null;
    }
}
