/*
 * Runs the point-of-sale main screen. The current sale lives in the shared AppState.posSession,
 * and switchMode moves the screen between sale modes 0 to 6, rebuilding labels, the list adapter
 * and the two bottom buttons each time. Products found by scanner, category grid or search go
 * through ProductDao queries and then take one of three routes: they are added to the session, a
 * selection list opens when several match, or an input screen opens and its answer returns in
 * onActivityResult, keyed by request and result code. Bus subscribers pass background events to
 * the WeakActivityHandler or call showResults, which copies recalculated lines into the list.
 * GlobalState.functionMode is read again on every refresh to decide which buttons, menu entries
 * and labels appear.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.hangreceipt.ActivityHangReceipt;
import cn.valririo.www.activity.hangreceipt.ActivityHangReceiptPOP;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.activity.hys.ActivityCustomerPayQrcode;
import cn.valririo.www.activity.hys.ActivityHysMain;
import cn.valririo.www.activity.hys.ActivityHysNoPOP;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.loginout.ActivityHandover;
import cn.valririo.www.activity.loginout.ActivityWelcome;
import cn.valririo.www.activity.product.ActivityProductCheckInput;
import cn.valririo.www.activity.product.ActivityProductFlowInput;
import cn.valririo.www.activity.product.ActivityProductRequest;
import cn.valririo.www.activity.product.CurrentPriceActivity;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.adapter.CheckSaleAdapter;
import cn.valririo.www.adapter.ProductListAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.database.ClearCheckDao;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.FlowRequestTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.database.SyncDao;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.hardware.receipt.NullReceipt;
import cn.valririo.www.hardware.usbprinter.UsbPrinterRegistry;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.AuthService;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.InputEvent;
import cn.valririo.www.otto.PresentationEvent;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SettingEvevt;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.promotion.DiscountCalculator;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.receiver.HangTicketReceiver;
import cn.valririo.www.service.bean.SalesData;
import cn.valririo.www.service.bean.SdkShowData;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.ShowDataClient;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import com.bramevan.gpio.GpioManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class ActivityMain extends BaseActivity {
    /**
     * Time of the last touch, set by onUserInteraction and onResume. Under functionMode 4 it is
     * paired with timeoutMs for the msgTimeout message sent from onResume.
     */
    long lastTouchTime = 0;
    /**
     * Inactivity limit in milliseconds, filled by loadTimeout. Zero means onResume sends no
     * msgTimeout message at all.
     */
    int timeoutMs = 0;
    /**
     * Created in initContent around the handler. It is registered for the hang-ticket broadcast in
     * onResume and unregistered in onPause, so it only receives while the screen is in front.
     */
    private HangTicketReceiver hangTicketReceiver;
    /**
     * Only created and registered when the company setting matches a fixed code and a display
     * callback exists. recycle unregisters it under the same condition.
     */
    private BroadcastReceiver screenOnReceiver;
    /**
     * The what-codes below are posted to the handler by the bus subscribers, so the real work for
     * flow, web-order, scanner, init and timeout events runs on the handler's looper rather than
     * on the posting thread.
     */
    private final int msgFlowComing = 1001;
    private final int msgWebOrder = 1002;
    private final int msgScannerRead = 1003;
    private final int msgInitOk = 1004;
    private final int msgTimeout = 1005;
    /**
     * Built with the handler in initContent. It fetches product stock when stock-taking opens,
     * sends stock-taking records from submitStockTaking, and sends product requests from the
     * request-submit result.
     */
    ProductApi stockTakingPresenter;
    /**
     * Built with the handler in initContent. It is used for the direct handover path in the
     * request 6 result.
     */
    private AuthService handoverPresenter;
    private LinearLayout saleStateLl;
    GifImageView netStateGif;
    LinearLayout popAllFunLl;
    private TextView paopaoNumTv;
    private RelativeLayout modeRl;
    private TextView modeTv;
    private ImageView modeExitBtn;
    private LinearLayout btnLl;
    private RelativeLayout msgRl;
    private TextView msgNumTv;
    private RelativeLayout webOrderRl;
    private ImageView btnSearch;
    private TextView cntStrTv;
    private TextView amountStrTv;
    private TextView hintTv;
    private View hintDv;
    private ListView saleList;
    private TextView clearBtn;
    private TextView hangBtn;
    private View divider;
    private LinearLayout memberLl;
    private LinearLayout moneyLl;
    private ImageView memberImg;
    TextView memberUserTv;
    TextView memberCardTv;
    EditText inputEt;
    private TextView summaryTv;
    private TextView amountShowTv;
    private TextView symbolTv;
    private LinearLayout contentLl;
    private ProductListAdapter saleAdapter;
    private CheckSaleAdapter checkAdapter;
    private View spaceView;
    /**
     * Decides what a single scanner hit does in the selling modes: the value "scan_sale" adds the
     * product at once, and any other value opens the detail screen with the quantity already in
     * the cart. onResume reloads it from settings.
     */
    private String scanMode = "scan_sale";
    ConfirmDialogFragment warningDialog;
    TextView amountTv;
    /**
     * Count of enabled products, recounted on each onResume. It is the denominator of the "checked
     * n/total" summary in stock-taking mode.
     */
    private long totalCheckCount = 0;
    WeakActivityHandler handler;
    int shownNetState = -1;
    /**
     * The category grid and the search fragment share content_ll. Only one is shown at a time, and
     * currentMode records which one.
     */
    SaleGridFragment sellingFragment;
    SearchFragment searchFragment;
    /**
     * True from the moment initContent restores a saved cart until bindViews has replayed the
     * saved mode. While true, the login toast and the fresh fragment transaction are skipped.
     */
    private boolean restoring = false;
    StringBuffer keyBuffer = new StringBuffer(20);
    /**
     * 0 means the sale grid is shown and 1 means the search fragment is shown. Only showFragment
     * and the restore path change it, and onSaveInstanceState saves it.
     */
    int currentMode = 0;
    /**
     * The mode switchMode last applied, used to ignore repeated calls. It starts at 0, so a first
     * switchMode(0) does nothing and the mode-0 adapter from initSaleList stays in place.
     */
    private int lastMode = 0;
    /**
     * The last seen sellingFragment.isComboFlow() value. switchMode reinitialises the category
     * grid only when this differs from the fragment's current answer.
     */
    private boolean comboFlowCache = false;
    /**
     * Amount carried from a 13-digit scale barcode, already divided by DecimalUtil.HUNDRED. It is
     * null when the next product should be added with quantity one. addScaledProduct uses it up,
     * and every path that opens a fresh selection list from a plain lookup sets it to null first.
     */
    private BigDecimal pendingQty;
    /**
     * Holds the plClear argument of the last submitStockTaking call, so later handling knows
     * whether that submission was a clear.
     */
    boolean stockTakingFlag = false;
    /**
     * Static, so it outlives a recreated activity. switchMode compares it with the clock to decide
     * whether stock is fetched again when stock-taking opens.
     */
    static long lastRefreshTime = 0;
    /**
     * False between onPause and the end of onResume. While false, showOnPresentation starts no
     * customer-display thread.
     */
    boolean resumed = true;
    private int savedState = -1;
    private boolean focusInitialized = false;
    private final int defaultKeyStyle = 8;
    private int topOffsetDp = 52;

    /**
     * Handles a grid tap in the selling modes 0, 1, 2 and 6. It looks up enabled products in the
     * category at sellingFragment.lastCtgPosition. A show barcode ending in "-" is treated as a
     * prefix, so "A12-" matches "A12-1" and "A12-RED" through LIKE "A12-%", while any other code
     * must match exactly. One hit opens the detail screen (request 124) with quantity "1" and the
     * tapped position. Several hits open the selection list (request 103), whose pick reopens the
     * detail screen. No hit shows the not-exist message.
     */
    private void openProductDetail(Product plu, int sellPosition) {
        String code = plu.getShowBarcode();
        ProductDao pos = ProductDao.getInstance();
        List<SdkProduct> findPlus;
        // The category index must point at a valid entry of AppState.sdkCategoryOptions, because
        // get throws when the grid has no category at that position.
        long uid = AppState.sdkCategoryOptions.get(sellingFragment.lastCtgPosition).getSdkCategory().getUid();
        if (code.endsWith("-")) {
            findPlus = pos.queryProducts("barcode like ? AND enable=? AND categoryUid=?", new String[]{code + "%", "1", uid + ""});
        } else {
            findPlus = pos.queryProducts("barcode = ? AND enable=? AND categoryUid=?", new String[]{code, "1", uid + ""});
        }
        if (findPlus.size() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", sellPosition);
            // The barcode passed on is the tapped product's own barcode, not the one found by the
            // query. Both are the same whenever exactly one product matched.
            bundle.putString("barcode", plu.getSdkProduct().getBarcode());
            bundle.putString("qty", "1");
            Intent intent = new Intent();
            intent.setClass(selfActivity, ActivityProductDetail.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 124);
            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
        } else if (findPlus.size() > 1) {
            // Cleared so a scale amount left from an earlier scan cannot ride along with the
            // product picked from the list.
            pendingQty = null;
            Intent intent = new Intent(this, ActivityProductSelect.class);
            intent.putExtra("position", sellPosition);
            intent.putExtra("barcode", code);
            intent.putExtra("searchPLUs", (Serializable) findPlus);
            startActivityForResult(intent, 103);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else {
            sendSimpleCommand(R.string.product_not_exist);
        }
    }

    /**
     * Resolves a product for the stock-check input used in mode 3. selectFromCategory limits the
     * lookup to the current grid category, which is what a grid tap passes; the scanner path
     * passes false and searches all enabled products. The prefix rule for codes ending in "-" is
     * the same as in openProductDetail. One hit goes to goCheckInput (request 12302). Several open
     * the selection list (request 102), whose pick in mode 3 runs searchByBarcodeExact. No hit
     * shows the not-exist message.
     */
    void pickProductForSale(Product plu, boolean selectFromCategory) {
        String code = plu.getShowBarcode();
        ProductDao pos = ProductDao.getInstance();
        List<SdkProduct> findPlus;
        long uid = AppState.sdkCategoryOptions.get(sellingFragment.lastCtgPosition).getSdkCategory().getUid();
        if (code.endsWith("-")) {
            if (selectFromCategory) {
                findPlus = pos.queryProducts("barcode like ? AND enable=? AND categoryUid=?", new String[]{code + "%", "1", uid + ""});
            } else {
                findPlus = pos.queryProducts("barcode like ? AND enable=?", new String[]{code + "%", "1"});
            }
        } else if (selectFromCategory) {
            findPlus = pos.queryProducts("barcode = ? AND enable=? AND categoryUid=?", new String[]{code, "1", uid + ""});
        } else {
            findPlus = pos.queryProducts("barcode = ? AND enable=?", new String[]{code, "1"});
        }
        if (findPlus.size() == 1) {
            goCheckInput(findPlus.get(0));
        } else if (findPlus.size() > 1) {
            pendingQty = null;
            Intent intent = new Intent(this, ActivityProductSelect.class);
            intent.putExtra("barcode", code);
            intent.putExtra("searchPLUs", (Serializable) findPlus);
            startActivityForResult(intent, 102);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else {
            sendSimpleCommand(R.string.product_not_exist);
        }
    }

    /**
     * Turns the checked products into one SdkStockTaking for the logged-in cashier and hands it to
     * stockTakingPresenter, with one item per product. An empty list sends nothing but still
     * records stockTakingFlag. Each Product is changed as a side effect: its qty becomes the
     * submitted new stock, and outside a clear it takes the name and uid of the base unit. For
     * example, a non-clearing submit in functionMode 0 of a product whose base-unit quantity is 12
     * sends new stock 12.
     */
    private void submitStockTaking(List<Product> checkProducts, boolean plClear) {
        stockTakingFlag = plClear;
        if (checkProducts.size() > 0) {
            SdkStockTaking sdkStockTaking = new SdkStockTaking();
            sdkStockTaking.setCashierUid(GlobalState.cashierData.getLoginCashier().getUid());
            List<SdkStockTakingItem> items = new ArrayList<>();
            for (Product product : checkProducts) {
                SdkStockTakingItem item = new SdkStockTakingItem();
                item.setProductUid(product.getSdkProduct().getUid());
                Integer flag = product.getFlag();
                // Default new stock. Only the condition below replaces it with the counted
                // base-unit quantity.
                BigDecimal qty = DecimalUtil.HUNDRED;
                // New stock stays at DecimalUtil.HUNDRED when clearing. Outside clearing it also
                // stays there when functionMode is 4 and the product already carries the -993684
                // flag. Every other product sends its base-unit quantity.
                if (!plClear && (GlobalState.functionMode != 4 || flag == null || flag.intValue() != Product.FLAG_STOCK_RESET)) {
                    qty = product.getBaseUnitQty();
                    List<SdkProductUnit> units = product.getSdkProduct().getSdkProductUnits();
                    // Only the first unit flagged as base is copied onto the product. If none is
                    // flagged, the product keeps its earlier unit name and uid.
                    for (SdkProductUnit unit : units) {
                        if (unit.isBase()) {
                            SyncProductUnit syncProductUnit = unit.getSyncProductUnit();
                            product.setProductUnitName(syncProductUnit.getName());
                            product.setProductUnitUid(syncProductUnit.getUid());
                            break;
                        }
                    }
                }
                if (plClear) {
                    // Clearing marks each product with -993684, so a later non-clearing submit
                    // under functionMode 4 keeps the DecimalUtil.HUNDRED value for it.
                    product.setFlag(Product.FLAG_STOCK_RESET);
                }
                // Writing qty back keeps the product in the list showing the value that was
                // actually sent.
                product.setQty(qty);
                item.setNewStock(qty);
                if (GlobalState.functionMode == 4) {
                    item.setRemark("系统沽清");
                }
                items.add(item);
            }
            sdkStockTaking.setSdkStockTakingItems(items);
            // The remark is set on the whole record as well as on each item, and only when
            // functionMode is 4.
            if (GlobalState.functionMode == 4) {
                sdkStockTaking.setRemark("系统沽清");
            }
            // The presenter was built with the handler, so the server answer comes back as a
            // handler message, not as a return value here.
            stockTakingPresenter.addStocktaking(sdkStockTaking);
        }
    }

    /**
     * Tracks whether the all-functions menu is open. toggleAllFuns flips it, and the back key
     * closes the menu while it is true.
     */
    boolean allFunsShown = false;
    Animation slideInAnim;
    Animation slideOutAnim;

    {
        slideInAnim = createSlideAnimation(true);
        slideOutAnim = createSlideAnimation(false);
    }

    /**
     * Builds a 100 ms vertical slide. isHide true moves up by popAllFunHeight and false moves down
     * by it. For example, with a height of 300 px the hide animation goes from 0 to -300. The
     * FunsAnimationListener receives this activity.
     */
    private TranslateAnimation createSlideAnimation(boolean isHide) {
        TranslateAnimation anim = new TranslateAnimation(0, 0, 0, isHide ? -popAllFunHeight : popAllFunHeight);
        anim.setDuration(100);
        anim.setAnimationListener(new FunsAnimationListener(this));
        return anim;
    }

    private int popAllFunHeight = 0;

    /**
     * Shows or hides the menu by its top margin rather than its visibility. When the menu is
     * shown, the margin becomes -popAllFunHeight and only the bottom strip stays on screen; when
     * it is hidden, the margin returns to 0. For example, a 400 px menu at screenScale 1.5 gives a
     * height of 400 - 108 = 292, so hiding sets the margin to -292 and leaves 108 px visible.
     */
    final void toggleAllFuns(View view) {
        DebugLog.logDebug("2222 isAllFunsShown = " + allFunsShown);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = allFunsShown ? -popAllFunHeight : 0;
        view.requestLayout();
        allFunsShown = !allFunsShown;
    }

    /**
     * Opens the warning screen, using step as the request code so onActivityResult can tell which
     * question was answered. Step 6 switches to the two-button layout with handover on the left
     * and cancel on the right. A left answer, result 0, starts the handover flow. Step 7 is the
     * confirm-clear question.
     */
    void showWarning(int step, String msg) {
        Intent intent = new Intent(this, ActivityWarning.class);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        if (step == 6) {
            bundle.putInt("show_type", 2);
            bundle.putString("left_action", getString(R.string.popmenu_handover));
            bundle.putString("right_action", getString(R.string.btn_cancel));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, step);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);

    }

    /**
     * Handles a grid tap in modes 4 and 5. The lookup rule matches pickProductForSale. On a single
     * hit it opens the flow input screen (request 12303). The resultCode extra is 12303 in mode 4
     * and 12304 otherwise. The quantity is the sum over all cart lines that Product.equals treats
     * as the same product, and the position is the last such line. For example, lines of 2 and 3
     * of that product pass qty "5" and the index of the second line. With no match, the qty extra
     * is left out and the position is -1.
     */
    void pickProductForFlow(Product findPlu, boolean selectFromCategory) {
        String code = findPlu.getShowBarcode();
        DebugLog.logDebug("TTTTTT code = " + code);
        ProductDao pos = ProductDao.getInstance();
        List<SdkProduct> findPlus;
        long uid = AppState.sdkCategoryOptions.get(sellingFragment.lastCtgPosition).getSdkCategory().getUid();
        if (code.endsWith("-")) {
            if (selectFromCategory) {
                findPlus = pos.queryProducts("barcode like ? AND enable=? AND categoryUid=?", new String[]{code + "%", "1", uid + ""});
            } else {
                findPlus = pos.queryProducts("barcode like ? AND enable=?", new String[]{code + "%", "1"});
            }
        } else if (selectFromCategory) {
            findPlus = pos.queryProducts("barcode = ? AND enable=? AND categoryUid=?", new String[]{code, "1", uid + ""});
        } else {
            findPlus = pos.queryProducts("barcode = ? AND enable=?", new String[]{code, "1"});
        }
        if (findPlus.size() == 1) {

            Intent intent = new Intent(selfActivity, ActivityProductFlowInput.class);
            intent.putExtra("sdkProduct", (Serializable) findPlus.get(0));
            intent.putExtra("resultCode", AppState.posSession.saleMode == 4 ? 12303 : 12304);

            BigDecimal qty = BigDecimal.ZERO;
            // A zero-quantity Product is built only so Product.equals can compare it against the
            // cart lines.
            Product findPlu2 = new Product(findPlus.get(0), BigDecimal.ZERO);
            int index = -1;
            for (int i = 0; i < AppState.posSession.sellingData.selectedProducts.size(); i++) {
                Product product = AppState.posSession.sellingData.selectedProducts.get(i);
                if (product.equals(findPlu2)) {
                    qty = qty.add(product.getQty());
                    index = i;
                }
            }
            intent.putExtra("position", index);
            if (qty.compareTo(BigDecimal.ZERO) > 0) {
                intent.putExtra("qty", DecimalUtil.toStringOrZero(qty));
            }
            startActivityForResult(intent, 12303);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else if (findPlus.size() > 1) {
            pendingQty = null;
            Intent intent = new Intent(this, ActivityProductSelect.class);
            intent.putExtra("barcode", code);
            intent.putExtra("searchPLUs", (Serializable) findPlus);
            startActivityForResult(intent, 102);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else {
            sendSimpleCommand(R.string.product_not_exist);
        }
    }

    /**
     * Applies a sale mode to the whole screen. A mode equal to lastMode is ignored. saleMode is
     * stored first, because the adapters and refreshStateButtons read it. Modes 0, 2, 4, 5 and 6
     * rebuild a ProductListAdapter over resultPlus with the mode, and mode 3 installs a
     * CheckSaleAdapter. Mode 1 has no branch here, so switching to it keeps the current list and
     * labels and only updates the fragment, lastMode and the buttons.
     */
    final void switchMode(int mode) {
        DebugLog.logDebug("AAAAAA mode = " + mode);
        DebugLog.logDebug("AAAAAA lastMode = " + lastMode);
        if (lastMode == mode) {
            return;
        }
        AppState.posSession.saleMode = mode;
        // The category grid is rebuilt only when the fragment's combo-flow answer changed since
        // the last switch. The cached value is updated right after so the next switch compares
        // against it.
        if (comboFlowCache != sellingFragment.isComboFlow()) {
            sellingFragment.initCategoryGrid();
            comboFlowCache = sellingFragment.isComboFlow();
        }
        if (mode == 2) {
            // Return mode hides the bottom button row and the function menu and shows the mode
            // banner. It keeps the member area and the amount, because a return still has a
            // customer and a total.
            btnLl.setVisibility(View.GONE);
            modeTv.setText(getString(R.string.mode_return));
            modeRl.setVisibility(View.VISIBLE);
            popAllFunLl.setVisibility(View.GONE);
            summaryTv.setVisibility(View.GONE);
            memberLl.setVisibility(View.VISIBLE);
            cntStrTv.setText(getString(R.string.main_cnt));
            amountStrTv.setText(getString(R.string.main_amount));
            amountShowTv.setText("退款");
            spaceView.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            amountTv.setVisibility(View.VISIBLE);
            saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, 2);
            saleList.setAdapter(saleAdapter);
        } else if (mode == 3) {
            btnLl.setVisibility(View.GONE);
            String alreadyCheck;
            String alreadyCheckZero;
            if (GlobalState.functionMode == 4) {
                modeTv.setText(getString(R.string.mode_check_zero));
                alreadyCheck = getString(R.string.already_checked_zero);
                alreadyCheckZero = getString(R.string.checked_zero_finish);
            } else {
                modeTv.setText(getString(R.string.mode_check));
                alreadyCheck = getString(R.string.already_checked);
                alreadyCheckZero = getString(R.string.checked_finish);
            }

            modeRl.setVisibility(View.VISIBLE);
            popAllFunLl.setVisibility(View.GONE);
            memberLl.setVisibility(View.GONE);
            summaryTv.setVisibility(View.VISIBLE);
            // The counter starts at zero here. showCheckData rewrites it with the real count when
            // check data arrives.
            summaryTv.setText(alreadyCheck + "0/" + totalCheckCount);

            cntStrTv.setText(getString(R.string.check_origal));
            if (GlobalState.functionMode == 4) {
                amountStrTv.setText(getString(R.string.preset));
            } else {
                amountStrTv.setText(getString(R.string.change));
            }

            amountShowTv.setText(alreadyCheckZero);
            spaceView.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            amountTv.setVisibility(View.GONE);
            // The check adapter takes the whole session, not one list, so it can read both the
            // cart lines and checkedProducts.
            checkAdapter = new CheckSaleAdapter(selfActivity, AppState.posSession);
            saleList.setAdapter(checkAdapter);
            // Stock-taking, flow and request modes always fall back to the category grid if the
            // search fragment was showing.
            if (searchFragment.isVisible()) {
                showFragment(0);
            }
            // Stock is fetched again only when more than 5 minutes (300000 ms) have passed since
            // lastRefreshTime. Within that window, functionMode 4 reloads the saved clear-check
            // rows from the local store instead.
            if (System.currentTimeMillis() - lastRefreshTime > 5 * 60 * 1000) {
                stockTakingPresenter.getProductsStock();
            } else if (GlobalState.functionMode == 4) {
                // Reuses the saved clear-check rows, so the list does not have to wait for the
                // server within the refresh window.
                AppState.posSession.checkedProducts = ClearCheckDao.getInstance().queryClearChecks(null, null);
                showCheckData();
            }
        } else if (mode == 4) {
            btnLl.setVisibility(View.GONE);
            modeTv.setText(getString(R.string.mode_flow_out));
            modeRl.setVisibility(View.VISIBLE);
            popAllFunLl.setVisibility(View.GONE);
            memberLl.setVisibility(View.GONE);
            summaryTv.setVisibility(View.VISIBLE);
            // Starts the summary at zero kinds and zero pieces. showFlowOrRequestData rewrites it
            // from the real lines.
            summaryTv.setText(getString(R.string.all_str) + "0" + getString(R.string.cnt_kuan) + "0" + getString(R.string.cnt_jian));

            cntStrTv.setText("");
            amountStrTv.setText(getString(R.string.main_cnt));
            amountShowTv.setText(getString(R.string.popmenu_flow_out));
            spaceView.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            amountTv.setVisibility(View.GONE);
            saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, 4);
            saleList.setAdapter(saleAdapter);
            if (searchFragment.isVisible()) {
                showFragment(0);
            }
        } else if (mode == 5) {
            btnLl.setVisibility(View.GONE);
            modeTv.setText(getString(R.string.mode_flow_request));
            modeRl.setVisibility(View.VISIBLE);
            popAllFunLl.setVisibility(View.GONE);
            memberLl.setVisibility(View.GONE);
            summaryTv.setVisibility(View.VISIBLE);
            summaryTv.setText(getString(R.string.all_str) + "0" + getString(R.string.cnt_kuan) + "0" + getString(R.string.cnt_jian));
            cntStrTv.setText("");
            amountStrTv.setText(getString(R.string.main_cnt));
            amountShowTv.setText(getString(R.string.request));
            spaceView.setVisibility(View.GONE);
            symbolTv.setVisibility(View.GONE);
            amountTv.setVisibility(View.GONE);
            saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, 5);
            saleList.setAdapter(saleAdapter);
            if (searchFragment.isVisible()) {
                showFragment(0);
            }
        } else if (mode == 6) {
            btnLl.setVisibility(View.GONE);
            // Add-to-hang mode keeps the member area and the amount, like selling, but hides the
            // normal button row behind the mode banner.
            modeTv.setText(getString(R.string.mode_hang_add));
            modeRl.setVisibility(View.VISIBLE);
            popAllFunLl.setVisibility(View.GONE);
            summaryTv.setVisibility(View.GONE);
            memberLl.setVisibility(View.VISIBLE);
            cntStrTv.setText(getString(R.string.main_cnt));
            amountStrTv.setText(getString(R.string.main_amount));
            amountShowTv.setText(getString(R.string.hang_add));
            spaceView.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            amountTv.setVisibility(View.VISIBLE);
            saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, 6);
            saleList.setAdapter(saleAdapter);
        } else if (mode == 0) {
            // Idle mode removes the banner and brings back the button row and the function menu.
            // The big button's label follows the same functionMode rule as refreshAmountShowText.
            modeTv.setText(getString(R.string.mode_sale));
            modeRl.setVisibility(View.GONE);
            btnLl.setVisibility(View.VISIBLE);
            popAllFunLl.setVisibility(View.VISIBLE);
            summaryTv.setVisibility(View.GONE);
            memberLl.setVisibility(View.VISIBLE);
            cntStrTv.setText(getString(R.string.main_cnt));
            amountStrTv.setText(getString(R.string.main_amount));
            if (GlobalState.functionMode == 1) {
                amountShowTv.setText(getString(R.string.item_hang));
            } else if (GlobalState.functionMode == 3 || GlobalState.functionMode == 4) {
                amountShowTv.setText(getString(R.string.bys_send));
            } else {
                amountShowTv.setText(getString(R.string.main_checkout));
            }
            spaceView.setVisibility(View.VISIBLE);
            symbolTv.setVisibility(View.VISIBLE);
            amountTv.setVisibility(View.VISIBLE);
            saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, 0);
            saleList.setAdapter(saleAdapter);
        }
        // The fragment is told the mode before lastMode is stored and the buttons are refreshed,
        // so the grid and the buttons agree on the new mode.
        sellingFragment.setMode(mode);
        lastMode = mode;
        refreshStateButtons();
    }

    /**
     * Moves the staged lines in stagedProducts into the visible list, then replaces stagedProducts
     * with an empty list so they are not added twice.
     */
    private void showFlowOrRequestData(int mode) {

        DebugLog.logDebug("DDDD showFlowOrRequestData RamStatic.sellingMrg.sallingData.tempResultPlus = " + AppState.posSession.sellingData.stagedProducts);

        AppState.posSession.sellingData.resultPlus.clear();
        AppState.posSession.sellingData.resultPlus.addAll(AppState.posSession.sellingData.stagedProducts);
        AppState.posSession.sellingData.stagedProducts = new LinkedList<>();
        saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, mode);
        saleList.setAdapter(saleAdapter);
        // Selecting the item count scrolls to the newest row.
        saleList.setSelection(saleAdapter.getCount());
        // 计算总价
        BigDecimal qty = BigDecimal.ZERO;
        BigDecimal total = BigDecimal.ZERO;
        // Totals use the purchase price, getBuyPrice, not the sell price. For example, lines of 2
        // × 3.50 and 1 × 10.00 give 2 kinds, 3 pieces and a total of 17.00.
        int productKind = AppState.posSession.sellingData.resultPlus.size();
        for (int i = 0; i < productKind; i++) {
            Product product = AppState.posSession.sellingData.resultPlus.get(i);
            qty = qty.add(product.getQty());
            BigDecimal price = product.getSdkProduct().getBuyPrice();
            total = total.add(product.getQty().multiply(price));
        }
        String summary = getString(R.string.all_str) + productKind + getString(R.string.cnt_kuan) + qty + getString(R.string.cnt_jian);

        summaryTv.setText(summary);
        String amountStr = DecimalUtil.toStringOrZero(total);
        amountTv.setText(amountStr);
        sellingFragment.refreshProducts();
    }

    /**
     * Collects every hung receipt that belongs with firstHangReceipt. When restaurant areas are
     * configured, the offline store must be ready, the lookup goes through sameIdMap by sameId,
     * and the method returns null after a message if the store is not ready. Without areas, it
     * scans GlobalState.hangReceipts for the same mark number, ignoring case. In both paths, a
     * missing customer on firstHangReceipt is filled from the first matching receipt that has one.
     * The map lookup can also return null when no entry exists.
     */
    private List<HangReceipt> findSameIdReceipts(HangReceipt firstHangReceipt) {
        DebugLog.logDebug("firstHangReceipt.getSameId = " + firstHangReceipt.getSameId());
        List<HangReceipt> sameIdReceipts;
        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            if (!GlobalState.isOfflineReady) {
                sendSimpleCommand(R.string.bys_only_support_markno);
                return null;
            }
            DebugLog.logDebug("ManagerComm.sameIdMap = " + GlobalState.sameIdMap);
            sameIdReceipts = GlobalState.sameIdMap.get(firstHangReceipt.getSameId());
            if (firstHangReceipt.getSdkCustomer() == null && sameIdReceipts != null) {
                for (HangReceipt sameIdReceipt : sameIdReceipts) {
                    if (sameIdReceipt.getSdkCustomer() != null) {
                        firstHangReceipt.setSdkCustomer(sameIdReceipt.getSdkCustomer());
                        break;
                    }
                }
            }
        } else {
            sameIdReceipts = new LinkedList<>();
            // Case-insensitive matching means marks such as "a12" and "A12" are treated as the
            // same hung sale.
            for (HangReceipt receipt : GlobalState.hangReceipts) {
                if (receipt.getMarkNO().equalsIgnoreCase(firstHangReceipt.getMarkNO())) {
                    sameIdReceipts.add(receipt);
                    if (firstHangReceipt.getSdkCustomer() == null && receipt.getSdkCustomer() != null) {
                        firstHangReceipt.setSdkCustomer(receipt.getSdkCustomer());
                    }
                }
            }
        }
        return sameIdReceipts;
    }

    private void initHandler() {
        // The handler gets both this activity and selfActivity. Every message posted in this class
        // is handled there.
        handler = new MainHandler(this, selfActivity);
    }

    /**
     * Maps the timeout option to milliseconds: 0 gives 1 min, 1 gives 3 min, 2 gives 5 min, 3
     * gives 10 min, 4 gives 0 (no timeout), and any other number gives 1 min. Integer.parseInt
     * throws NumberFormatException if the stored option is not numeric.
     */
    private void loadTimeout() {
        int timeout = Integer.parseInt(AppSettings.getTimeoutOption());
        switch (timeout) {
            case 0:
                timeoutMs = 60000;
                break;
            case 1:
                timeoutMs = 60000 * 3;
                break;
            case 2:
                timeoutMs = 60000 * 5;
                break;
            case 3:
                timeoutMs = 60000 * 10;
                break;
            case 4:
                timeoutMs = 0;
                break;
            default:
                timeoutMs = 60000;

        }
    }

    /**
     * Merges every receipt in posSession.hangReceipts into the current sale. Lines are
     * concatenated with their hang receipt and item uids set to 0, tables are concatenated, and
     * cnt is summed. A customer is kept only while every receipt that has one agrees. For example,
     * receipt A with customer X and cnt 2 plus receipt B with no customer and cnt 3 give customer
     * X and cnt 5, while B with customer Y gives no customer. A null or empty list changes
     * nothing, not even fromHangReceipt.
     */
    private void loadHangReceipts() {
        if (AppState.posSession.hangReceipts != null && AppState.posSession.hangReceipts.size() != 0) {
            AppState.posSession.fromHangReceipt = true;
            List<Product> plusList = new ArrayList<>();
            List<SdkRestaurantTable> tables = new ArrayList<>();
            SdkCustomer customer = null;
            boolean customerInequal = false;
            int cnt = 0;
            for (HangReceipt hangReceipt : AppState.posSession.hangReceipts) {
                List<Product> hangProducts = hangReceipt.getProducts();
                for (Product product : hangProducts) {
                    product.setHangReceiptUid(0);
                    product.setHangItemUid(0);
                }
                plusList.addAll(hangProducts);
                if (hangReceipt.getSdkRestaurantTables() != null) {
                    tables.addAll(hangReceipt.getSdkRestaurantTables());
                }

                // Once two different customers are seen, customerInequal stops further checks, so
                // a later receipt cannot bring a customer back.
                if (!customerInequal && hangReceipt.getSdkCustomer() != null) {
                    if (customer == null) {
                        customer = hangReceipt.getSdkCustomer();
                    } else if (!customer.equals(hangReceipt.getSdkCustomer())) { // 会员号不一致
                        customerInequal = true;
                        customer = null;
                    }
                }
                cnt += hangReceipt.getCnt();
            }

            // A single receipt keeps its own mark number. Several receipts get the fixed
            // merged-table label instead.
            if (AppState.posSession.hangReceipts.size() == 1) {
                AppState.posSession.sellingData.markNo = AppState.posSession.hangReceipts.get(0).getMarkNO();
            } else if (AppState.posSession.hangReceipts.size() > 1) {
                AppState.posSession.sellingData.markNo = "并桌";
            }

            AppState.posSession.sellingData.selectedProducts = plusList;
            AppState.posSession.sellingData.loginMember = customer;
            AppState.posSession.sellingData.cnt = cnt;
            AppState.posSession.sellingData.sdkRestaurantTables = tables;

            if (customer != null) {
                memberUserTv.setText(customer.getName() + "  NO." + customer.getNumber());
                memberCardTv.setText(getString(R.string.balance_str) + DecimalUtil.toStringOrZero(customer.getMoney()) + "  " + getString(R.string.point_str) + DecimalUtil.toStringOrZero(customer.getPoint()));

                // The labels first show the customer data stored with the receipt. Fresh customer
                // data is then requested, and its answer arrives through the handler.
                CustomerApi customerApi = new CustomerApi(handler);
                customerApi.getCustomer(customer.getNumber(), 0);

            } else {
                memberUserTv.setText("");
                memberCardTv.setText("");
            }

            // The discount is recalculated only when there are lines. The recalculated cart comes
            // back through showResults.
            if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                AppState.posSession.delayRecalculateDiscount();
            }
        }
    }

    /**
     * Clears the sent-data store and the login time before going to the clerk login screen with
     * from=1, then leaves this screen.
     */
    final void logout() {
        DatabaseManager.clearSentData();
        GlobalState.cashierData.setLoginDatetime("");
        Intent intent = new Intent(this, ActivityClerkLogin.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        exitActivity(0);
        GlobalState.showGuider = false;
    }

    /**
     * Called from showResults when the recalculated cart has lines. A cart that gains lines while
     * idle (mode 0) moves to mode 1 first. The method then shows the amount, rebuilds the list for
     * the current mode and scrolls to its end. It also pushes the amount to the LED when voice is
     * enabled, to the customer display thread and to the display broadcast, and returns focus to
     * the input field for the next scan.
     */
    private void refreshSaleAmount() {
        if (AppState.posSession.saleMode == 0) {
            switchMode(1);
        }
        String amountStr = DecimalUtil.toStringOrZero(AppState.posSession.sellingData.amount);
        amountTv.setText(amountStr);
        saleAdapter = new ProductListAdapter(this, AppState.posSession.sellingData.resultPlus, AppState.posSession.saleMode);
        saleList.setAdapter(saleAdapter);
        saleList.setSelection(saleAdapter.getCount());
        if (GlobalState.enableVoice) {
            GpioManager.ledShow(amountStr);
        }
        showOnPresentation(amountStr);
        sendBroadcast(new Intent("cn.valririo.www.display").putExtra("salesData", new SalesData(AppState.posSession.sellingData.loginMember, AppState.posSession.sellingData.amount, AppState.posSession.sellingData.discountResult.getBasketItemDiscounts())).putExtra("displayType", 0));
        inputEt.requestFocus();
        // Presentation events are posted only on API 17 or later, the level where Android's
        // secondary-display Presentation class appeared.
        if (Build.VERSION.SDK_INT >= 17) {
            BusProvider.getInstance().post(new PresentationEvent(0));
        }
    }

    final void refreshMsgNum() {
        // The unconfirmed-ticket badge is only updated when functionMode is 0; in other modes it
        // is left as it is.
        if (GlobalState.functionMode == 0) {
            // Counts sync records still unconfirmed. Counts below 10 are padded with spaces so a
            // single digit fills the badge: 7 shows " 7 " and 12 shows "12". A count of zero hides
            // the badge.
            int uncheckedNum = SyncDao.getInstance().querySyncs("confirmed=?", new String[]{"0"}).size();
            DebugLog.logDebug("XXXXXX111 uncheckedNum = " + uncheckedNum);
            if (uncheckedNum > 0) {
                if (uncheckedNum < 10) {
                    msgNumTv.setText(" " + uncheckedNum + " ");
                } else {
                    msgNumTv.setText(uncheckedNum + "");
                }
                msgNumTv.setVisibility(View.VISIBLE);
            } else {
                msgNumTv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Same badge rule as refreshMsgNum, applied to socket orders whose state is still 0. Outside
     * functionMode 0 the badge is left as it is.
     */
    final void refreshPaopaoNum() {
        if (GlobalState.functionMode == 0) {
            List<?> orders = SocketOrderStore.getInstance().findOrders("state=?", new String[]{"0"});
            int uncheckedNum = orders.size();
            DebugLog.logDebug("XXXXXX uncheckedNum = " + uncheckedNum);
            if (uncheckedNum > 0) {
                if (uncheckedNum < 10) {
                    paopaoNumTv.setText(" " + orders.size() + " ");
                } else {
                    paopaoNumTv.setText(orders.size() + "");
                }
                paopaoNumTv.setVisibility(View.VISIBLE);
            } else {
                paopaoNumTv.setVisibility(View.GONE);
            }
        }
    }

    private void bindNetStateClick() {
        netStateGif.setOnClickListener(new NetStateClickListener(this));
    }

    /**
     * Sets a right margin on contentLl so the width left after 288 px and two side paddings lines
     * up on a grid of margin px. The grid is 8 px on screens wider than 1900 px with screenScale
     * below 2, and 6 px otherwise. For example, at 1280 px the padding is 6.25 and the width is
     * 979.5, which is cut to 979; 979 % 6 = 1, and since 1 is below 3 the margin becomes 7. At
     * 1920 px with scale 1.5 the width is 1613 and 1613 % 8 = 5, so the margin is 5.
     */
    private void adjustLayoutMargin() {
        Point point = AppInfo.getScreenSize(this);
        int margin = 6;
        if (point.x > 1900 && GlobalState.screenScale < 2.0f) {
            margin = 8;
        }
        DebugLog.logDebug("saleStateLl.getWidth() = " + saleStateLl.getWidth());
        float sidePadding = 5.0f * point.x / 1024.0f;
        // The cast to int applies to the whole difference, so the fractional part of the padding
        // is dropped before the modulo.
        int diff = (int) (point.x - 288 - sidePadding * 2.0f) % margin;
        // A remainder under half the grid would leave too thin a margin, so a whole grid step is
        // added to it.
        if (diff < margin / 2) {
            diff += margin;
        }
        LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) contentLl.getLayoutParams();
        textLp.rightMargin = diff;
        contentLl.setLayoutParams(textLp);
    }

    /**
     * Sets the text, visibility and click listener of the two bottom buttons from functionMode and
     * saleMode. Modes with an empty cart get a label and a null listener, so tapping does nothing.
     * Mode 1 and non-empty modes 2 and 6 show the total quantity in the clear label, for example
     * "(5)". Input focus is returned to the scan field at the end of every path.
     */
    private void refreshStateButtons() {
        DebugLog.logDebug("JJJJJJ saleState = " + AppState.posSession.saleMode);
        // For functionMode 1, 3 and 4, idle and selling use their own button set. Modes 1 and 3
        // stop here; mode 4 continues so stock-taking can use the common branch.
        if (GlobalState.functionMode == 1 || GlobalState.functionMode == 3
                || GlobalState.functionMode == 4) {
            // Only idle and selling are handled in this branch. Under functionMode 1 or 3, any
            // other saleMode leaves the buttons as they were.
            if (AppState.posSession.saleMode == 0) {
                if (GlobalState.functionMode == 1) {
                    clearBtn.setText(getString(R.string.item_hang_get));
                } else {
                    clearBtn.setText(getString(R.string.no_product));
                }
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setOnClickListener(new HangTicketClickListener(this));
            } else if (AppState.posSession.saleMode == 1) {
                clearBtn.setText(getString(R.string.item_clear) + "(" + AppState.posSession.sellingData.totalQty + ")");
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setOnClickListener(new MainClearClickListener(this));
            }
            inputEt.requestFocus();
            if (GlobalState.functionMode != 4) {
                return;
            }
        }
        // Under functionMode 4, only stock-taking mode reaches the common button setup.
        if (GlobalState.functionMode == 4 && AppState.posSession.saleMode != 3) {
            return;
        }

        // Idle: the left button takes a hung sale and the right button opens the customer order QR
        // screen.
        if (AppState.posSession.saleMode == 0) {
            // 空闲状态
            DebugLog.logDebug("IIIIIIII STATE_IDLE");
            clearBtn.setText(getString(R.string.item_hang_get));
            hangBtn.setText(getString(R.string.customer_order));
            divider.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            hangBtn.setVisibility(View.VISIBLE);
            clearBtn.setOnClickListener(new HangReceiptClickListener(this));
            hangBtn.setOnClickListener(new QrCodeClickListener(this));
            DebugLog.logDebug("IIIIIIII STATE_IDLE");
        } else if (AppState.posSession.saleMode == 1) {
            DebugLog.logDebug("IIIIIIII STATE_ING");
            clearBtn.setText(getString(R.string.item_clear) + "(" + AppState.posSession.sellingData.totalQty + ")");
            hangBtn.setText(getString(R.string.item_hang));
            divider.setVisibility(View.VISIBLE);
            clearBtn.setVisibility(View.VISIBLE);
            hangBtn.setVisibility(View.VISIBLE);
            clearBtn.setOnClickListener(new MainClearButtonListener(this));
            hangBtn.setOnClickListener(new HangSaleClickListener(this));
        } else if (AppState.posSession.saleMode == 2) {
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                clearBtn.setText(getString(R.string.no_return_product));
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setOnClickListener(null);
            } else {
                clearBtn.setText(getString(R.string.item_clear) + "(" + AppState.posSession.sellingData.totalQty + ")");
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new MainClickListener(this));
            }
        } else if (AppState.posSession.saleMode == 3) {// 盘点模式
            if (AppState.posSession.checkedProducts.size() == 0) {// 未有盘点数据
                if (GlobalState.functionMode == 4)
                    clearBtn.setText(getString(R.string.no_check_zero_product));
                else
                    clearBtn.setText(getString(R.string.no_check_product));
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(null);
            } else {
                // Stock-taking with checked products: the left button clears the checks.
                clearBtn.setText(R.string.item_clear);
                hangBtn.setText(R.string.btn_all_recovery);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new CheckClearClickListener(this));
                // The restore-all button is shown only in zero-clearing mode (functionMode 4).
                if (GlobalState.functionMode == 4) {// 清零模式
                    divider.setVisibility(View.VISIBLE);
                    hangBtn.setVisibility(View.VISIBLE);
                    hangBtn.setOnClickListener(new MainRecoveryClickListener(this));
                } else {
                    divider.setVisibility(View.INVISIBLE);
                    hangBtn.setVisibility(View.GONE);
                }
            }
        } else if (AppState.posSession.saleMode == 4) {// 商品进出货
            // Flow, request and add-to-hang modes follow the same pattern: a disabled label while
            // the cart is empty, and a single clear button with its own listener once lines exist.
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                clearBtn.setText(getString(R.string.no_flow_product));
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(null);
            } else {
                clearBtn.setText(R.string.item_clear);
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new MainIoRetryClickListener(this));
            }
        } else if (AppState.posSession.saleMode == 5) {// 商品需求
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                clearBtn.setText(getString(R.string.no_request_product));
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(null);
            } else {
                clearBtn.setText(R.string.item_clear);
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new MainIoResetClickListener(this));
            }
        } else if (AppState.posSession.saleMode == 6) {
            if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                clearBtn.setText(getString(R.string.no_hang_add_product));
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(null);
            } else {
                clearBtn.setText(getString(R.string.item_clear) + "(" + AppState.posSession.sellingData.totalQty + ")");
                divider.setVisibility(View.INVISIBLE);
                hangBtn.setVisibility(View.GONE);
                clearBtn.setVisibility(View.VISIBLE);
                clearBtn.setOnClickListener(new MainIoCancelClickListener(this));
            }
        }
        inputEt.requestFocus();
    }

    private void initSaleList() {
        // The list starts in mode 0 over resultPlus. switchMode replaces the adapter whenever the
        // mode changes.
        saleList.setOnItemClickListener(new MainProductItemClickListener(this));
        saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.resultPlus, 0);
        saleList.setAdapter(saleAdapter);
    }

    /**
     * Called at start and again after a settings change, so visibility follows the current
     * functionMode.
     */
    private void initWebOrderButtons() {
        // Message and web-order entries are hidden for functionMode 1, 3 and 4. Their click
        // listeners below are set either way.
        if (GlobalState.functionMode == 1 || GlobalState.functionMode == 3
                || GlobalState.functionMode == 4) {
            msgRl.setVisibility(View.GONE);
            webOrderRl.setVisibility(View.GONE);
            msgNumTv.setVisibility(View.GONE);
            paopaoNumTv.setVisibility(View.GONE);
        } else {
            msgRl.setVisibility(View.VISIBLE);
            webOrderRl.setVisibility(View.VISIBLE);
            msgNumTv.setVisibility(View.VISIBLE);
            paopaoNumTv.setVisibility(View.VISIBLE);
        }
        msgRl.setOnClickListener(new MainProductFlowClickListener(this));
        webOrderRl.setOnClickListener(new MainWebOrderClickListener(this));
    }

    private void bindMemberClick() {
        memberLl.setOnClickListener(new MainCustomerLoginClickListener(this));
    }

    private void initInputEdit() {
        inputEt.setText("");
        // The watcher is added once here, and initInputEdit runs only from bindViews, so the field
        // never gets two watchers.
        inputEt.addTextChangedListener(new MainBarcodeInputWatcher(this));
    }

    /**
     * The big amount button reads as hang under functionMode 1, as send under 3 and 4, and as
     * checkout otherwise.
     */
    private void refreshAmountShowText() {
        if (GlobalState.functionMode == 1) {
            amountShowTv.setText(getString(R.string.item_hang));
        } else if (GlobalState.functionMode == 3 || GlobalState.functionMode == 4) {
            amountShowTv.setText(getString(R.string.bys_send));
        } else {
            amountShowTv.setText(getString(R.string.main_checkout));
        }
    }

    private void initMoneyLayout() {
        refreshAmountShowText();
        moneyLl.setOnClickListener(new CheckoutClickListener(this));
    }

    private void bindModeExit() {
        modeExitBtn.setOnClickListener(new PreActionCheckClickListener(this));
    }

    /**
     * Rebuilds the check list and scrolls to its end. It sets the summary to
     * checkedProducts.size()/totalCheckCount, for example "checked 4/120", with the zero-clearing
     * label under functionMode 4, then refreshes the buttons and the grid marks.
     */
    final void showCheckData() {
        checkAdapter = new CheckSaleAdapter(selfActivity, AppState.posSession);
        saleList.setAdapter(checkAdapter);
        saleList.setSelection(checkAdapter.getCount());
        String alreadyCheck = getString(R.string.already_checked);
        if (GlobalState.functionMode == 4) {
            alreadyCheck = getString(R.string.already_checked_zero);
        }
        summaryTv.setText(alreadyCheck + AppState.posSession.checkedProducts.size() + "/" + totalCheckCount);
        refreshStateButtons();
        sellingFragment.refreshProducts();
    }

    /**
     * Starts a new timer thread on every onResume. RefreshTimerRunnable receives this activity.
     */
    private void startTimer() {
        new Thread(new RefreshTimerRunnable(this)).start();
    }

    /**
     * Sets which entries of the all-functions menu are visible and attaches a listener to each. It
     * runs again after a settings change, so visibility follows the new functionMode. Listeners
     * are set even on hidden entries, and the settings entry and close button are always active.
     */
    private void bindPopAllFunButtons() {

        DebugLog.logDebug("popAllFunsLl = " + popAllFunLl.getWidth() + "x" + popAllFunLl.getHeight());
        LinearLayout exchangeLl = (LinearLayout) popAllFunLl.findViewById(R.id.exchange_ll);
        LinearLayout pluReturnLl = (LinearLayout) popAllFunLl.findViewById(R.id.plu_return_ll);
        LinearLayout openDrawnLl = (LinearLayout) popAllFunLl.findViewById(R.id.open_drawn_ll);
        LinearLayout delReceiptLl = (LinearLayout) popAllFunLl.findViewById(R.id.del_receipt_ll);
        LinearLayout addCustomerLl = (LinearLayout) popAllFunLl.findViewById(R.id.add_customer_ll);
        LinearLayout checkLl = (LinearLayout) popAllFunLl.findViewById(R.id.check_ll);
        LinearLayout flowLl = (LinearLayout) popAllFunLl.findViewById(R.id.flow_ll);
        LinearLayout requestLl = (LinearLayout) popAllFunLl.findViewById(R.id.request_ll);
        LinearLayout makeLl = (LinearLayout) popAllFunLl.findViewById(R.id.make_ll);
        LinearLayout settingLl = (LinearLayout) popAllFunLl.findViewById(R.id.setting_ll);
        ImageView closeIv = (ImageView) popAllFunLl.findViewById(R.id.close_iv);
        TextView checkTv = (TextView) checkLl.findViewById(R.id.menu_check_tv);

        // For functionMode 1, 3 and 4 the stock, customer and cash-drawer entries are hidden. Only
        // functionMode 4 keeps receipts and checking, with the checking entry relabelled for
        // zero-clearing.
        if (GlobalState.functionMode == 1 || GlobalState.functionMode == 3 || GlobalState.functionMode == 4) {
            pluReturnLl.setVisibility(View.GONE);
            openDrawnLl.setVisibility(View.GONE);
            addCustomerLl.setVisibility(View.GONE);
            flowLl.setVisibility(View.GONE);// 隐藏进出存按钮
            requestLl.setVisibility(View.GONE);// 隐藏需求按钮
            makeLl.setVisibility(View.GONE);
            if (GlobalState.functionMode != 4) {
                delReceiptLl.setVisibility(View.GONE);
                checkLl.setVisibility(View.GONE);

            } else {
                checkTv.setText(R.string.popmenu_check_zero);
                delReceiptLl.setVisibility(View.VISIBLE);
                checkLl.setVisibility(View.VISIBLE);
            }
        } else {
            checkTv.setText(R.string.popmenu_check);
            pluReturnLl.setVisibility(View.VISIBLE);
            openDrawnLl.setVisibility(View.VISIBLE);
            delReceiptLl.setVisibility(View.VISIBLE);
            addCustomerLl.setVisibility(View.VISIBLE);
            checkLl.setVisibility(View.VISIBLE);
            flowLl.setVisibility(View.VISIBLE);// 显示进出存按钮
            requestLl.setVisibility(View.VISIBLE);
            makeLl.setVisibility(View.VISIBLE);
        }
        exchangeLl.setOnClickListener(new HandoverClickListener(this));
        pluReturnLl.setOnClickListener(new ReturnClickListener(this));
        delReceiptLl.setOnClickListener(new ReceiptClickListener(this));
        openDrawnLl.setOnClickListener(new CashDrawerClickListener(this));
        addCustomerLl.setOnClickListener(new AddCustomerClickListener(this));
        checkLl.setOnClickListener(new LogoutClickListener(this));
        flowLl.setOnClickListener(new FunctionClickListener(this));
        requestLl.setOnClickListener(new ProductRequestClickListener(this));
        makeLl.setOnClickListener(new CashierActionClickListener(this));
        settingLl.setOnClickListener(new SettingClickListener(this));

        closeIv.setOnClickListener(new AllFunsToggleClickListener(this));
    }

    /**
     * Asks whether to add to an existing hung receipt with the same mark. The mark is kept in
     * pendingMarkNo while the question is open, the answer returns as request 8, and that handler
     * sets pendingMarkNo back to "0".
     */
    final void showMarkNoRepeat(String markNo) {
        Intent intent = new Intent(this, ActivityWarning.class);
        Bundle bundle = new Bundle();
        bundle.putString("msg", getString(R.string.markno_repeat));
        bundle.putInt("show_type", 2);
        bundle.putString("left_action", getString(R.string.hang_add));
        bundle.putString("right_action", getString(R.string.re_input));
        intent.putExtras(bundle);
        AppState.posSession.pendingMarkNo = markNo;
        startActivityForResult(intent, 8);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);

    }

    /**
     * Reads a 13-character scale barcode. Characters 2 to 6 are the product code, matched as a
     * barcode suffix through LIKE "%code", and characters 7 to 11 are the amount; the last
     * character is not read. For example, "2012345001508" looks up "%12345" and parses "00150",
     * which becomes 1.50 if DecimalUtil.HUNDRED holds 100. It returns true when a product was
     * added or a selection list was opened, and false for any other length, no match, a bad
     * number, a non-positive amount or a non-positive price.
     */
    private boolean handleScaleBarcode(String code) {
        if (code != null) {
            if (code.length() == 13) {// 13位称重条码
                String barcode = code.substring(2, 7);
                DebugLog.logDebug("realBarcode = " + barcode);
                List<SdkProduct> findPlus = ProductDao.getInstance().queryProducts("barcode like ? AND enable=?", new String[]{"%" + barcode, "1"});
                if (findPlus.size() >= 1) {
                    String dataStr = code.substring(7, 12);
                    try {
                        // new BigDecimal throws NumberFormatException for non-digit characters.
                        // That case is reported as a quantity error and pendingQty is cleared.
                        pendingQty = new BigDecimal(dataStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                        pendingQty = null;
                        sendSimpleCommand(R.string.input_qty_error);
                        return false;
                    }
                    if (pendingQty.compareTo(BigDecimal.ZERO) <= 0) {
                        pendingQty = null;
                        sendSimpleCommand(R.string.input_price_error);
                        return false;
                    } else {
                        pendingQty = pendingQty.divide(DecimalUtil.HUNDRED);
                        DebugLog.logDebug("scaleBarcodeAmount = " + pendingQty);
                        if (findPlus.size() == 1) {
                            SdkProduct sdkProduct = findPlus.get(0);
                            BigDecimal singlePrice = sdkProduct.getSellPrice();
                            if (singlePrice.compareTo(BigDecimal.ZERO) <= 0) {
                                pendingQty = null;
                                sendSimpleCommand(R.string.price_error);
                                return false;
                            }
                            // addScaledProduct divides the amount by this price, which is why a
                            // zero or negative price is rejected first.
                            addScaledProduct(sdkProduct);
                        } else {
                            // With several matches, pendingQty is kept on purpose. The request 102
                            // result sees it and adds the picked product by amount.
                            Intent intent = new Intent(this, ActivityProductSelect.class);
                            intent.putExtra("barcode", code);
                            intent.putExtra("searchPLUs", (Serializable) findPlus);
                            intent.putExtra("saleState", AppState.posSession.saleMode);
                            startActivityForResult(intent, 102);
                            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                        }
                        return true;
                    }
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    private void showOnPresentation(String amountStr) {
        // The customer-display update runs on its own thread and is skipped while the activity is
        // paused.
        if (resumed) {
            new Thread(new LcdSalesDisplayRunnable(this, amountStr)).start();
        }
    }

    /**
     * Opens the mark-number pop with the current markNo. isHang true uses request 1010, whose
     * result code 0 hangs the sale. Otherwise it uses 1011, and the request code is also passed as
     * the "request" extra.
     */
    public void startHangReceiptPop(boolean isHang) {
        Intent intent = new Intent(this, ActivityHangReceiptPOP.class);
        intent.putExtra("markNO", AppState.posSession.sellingData.markNo);
        if (isHang) {
            intent.putExtra("request", 1010);
            startActivityForResult(intent, 1010);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else {
            intent.putExtra("request", 1011);
            startActivityForResult(intent, 1011);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        }
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    /**
     * Ends the current sale. It swaps in new empty line lists, clears checks, prices, marks and
     * all pending state, and resets the static CheckoutCart flags. It tells the customer display
     * and the display broadcast that the cart is empty and sends the clear command through
     * CallbackDispatcher. resetCustomer false keeps the logged-in member; the last-line-deleted
     * path uses it so the member stays on the next sale.
     */
    public void resetSale(boolean resetCustomer) {
        AppState.posSession.fromHangReceipt = false;
        AppState.posSession.fromRefundReceipt = false;
        // Fresh lists are assigned rather than cleared, so any list already handed out keeps its
        // contents. checkedProducts, in contrast, is cleared in place.
        AppState.posSession.sellingData.selectedProducts = new LinkedList<>();
        AppState.posSession.sellingData.resultPlus = new LinkedList<>();
        AppState.posSession.checkedProducts.clear();
        AppState.posSession.sellingData.stagedProducts = new LinkedList<>();
        // Outside stock-taking, the list is bound to the new empty selectedProducts with a mode-0
        // adapter. Later switchMode or showFlowOrRequestData calls rebuild it for their own mode.
        if (AppState.posSession.saleMode != 3) {
            saleAdapter = new ProductListAdapter(selfActivity, AppState.posSession.sellingData.selectedProducts, 0);
            saleList.setAdapter(saleAdapter);
        } else {
            checkAdapter = new CheckSaleAdapter(selfActivity, AppState.posSession);
            saleList.setAdapter(checkAdapter);
        }
        amountTv.setText("0.00");
        AppState.posSession.hangReceipt = null;
        AppState.posSession.sellingData.amount = BigDecimal.ZERO;
        AppState.posSession.sellingData.markNo = "0";

        AppState.posSession.editingRequestUid = 0;
        AppState.posSession.remark = "";
        AppState.posSession.cloneRequest = false;

        AppState.posSession.currentPrices.clear();

        if (resetCustomer) {
            clearMemberInfo();
        }
        AppState.posSession.currentProduct = null;

        AppState.posSession.sellingData.sdkRestaurantTables = null;
        AppState.posSession.sellingData.spentCustomerPoint = BigDecimal.ZERO;
        AppState.posSession.sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        AppState.posSession.pendingProduct = null;
        AppState.posSession.pendingIndex = -1;
        CheckoutCart.applyPassProduct = 0;
        CheckoutCart.applyCustomerPoint = 0;
        CheckoutCart.passProductAmount = BigDecimal.ZERO;
        pendingQty = null;
        AppState.posSession.ticketUid = -1;
        CheckoutCart.promotionCombos = null;

        // The shared show-data client gets a fixed type code with the current time, so the second
        // screen shows its empty state.
        ShowDataClient.offerShowData(new SdkShowData(112200, null, TimeUtil.getDateTimeStr()));
        sendBroadcast(new Intent("cn.valririo.www.display"));

        // Selling and add-to-hang go back to idle. Return mode stays in return mode with refreshed
        // buttons. Stock-taking, flow and request stay in their mode with zeroed counters and the
        // category reset.
        if (AppState.posSession.saleMode == 1) {
            switchMode(0);
        } else if (AppState.posSession.saleMode == 2) {
            refreshStateButtons();
        } else if (AppState.posSession.saleMode == 3) {
            if (GlobalState.functionMode == 4) {
                summaryTv.setText(getString(R.string.already_checked_zero) + "0/" + totalCheckCount);
            } else {
                summaryTv.setText(getString(R.string.already_checked) + "0/" + totalCheckCount);
            }
            AppState.posSession.clearChecked();
            sellingFragment.resetCategory();
            refreshStateButtons();
        } else if (AppState.posSession.saleMode == 4) {
            summaryTv.setText(getString(R.string.all_str) + "0" + getString(R.string.cnt_kuan) + "0" + getString(R.string.cnt_jian));
            // stagedProducts was just replaced with an empty list, so this call empties resultPlus
            // and shows zero totals.
            showFlowOrRequestData(4);
            sellingFragment.resetCategory();
            refreshStateButtons();
        } else if (AppState.posSession.saleMode == 5) {
            summaryTv.setText(getString(R.string.all_str) + "0" + getString(R.string.cnt_kuan) + "0" + getString(R.string.cnt_jian));
            showFlowOrRequestData(5);
            sellingFragment.resetCategory();
            refreshStateButtons();
        } else if (AppState.posSession.saleMode == 6) {// 追单
            switchMode(0);
        }
        if (GlobalState.enableVoice) {
            GpioManager.ledShow("0.00");
        }
        CallbackDispatcher.dispatchPayment("cls", null, null);
    }

    /**
     * Entry point for scanned or typed codes; synchronized so two scans cannot interleave their
     * lookups. selectFromAll false matches the code as a barcode prefix inside the current
     * category, and true uses the catalogue-wide searchProducts. The selling modes 0, 1, 2 and 6
     * refuse master accounts and otherwise add, detail or select. Stock-taking routes to the check
     * input. Flow and request modes add one unit through addProductSplit.
     */
    public synchronized void handleScanCode(String code, boolean selectFromAll) {

        List<SdkProduct> resultPlus;
        DebugLog.logDebug("KKKKKKK scannerIn starttime = " + System.currentTimeMillis());
        ProductDao pos = ProductDao.getInstance();

        if (!selectFromAll) {// 只在选定品类条码查找
            long uid = AppState.sdkCategoryOptions.get(sellingFragment.lastCtgPosition).getSdkCategory().getUid();
            resultPlus = pos.queryProducts("barcode like ? AND enable=? AND categoryUid=?", new String[]{code + "%", "1", uid + ""});
        } else {
            resultPlus = pos.searchProducts(code);
        }

        DebugLog.logDebug("KKKKKKK scannerIn middletime = " + System.currentTimeMillis());

        if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1
                || AppState.posSession.saleMode == 2 || AppState.posSession.saleMode == 6) {

            if (GlobalState.account.getIsMaster()) {
                sendSimpleCommand(R.string.manager_account_can_not_sale);
            } else {
                if (resultPlus.size() == 1) {
                    if (scanMode.equals("scan_sale")) {// 扫码加入刷新订单
                        // In add-on-scan mode, a product without stock for one unit is refused
                        // before any screen opens. The return also skips the presentation update.
                        if (!AppState.posSession.hasStockFor(resultPlus.get(0), BigDecimal.ONE)) {
                            sendSimpleCommand(R.string.stock_not_enough);
                            return;
                        }
                        SdkProduct sdkProduct = resultPlus.get(0);
                        // A current-price product whose price could not be applied from the
                        // session opens the price entry screen (request 6489). A product with
                        // attribute packages opens tag selection (request 4986) instead of being
                        // added directly.
                        if (sdkProduct.isCurrentProduct() && !AppState.posSession.applyCurrentPrice(sdkProduct)) {
                            Intent intent = new Intent(selfActivity, CurrentPriceActivity.class);
                            intent.putExtra("sdkProduct", sdkProduct);
                            startActivityForResult(intent, 6489);
                        } else if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                            Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                            intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                            startActivityForResult(intent, 4986);
                        } else {
                            AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
                        }
                        DebugLog.logDebug("KKKKKKK scannerIn endtime = " + System.currentTimeMillis());
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", resultPlus.get(0).getBarcode());

                        Product findPlu = new Product(resultPlus.get(0), BigDecimal.ONE);

                        // indexOf finds the first line that Product.equals treats as the same
                        // product, so the detail screen starts from that line's quantity, or "0"
                        // if none exists.
                        int index = AppState.posSession.sellingData.selectedProducts.indexOf(findPlu);
                        if (index > -1) {
                            bundle.putString("qty", DecimalUtil.toStringOrZero(AppState.posSession.sellingData.selectedProducts.get(index).getQty()));
                        } else {
                            bundle.putString("qty", "0");
                        }

                        Intent intent = new Intent();
                        intent.setClass(this, ActivityProductDetail.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 124);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                    notifyPresentation(resultPlus.get(0));

                } else if (resultPlus.size() > 1) {
                    pendingQty = null;
                    Intent intent = new Intent(this, ActivityProductSelect.class);
                    intent.putExtra("barcode", code);
                    intent.putExtra("searchPLUs", (Serializable) resultPlus);
                    intent.putExtra("saleState", AppState.posSession.saleMode);
                    startActivityForResult(intent, 102);
                    overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                } else { // 无满足条件商品
                    // No product matched, so the code is tried as a scale barcode before the
                    // not-exist message is shown.
                    if (!handleScaleBarcode(code)) {
                        sendSimpleCommand(R.string.product_not_exist);
                    }
                }
            }
        } else if (AppState.posSession.saleMode == 3) {// 盘点模式
            if (resultPlus.size() == 1) {
                SdkProduct sdkProduct = resultPlus.get(0);
                Product plu = new Product(sdkProduct, BigDecimal.ONE);
                // The show barcode is set to the real barcode so pickProductForSale searches by
                // that code. Passing false there widens the search to every enabled product.
                plu.setShowBarcode(sdkProduct.getBarcode());
                pickProductForSale(plu, false);
            } else if (resultPlus.size() > 1) {// 多个商品
                pendingQty = null;
                Intent intent = new Intent(this, ActivityProductSelect.class);
                intent.putExtra("barcode", code);
                intent.putExtra("searchPLUs", (Serializable) resultPlus);
                intent.putExtra("saleState", AppState.posSession.saleMode);
                startActivityForResult(intent, 102);
                overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            } else {// 无满足条件商品
                sendSimpleCommand(R.string.product_not_exist);
            }
        } else if (AppState.posSession.saleMode == 4
                || AppState.posSession.saleMode == 5) {
            if (resultPlus.size() == 1) {
                SdkProduct sdkProduct = resultPlus.get(0);
                Product plu = new Product(sdkProduct, BigDecimal.ONE);
                AppState.posSession.addProductSplit(plu);
            } else if (resultPlus.size() > 1) {// 多个商品
                pendingQty = null;
                Intent intent = new Intent(this, ActivityProductSelect.class);
                intent.putExtra("barcode", code);
                intent.putExtra("searchPLUs", (Serializable) resultPlus);
                startActivityForResult(intent, 102);
                overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
            } else {// 无满足条件商品
                sendSimpleCommand(R.string.product_not_exist);
            }
        }
    }

    /**
     * Routes a grid tap by sale mode: the selling modes open the detail screen, stock-taking opens
     * the check input, and flow or request opens the flow input. Each route searches within the
     * current category.
     */
    public void onProductSelected(Product plu, int position) {
        if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1
                || AppState.posSession.saleMode == 2 || AppState.posSession.saleMode == 6) {
            openProductDetail(plu, position);
        } else if (AppState.posSession.saleMode == 3) {// 盘点模式
            pickProductForSale(plu, true);
        } else if (AppState.posSession.saleMode == 5
                || AppState.posSession.saleMode == 4) {// 进出存或商品需求
            pickProductForFlow(plu, true);
        }
    }

    /**
     * Switches between the grid (0) and search (1) fragments. currentMode prevents a second
     * transaction when the wanted fragment is already shown, and any other id is ignored.
     */
    public void showFragment(int fragmentId) {
        if (fragmentId == 0) {
            if (currentMode != 0) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(searchFragment);
                ft.show(sellingFragment);
                ft.commit();
                currentMode = 0;
            }
        } else if (fragmentId == 1) {
            if (currentMode != 1) {
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.hide(sellingFragment);
                ft.show(searchFragment);
                ft.commit();
                currentMode = 1;
            }
        }
    }

    /**
     * Shows the product on the customer display only in idle or selling mode, and only on API 17
     * or later.
     */
    public void notifyPresentation(SdkProduct sdkProduct) {
        if (Build.VERSION.SDK_INT >= 17) {
            if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1) {
                PresentationEvent event = new PresentationEvent(4);
                event.setSdkProduct(sdkProduct);
                BusProvider.getInstance().post(event);
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void flowComing(ProductFlowEvent productFlowEvent) {
        // Only an empty message is sent, so the handler must reload flow data itself.
        handler.sendEmptyMessage(msgFlowComing);
    }

    /**
     * Sets the layout and, if a saved cart exists, restores it. After ManagerApp.initAppData the
     * saved SaleCart replaces posSession, the shared DiscountCalculator is attached to it, and
     * both fragments are taken back from the fragment manager and rebound to this activity. The
     * handler is created before the receiver and the two presenters because all three take it in
     * their constructors. Both this activity and sellingFragment are registered on the bus, and
     * recycle unregisters them.
     */
    @Override
    protected void initContent(Bundle savedInstanceState) {
        DebugLog.logDebug("XXXXXXXX initData");
        setContentView(R.layout.activity_main_fragement);
        if (savedInstanceState != null) {
            DebugLog.logDebug("XXXXXXX savedInstanceState = " + savedInstanceState);
            SaleCart cachedSellingMrg = (SaleCart) savedInstanceState.getSerializable("sallingMrg");
            // A bundle without a saved cart restores nothing, so new fragments are created below
            // just as on a cold start.
            if (cachedSellingMrg != null) {
                DebugLog.logDebug("XXXXXXXX sallingMrg restore");
                ManagerApp.initAppData();
                DebugLog.logDebug("XXXXXXXX sallingMrg restore 2");
                AppState.posSession = cachedSellingMrg;
                AppState.posSession.discountCalculator = DiscountCalculator.getInstance();
                sellingFragment = (SaleGridFragment) getFragmentManager().getFragment(savedInstanceState, "sellingFragment");
                sellingFragment.setActivity(this);
                searchFragment = (SearchFragment) getFragmentManager().getFragment(savedInstanceState, "searchFragment");
                searchFragment.setActivityMain(this);
                currentMode = savedInstanceState.getInt("currentMode", 0);
                restoring = true;
                DebugLog.logDebug("XXXXXXXX sallingMrg restore 3");
            }
        }
        initHandler();

        if (sellingFragment == null) {
            sellingFragment = new SaleGridFragment();
            sellingFragment.setActivity(this);
        }
        if (searchFragment == null) {
            searchFragment = new SearchFragment();
            searchFragment.setActivityMain(this);
        }
        // The login message is shown only on a fresh start, never when the screen is rebuilt after
        // being killed.
        if (!restoring) {
            if (NetworkUtil.isNetworkConnected()) {
                sendSimpleCommand(R.string.cashier_login_success);
            } else {
                sendSimpleCommand(R.string.cashier_offline_login_success);
            }
        }
        hangTicketReceiver = new HangTicketReceiver(handler);
        stockTakingPresenter = new ProductApi(handler);
        handoverPresenter = new AuthService(handler);
        GlobalState.showGuider = true;

        // The screen-on receiver is registered only when the company setting matches a fixed code
        // and a display callback exists.
        if (GlobalState.company.equals("JR")) {
            if (GlobalState.displayCallback != null) {
                screenOnReceiver = new ScreenOnReceiver(this);
                IntentFilter filter = new IntentFilter();
                filter.addAction(Intent.ACTION_SCREEN_ON);
                registerReceiver(screenOnReceiver, filter);
            }
        }
        BusProvider.getInstance().register(selfActivity);
        BusProvider.getInstance().register(sellingFragment);
    }

    @Override
    protected void initData() {
        // Only looks up views. bindViews uses every one of these fields, so this lookup has to
        // happen before it.
        saleStateLl = (LinearLayout) findViewById(R.id.sale_state_ll);
        netStateGif = (GifImageView) findViewById(R.id.net_state_gif);
        popAllFunLl = (LinearLayout) findViewById(R.id.pop_allfun_ll);
        modeRl = (RelativeLayout) findViewById(R.id.mode_rl);
        modeTv = (TextView) findViewById(R.id.mode_tv);
        modeExitBtn = (ImageView) findViewById(R.id.mode_exit_btn);
        btnLl = (LinearLayout) findViewById(R.id.btn_ll);
        msgRl = (RelativeLayout) findViewById(R.id.msg_rl);
        msgNumTv = (TextView) findViewById(R.id.msg_num_tv);
        webOrderRl = (RelativeLayout) findViewById(R.id.web_order_rl);
        paopaoNumTv = (TextView) findViewById(R.id.paopao_num_tv);
        btnSearch = (ImageView) findViewById(R.id.btn_search);
        cntStrTv = (TextView) findViewById(R.id.cnt_str_tv);
        amountStrTv = (TextView) findViewById(R.id.amount_str_tv);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        hintDv = findViewById(R.id.hint_dv);
        saleList = (ListView) findViewById(R.id.sale_list);
        clearBtn = (TextView) findViewById(R.id.clear_btn);
        hangBtn = (TextView) findViewById(R.id.hange_btn);
        divider = findViewById(R.id.divider);
        memberLl = (LinearLayout) findViewById(R.id.member_ll);
        memberImg = (ImageView) findViewById(R.id.member_img);
        memberUserTv = (TextView) findViewById(R.id.member_user_tv);
        memberCardTv = (TextView) findViewById(R.id.member_card_tv);
        inputEt = (EditText) findViewById(R.id.input_et);
        summaryTv = (TextView) findViewById(R.id.summary_tv);
        moneyLl = (LinearLayout) findViewById(R.id.money_ll);
        amountShowTv = (TextView) findViewById(R.id.amount_show_tv);
        spaceView = findViewById(R.id.space_view);
        symbolTv = (TextView) findViewById(R.id.symbol_tv);
        amountTv = (TextView) findViewById(R.id.amount_tv);
        contentLl = (LinearLayout) findViewById(R.id.content_ll);
    }

    @Override
    protected void bindViews() {
        bindNetStateClick();
        adjustLayoutMargin();
        initWebOrderButtons();
        initSaleList();
        bindModeExit();
        bindMemberClick();
        initInputEdit();
        initMoneyLayout();
        refreshStateButtons();
        symbolTv.setText(UiStrings.currencySymbol);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        if (!restoring) {
            ft.add(R.id.content_ll, sellingFragment);
            ft.add(R.id.content_ll, searchFragment);
            ft.hide(searchFragment);
            ft.commit();
        }
        bindPopAllFunButtons();
        btnSearch.setOnClickListener(new ToggleClickListener(this));

        if (restoring) {
            int sale = AppState.posSession.saleMode;
            lastMode = 0;
            switchMode(sale);
            DebugLog.logDebug("YYYYYYY currentMode = " + currentMode);
            // Search was showing when the state was saved. currentMode is set to 0 first so the
            // search button's own toggle runs as if the user had tapped it.
            if (currentMode == 1) {
                currentMode = 0;
                btnSearch.performClick();
            }
            AppState.posSession.refresh();
            restoring = false;
        }
    }

    @Override
    protected void markBusy() {
        moneyLl.setEnabled(false);
        saleList.setEnabled(false);
        memberImg.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        moneyLl.setEnabled(true);
        saleList.setEnabled(true);
        memberImg.setEnabled(true);
    }

    public void showNoProductWarning() {
        showNoProductDialog();
    }

    public void dismissNoProductDialog() {
        // Closing is passed to the handler as message 7788 rather than done here.
        handler.sendEmptyMessage(7788);
    }

    public void showNoProductDialog() {
        // A one-button warning: the right button is hidden and the callback is NoOpCallback.
        warningDialog = ConfirmDialogFragment.newInstance(getString(R.string.warning), getString(R.string.product_not_exist));
        warningDialog.setCallback(new NoOpCallback(this));
        warningDialog.setRightButtonHidden(true);
        warningDialog.show(getFragmentManager(), "noProduct");
    }

    public void openHysNoPop() {
        // The mark-number pop answers as request 6642, where the sale either goes to QR pay or
        // normal checkout.
        startActivityForResult(new Intent(this, ActivityHysNoPOP.class), 6642);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    /**
     * Clears the member labels, the member and their pass products. On API 17 or later it posts
     * presentation events 0 and 4 so the second screen drops the member too.
     */
    public void clearMemberInfo() {
        memberCardTv.setText("");
        memberUserTv.setText("");
        AppState.posSession.sellingData.loginMember = null;
        AppState.posSession.sellingData.passProducts = null;
        if (Build.VERSION.SDK_INT >= 17) {
            BusProvider.getInstance().post(new PresentationEvent(0));
            BusProvider.getInstance().post(new PresentationEvent(4));
        }
    }

    public void confirmClear() {
        // A left answer, result 0, comes back as request 7, which resets the sale and the
        // category.
        showWarning(7, getString(R.string.comfirm_clear));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every sub-screen answers here. Each branch is keyed by the request code passed to
        // startActivityForResult and then by the result code the sub-screen set. Several branches
        // read extras from data without a null check, so those result codes must come with an
        // intent.
        super.onActivityResult(requestCode, resultCode, data);
        DebugLog.logDebug("QQQQQQQLLLLL requestCode = " + requestCode);
        // Detail screen. 125 adds the returned line, or merges it into an equal line when
        // combineProducts is on. 11111 switches to the image detail screen with the same position,
        // barcode and qty. Request 96540 mirrors this and uses 11112 to come back here, so the two
        // detail screens can swap back and forth.
        if (requestCode == 124) {
            if (resultCode == 125) {
                if (GlobalState.account.getIsMaster()) {
                    sendSimpleCommand(R.string.manager_account_can_not_sale);
                } else {
                    data.getIntExtra("position", -1);
                    Product findPlu = (Product) data.getExtras().getSerializable("plu");
                    DebugLog.logDebug("DDDDD findPlu = " + findPlu.getQty());
                    if (GlobalState.combineProducts) {
                        AppState.posSession.updateProductAt(findPlu, -1);
                    } else {
                        AppState.posSession.addProduct(findPlu);
                    }
                }

            } else if (resultCode == 11111) {
                int locatoin = data.getIntExtra("position", -1);
                String barcode = data.getStringExtra("barcode");
                BigDecimal qty = (BigDecimal) data.getSerializableExtra("qty");
                Bundle bundle = new Bundle();
                bundle.putInt("position", locatoin);
                bundle.putString("barcode", barcode);
                bundle.putString("qty", qty.toPlainString());

                Intent intent = new Intent();
                intent.setClass(selfActivity, ActivityProductDetailImg.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 96540);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else if (requestCode == 96540) {
            if (resultCode == 125) {
                if (GlobalState.account.getIsMaster()) {
                    sendSimpleCommand(R.string.manager_account_can_not_sale);
                } else {
                    data.getIntExtra("position", -1);
                    Product findPlu = (Product) data.getExtras().getSerializable("plu");
                    DebugLog.logDebug("DDDDD findPlu = " + findPlu.getQty());
                    if (GlobalState.combineProducts) {
                        AppState.posSession.updateProductAt(findPlu, -1);
                    } else {
                        AppState.posSession.addProduct(findPlu);
                    }
                }
            } else if (resultCode == 11112) {
                int locatoin = data.getIntExtra("position", -1);
                String barcode = data.getStringExtra("barcode");
                BigDecimal qty = (BigDecimal) data.getSerializableExtra("qty");
                Bundle bundle = new Bundle();
                bundle.putInt("position", locatoin);
                bundle.putString("barcode", barcode);
                bundle.putString("qty", qty.toPlainString());

                Intent intent = new Intent();
                intent.setClass(selfActivity, ActivityProductDetail.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 124);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else if (requestCode == 73483) {
            // Member login. After the labels are updated, any cart line in the member's pass list
            // opens a confirmation (request 91729) and returns at once. The discount is then
            // recalculated in that request's handler instead of here.
            if (resultCode == 125 || resultCode == 3) {
                if (AppState.posSession.sellingData.loginMember != null) {
                    memberUserTv.setText(AppState.posSession.sellingData.loginMember.getName() + "  NO." + AppState.posSession.sellingData.loginMember.getNumber());
                    memberCardTv.setText(getString(R.string.balance_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getMoney()) + "  "
                            + getString(R.string.point_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getPoint()));
                } else {
                    memberUserTv.setText("");
                    memberCardTv.setText("");
                }

                List<Product> resultPlus = AppState.posSession.sellingData.selectedProducts;
                for (Product plu : resultPlus) {
                    if (AppState.posSession.isInPassList(plu.getSdkProduct())) {
                        startActivityForResult(new Intent(selfActivity, ActivityConfirmPassProduct.class), 91729);
                        return;
                    }
                }
                if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                    AppState.posSession.delayRecalculateDiscount();
                }
            }
        } else if (requestCode == 1230) {// 结账
            // Successful checkout. Sales taken from hung receipts first remove those receipts: by
            // same id when restaurant areas exist, otherwise by mark. The sale is then reset with
            // the customer, search input is cleared, return mode goes back to idle and the grid
            // reloads.
            if (resultCode == 125) {
                DebugLog.logDebug("RamStatic.sallingMrg.isHangeReceipt = " + AppState.posSession.fromHangReceipt);
                DebugLog.logDebug("ManagerComm.sdkRestaurantAreas = " + GlobalState.sdkRestaurantAreas);
                if (AppState.posSession.fromHangReceipt) {
                    if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                        HangManager.removeSameIdReceipts(AppState.posSession.hangReceipts);
                    } else {
                        HangManager.removeReceipts(AppState.posSession.hangReceipts, true);
                    }
                    AppState.posSession.hangReceipts = null;
                    AppState.posSession.fromHangReceipt = false;
                    AppState.posSession.fromRefundReceipt = false;
                }
                resetSale(true);
                AppState.posSession.sellingData.markNo = "0";
                if (searchFragment.isVisible()) {
                    searchFragment.clearInput();
                }
                if (AppState.posSession.saleMode == 2) {
                    switchMode(0);
                }
                sellingFragment.reloadProducts();
            } else if (resultCode == 1230001) {
                sendSimpleCommand(R.string.refresh_sale_amount);
                if (AppState.posSession.sellingData.loginMember != null) {
                    memberUserTv.setText(AppState.posSession.sellingData.loginMember.getName() + "  NO." + AppState.posSession.sellingData.loginMember.getNumber());
                    memberCardTv.setText(getString(R.string.balance_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getMoney()) + "  "
                            + getString(R.string.point_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getPoint()));
                } else {
                    memberUserTv.setText("");
                    memberCardTv.setText("");
                }
            } else if (resultCode == 127) {
                CallbackDispatcher.dispatchPayment("cls", null, null);
                if (AppState.posSession.fromHangReceipt) {
                    resetSale(true);
                }
            }

            // Any checkout result other than success drops the chosen coupon and recalculates, so
            // the returning cart does not keep a coupon it never used.
            if (resultCode != 125) {
                AppState.posSession.sellingData.sdkPromotionCoupon = null;
                if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                    AppState.posSession.delayRecalculateDiscount();
                }
            }
        } else if (requestCode == 123) {// 删除
            // Line edit. 125 replaces the line at the returned position. 1 deletes it; with
            // combineProducts on, every equal line is removed from both lists. Deleting the last
            // line resets the sale but keeps the member.
            if (resultCode == 125) {
                Product plu = (Product) data.getExtras().getSerializable("plu");
                int position = data.getExtras().getInt("position");
                AppState.posSession.updateProductAt(plu, position);
                saleAdapter.notifyDataSetChanged();
            } else if (resultCode == 1) {
                int position = data.getExtras().getInt("position", -1);
                if (position > -1) {
                    Product plu = AppState.posSession.sellingData.selectedProducts.get(position);
                    AppState.posSession.currentProduct = plu;
                    if (GlobalState.combineProducts) {
                        List<Product> cachePlu = new ArrayList<>();
                        for (Product product : AppState.posSession.sellingData.selectedProducts) {
                            if (product.equals(plu)) {
                                cachePlu.add(product);
                            }
                        }
                        AppState.posSession.sellingData.selectedProducts.removeAll(cachePlu);
                        AppState.posSession.sellingData.resultPlus.removeAll(cachePlu);
                    } else {
                        AppState.posSession.sellingData.selectedProducts.remove(plu);
                        AppState.posSession.sellingData.resultPlus.remove(plu);
                    }
                }

                if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
                    resetSale(false);
                } else {
                    saleAdapter.notifyDataSetChanged();
                    AppState.posSession.delayRecalculateDiscount();
                }
            }
        } else if (requestCode == 6) {
            DebugLog.logDebug("GGGGGGG ActivityMAin ext");
            if (resultCode == 0) {
                DebugLog.logDebug("GGGGGGG ActivityMAin ext RESULTCODE_LEFT");
                Intent intent;
                if (NetworkUtil.isNetworkConnected()) {
                    // Online with functionMode 3, handover needs an authorised login first; its
                    // answer comes back under request 345582.
                    if (GlobalState.functionMode == 3) {
                        DebugLog.logDebug("GGGGGGG ActivityMAin ext FUN_BYS");
                        intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1369619075620681065L);
                        startActivityForResult(intent, 345582);
                        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    } else {
                        DebugLog.logDebug("GGGGGGG ActivityMAin ext OOOO");
                        // The same authority code is used for handover in the authorised-login
                        // branch further down. Cashiers without it hand over directly through
                        // handoverPresenter, with a warning first if tickets in any of the listed
                        // sent states remain. Cashiers with it open the handover screen (request
                        // 7360).
                        if (!(GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620681065L))) {
                            if (TicketDao.getInstance().queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?",
                                    new String[]{"1", "3", "5", "6", "7", "8"}).size() > 0) {
                                sendCommand(R.string.receipt_update_next_time, Toast.LENGTH_LONG);
                            }
                            handoverPresenter.handover(GlobalState.cashierData.getRevolvingAmount(), GlobalState.cashierData.getLoginDatetime());
                        } else {
                            intent = new Intent(selfActivity, ActivityHandover.class);// 直接交班
                            startActivityForResult(intent, 7360);
                            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                        }
                    }
                } else {
                    if (!(GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620681065L))) {
                        if (TicketDao.getInstance().queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?",
                                new String[]{"1", "3", "5", "6", "7", "8"}).size() > 0) {
                            sendCommand(R.string.receipt_update_next_time, Toast.LENGTH_LONG);
                        }
                        handoverPresenter.handover(GlobalState.cashierData.getRevolvingAmount(), GlobalState.cashierData.getLoginDatetime());
                    } else {
                        intent = new Intent(selfActivity, ActivityHandover.class);// 直接交班
                        startActivityForResult(intent, 7360);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                }
            }
        } else if (requestCode == 7) {
            if (resultCode == 0) {
                DebugLog.logDebug("AAAAAA REQUESTCODE_PLU_CLEAR");
                resetSale(true);
                sellingFragment.resetCategory();
                AppState.posSession.sellingData.markNo = "0";
            }
        } else if (requestCode == 16) {
            if (resultCode == 1) {
                // The answer is handled by clicking the receipt entry of the function menu, so the
                // same flow runs as a real tap.
                popAllFunLl.findViewById(R.id.del_receipt_ll).performClick();
            }
        } else if (7360 == requestCode) {
            // Handover finished, so the clerk login opens with from=1. Unlike logout, the sent
            // data and login time are left as they are.
            if (resultCode == 1) {
                Intent intent = new Intent(this, ActivityClerkLogin.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                exitActivity(0);
                GlobalState.showGuider = false;
                DebugLog.logDebug("REQUESTCODE_LOGOUT 44444");
            }
        } else if (102 == requestCode) {
            // A product picked from the selection list. Only modes 0, 1 and 2 go through the
            // stock, current-price and scale-amount checks below. Every other mode, add-to-hang
            // mode 6 included, falls to searchByBarcodeExact with the picked barcode.
            if (resultCode == 19460) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("selectProduct");
                if (AppState.posSession.saleMode == 0
                        || AppState.posSession.saleMode == 1
                        || AppState.posSession.saleMode == 2) {
                    if (scanMode.equals("scan_sale")) {// 扫码加入刷新订单
                        if (!AppState.posSession.hasStockFor(sdkProduct, BigDecimal.ONE)) {
                            sendSimpleCommand(R.string.stock_not_enough);
                            return;
                        }
                        if (sdkProduct.isCurrentProduct() && !AppState.posSession.applyCurrentPrice(sdkProduct)) {
                            Intent intent = new Intent(selfActivity, CurrentPriceActivity.class);
                            intent.putExtra("sdkProduct", sdkProduct);
                            startActivityForResult(intent, 6489);
                        } else if (pendingQty == null) {
                            if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                                Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                                intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                                startActivityForResult(intent, 4986);
                            } else {
                                AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
                            }
                        } else {
                            if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) <= 0) {
                                pendingQty = null;
                                sendSimpleCommand(R.string.price_error);
                                return;
                            }

                            addScaledProduct(sdkProduct);
                        }
                    } else {// 扫码数量输入
                        Bundle bundle = new Bundle();
                        bundle.putString("barcode", sdkProduct.getBarcode());
                        Product findPlu = new Product(sdkProduct, BigDecimal.ONE);
                        int index = AppState.posSession.sellingData.selectedProducts.indexOf(findPlu);
                        if (index > -1) {
                            bundle.putString("qty", DecimalUtil.toStringOrZero(AppState.posSession.sellingData.selectedProducts.get(index).getQty()));
                        } else {
                            bundle.putString("qty", "0");
                        }

                        Intent intent = new Intent();
                        intent.setClass(this, ActivityProductDetail.class);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 124);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                    notifyPresentation(sdkProduct);
                } else {
                    searchByBarcodeExact(sdkProduct.getBarcode());
                    refreshStateButtons();
                }
            }
        } else if (103 == requestCode) {
            // A product picked after a grid tap goes to the detail screen at quantity "1", keeping
            // the tapped list position.
            if (resultCode == 19460) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("selectProduct");
                int sellPosition = data.getIntExtra("position", -1);

                Bundle bundle = new Bundle();
                bundle.putInt("position", sellPosition);
                bundle.putString("barcode", sdkProduct.getBarcode());
                bundle.putString("qty", "1");
                Intent intent = new Intent();
                intent.setClass(selfActivity, ActivityProductDetail.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 124);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);

            }

        } else if (12302 == requestCode) {// 盘点输入页返回
            // The counter label depends on functionMode 4 and reads "checked n/total".
            String alreadyCheck = getString(R.string.already_checked);
            if (GlobalState.functionMode == 4) {
                alreadyCheck = getString(R.string.already_checked_zero);
            }
            if (resultCode == 125) {
                Product plu = (Product) data.getExtras().getSerializable("plu");
                AppState.posSession.checkProduct(plu);
                checkAdapter.notifyDataSetChanged();
                summaryTv.setText(alreadyCheck + AppState.posSession.checkedProducts.size() + "/" + totalCheckCount);
                sellingFragment.refreshProducts();
            } else if (resultCode == 1948) {
                Product plu = (Product) data.getExtras().getSerializable("plu");
                AppState.posSession.uncheckProduct(plu);
                checkAdapter.notifyDataSetChanged();
                summaryTv.setText(alreadyCheck + AppState.posSession.checkedProducts.size() + "/" + totalCheckCount);
                sellingFragment.refreshProducts();
            }
            refreshStateButtons();
        } else if (12303 == requestCode) {// 进出存修改
            // Flow input. 125 replaces the line at the returned position; 1949 removes it when the
            // position is valid.
            if (resultCode == 125) {
                Product plu = (Product) data.getExtras().getSerializable("plu");
                int location = data.getExtras().getInt("position", -1);
                DebugLog.logDebug("DDDDD findPlu.qty = " + plu.getQty());
                AppState.posSession.updateProductAt(plu, location);
            } else if (resultCode == 1949) {
                int location = data.getExtras().getInt("position", -1);
                if (location > -1) {
                    AppState.posSession.removeAt(location);
                }
            }
        } else if (123456 == requestCode) {
            // These two results both end in a reset and a return to idle. 7678 with result 98 only
            // resets and keeps the current mode.
            if (resultCode == 125) {
                resetSale(true);
                switchMode(0);
            }
        } else if (7678 == requestCode) {
            if (resultCode == 125) {
                resetSale(true);
                switchMode(0);
            } else if (resultCode == 98) {
                resetSale(true);
            }
        } else if (2414585 == requestCode) {// 需求
            // 248511 opens an empty request. 248512 loads a saved request: editingRequestUid takes
            // its uid so the next submit updates it.
            if (248511 == resultCode) {
                clearMemberInfo();
                switchMode(5);
            } else if (248512 == resultCode) {
                clearMemberInfo();
                switchMode(5);
                long maxUid = data.getLongExtra("requestUid", 0);
                String remark = data.getStringExtra("remark");
                // The list is taken as given. isClone sets cloneRequest, so the next submit stores a
                // new copy and leaves the original alone.
                List<Product> cachePlus = (ArrayList<Product>) data.getSerializableExtra("getPlus");
                AppState.posSession.editingRequestUid = maxUid;
                AppState.posSession.remark = remark;
                AppState.posSession.sellingData.selectedProducts = cachePlus;
                AppState.posSession.cloneRequest = data.getBooleanExtra("isClone", false);
                AppState.posSession.delayRecalculateDiscount();
            }
        } else if (22222 == requestCode) {// 需求提交
            // Request submit. Only results 0 and 1 build and store a request, from the lines in
            // resultPlus with each line's unit. Any other result leaves productRequest null and
            // does nothing else. Each product needs a supplier, because its supplier uid is read
            // directly.
            SdkProductRequest productRequest = null;
            if (resultCode == 0 || resultCode == 1) {
                List<SdkProductRequestItem> items = new ArrayList<>();
                for (Product product : AppState.posSession.sellingData.resultPlus) {
                    SdkProduct sdkProduct = product.getSdkProduct();
                    SdkProductRequestItem item = new SdkProductRequestItem(sdkProduct.getUid(), product.getQty(), sdkProduct.getSdkSupplier().getUid(), sdkProduct.getName(), sdkProduct.getAttribute1(), sdkProduct.getAttribute2(), sdkProduct.getBuyPrice(), sdkProduct.getSellPrice());
                    // 规格包装
                    item.setProductUnitUid(product.getProductUnitUid());
                    item.setProductUnitName(product.getProductUnitName());
                    items.add(item);
                }
                String remark;
                if (data == null) {
                    remark = "";
                } else {
                    remark = data.getStringExtra("remark");
                }
                // A non-zero editingRequestUid means an existing request is being edited. It is
                // updated under its own uid unless locked, in which case a copy with a new uid is
                // inserted.
                if (AppState.posSession.editingRequestUid != 0) {
                    if (AppState.posSession.cloneRequest) {
                        productRequest = new SdkProductRequest(DecimalUtil.generateTimestampId(), TimeUtil.getDateTimeStr(), remark,
                                items, 0);
                        FlowRequestTable.getInstance().insert(productRequest);
                    } else {
                        productRequest = new SdkProductRequest(AppState.posSession.editingRequestUid,
                                TimeUtil.getDateTimeStr(), remark, items, 0);
                        FlowRequestTable.getInstance().update(productRequest);
                    }
                } else {
                    productRequest = new SdkProductRequest(DecimalUtil.generateTimestampId(), TimeUtil.getDateTimeStr(), remark, items, 0);
                    FlowRequestTable.getInstance().insert(productRequest);
                }
            }
            if (resultCode == 0) {// 提交
                // Result 0 also sends the stored request to the server. The answer returns through
                // the handler.
                stockTakingPresenter.addProductRequest(productRequest);
            } else if (resultCode == 1) {// 历史单据
                resetSale(true);
                startActivityForResult(new Intent(selfActivity, ActivityProductRequest.class), 2414585);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else if (345582 == requestCode) {
            DebugLog.logDebug("QQQQQQQLLLLL data = " + data);
            // The authorised login returns which authority was granted, and the branch acts on it.
            // One code switches to return mode and another opens handover; both are refused with
            // an on-dealing message while a mode 1 or 6 cart has lines. The remaining codes open
            // settings, run the empty-receipt job and slide the menu, enter stock-taking, open the
            // request list, or open the receipt list.
            if (resultCode == 125) {
                Intent intent;
                long requestAuthor = data.getLongExtra("requestAuthor", -1);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);
                if (requestAuthor == 1382324675028800625L) {
                    if (AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) {
                        if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                            sendSimpleCommand(R.string.on_dealing);
                        } else {
                            clearMemberInfo();
                            switchMode(2);
                        }
                    } else {
                        clearMemberInfo();
                        switchMode(2);
                    }
                } else if (requestAuthor == 1369619075620681065L) {
                    if (AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) {
                        if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                            sendSimpleCommand(R.string.on_dealing);
                        } else {
                            intent = new Intent(selfActivity, ActivityHandover.class);// 直接交班
                            startActivityForResult(intent, 7360);
                            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                        }
                    } else {
                        intent = new Intent(selfActivity, ActivityHandover.class);// 直接交班
                        startActivityForResult(intent, 7360);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                } else if (requestAuthor == 1369619075620681065L) {
                    intent = new Intent(selfActivity, ActivityHandover.class);// 直接交班
                    startActivityForResult(intent, 7360);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else if (requestAuthor == 1369619075620940667L) {
                    intent = new Intent(selfActivity, ActivitySetting.class);// 系统设置
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 990);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else if (requestAuthor == 1356752315528154852L) {
                    BackgroundTaskExecutor.getInstance().addJob(new NullReceipt());
                    popAllFunLl.startAnimation(slideInAnim);
                } else if (requestAuthor == 1393235705915497972L) {
                    clearMemberInfo();
                    switchMode(3);
                } else if (requestAuthor == 1356752396878970742L) {
                    intent = new Intent(selfActivity, ActivityProductRequest.class);// 商品需求
                    startActivityForResult(intent, 2414585);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else if (requestAuthor == 1377242648924369935L) {
                    if (AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) {
                        if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                            sendSimpleCommand(R.string.on_dealing);
                        } else {
                            clearMemberInfo();
                            intent = new Intent(selfActivity, ActivityReceipt.class);
                            startActivity(intent);
                            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                        }
                    } else {
                        clearMemberInfo();
                        intent = new Intent(selfActivity, ActivityReceipt.class);
                        startActivity(intent);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                }
            }
        } else if (1010 == requestCode) {
            // Hang pop answered. An empty or null mark becomes "0" in both branches before the
            // mark is hung or checked.
            if (resultCode == 0) {
                String markNo = data.getStringExtra("markNO");
                // Outside functionMode 1 and 3, a mark number already hung (ignoring case) asks to
                // add to that receipt. functionMode 1 and 3 hang straight away under a loading
                // message.
                if (GlobalState.functionMode != 1
                        && GlobalState.functionMode != 3) {
                    if (markNo == null || markNo.equals("")) {
                        markNo = "0";
                    }
                    boolean repeat = false;
                    // The first hung receipt with the same mark, ignoring case, is kept in
                    // posSession.hangReceipt, so an add-to-receipt answer on request 8 knows where
                    // the lines go.
                    for (HangReceipt receipt : GlobalState.hangReceipts) {
                        if (receipt.getMarkNO().equalsIgnoreCase(markNo)) {
                            AppState.posSession.hangReceipt = receipt;
                            repeat = true;
                            break;
                        }
                    }
                    if (repeat) {
                        showMarkNoRepeat(markNo);
                    } else {
                        sendSimpleCommand(R.string.hang_myself_success);
                        HangManager.hangOrder(markNo, AppState.posSession.sellingData, 0);
                        resetSale(true);
                    }
                } else {
                    showLoadingRes(R.string.client_hanging);
                    if (markNo == null || markNo.equals("")) {
                        markNo = "0";
                    }
                    HangManager.hangOrder(markNo, AppState.posSession.sellingData, 0);
                }
            }
        } else if (112231 == requestCode) {
            // Hang list. 125 takes the chosen receipts to checkout, leaving add-to-hang mode
            // first. 9527 enters add-to-hang mode. 126 leaves it. 9528 opens the table screen
            // (request 97854).
            if (resultCode == 125) {
                if (AppState.posSession.saleMode == 6) {
                    switchMode(1);
                }
                loadHangReceipts();
                startActivityForResult(new Intent(selfActivity, ActivityPayMemthor.class), 1230);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else if (resultCode == 9527) {
                DebugLog.logDebug("XXX addHangReceipt back");
                long startTime = System.currentTimeMillis();
                switchMode(6);
                DebugLog.logDebug("use time = " + (System.currentTimeMillis() - startTime));
                DebugLog.logDebug("XXX addHangReceipt = " + AppState.posSession.hangReceipt);
            } else if (resultCode == 126) {
                if (AppState.posSession.saleMode == 6) {
                    switchMode(0);
                }
            } else if (resultCode == 9528) {
                Intent intent = new Intent(selfActivity, ActivityTable.class);
                intent.putExtra("from", 0);
                startActivityForResult(intent, 97854);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else if (8 == requestCode) {
            // Outside functionMode 1 and 3: 0 adds the current lines to pendingReceipt and 1 asks
            // for a new number. functionMode 1 and 3 either append to the repeated hang or reopen
            // the hang pop.
            if (GlobalState.functionMode != 1 && GlobalState.functionMode != 3) {
                if (resultCode == 0) {// 直接叠加
                    HangManager.addToHangReceipt(AppState.posSession.hangReceipt, AppState.posSession.sellingData);
                    resetSale(true);
                    sendSimpleCommand(R.string.hang_success);
                } else if (resultCode == 1) {// 重新输入
                    Intent intent = new Intent(this, ActivityHangReceiptPOP.class);
                    intent.putExtra("markNO", "0");
                    startActivityForResult(intent, 1010);
                    overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                }
            } else if (resultCode == 0) {
                HangManager.hangCurrentCartDefault();
            } else {
                DebugLog.logDebug("XXXXXXX hang111");
                startHangReceiptPop(true);
            }
            // The mark kept by showMarkNoRepeat is released whatever the answer was.
            AppState.posSession.pendingMarkNo = "0";
        } else if (requestCode == 97854) {// 桌态获取请求结果
            if (resultCode == 978567) {
                // Table selection hangs the sale on the tables only outside functionMode 1 and 3,
                // but the sale is reset either way.
                if (GlobalState.functionMode != 1 && GlobalState.functionMode != 3) {
                    List<SdkRestaurantTable> selectedTables = (List<SdkRestaurantTable>) data.getSerializableExtra("selectedTables");
                    int cnt = data.getIntExtra("cnt", 0);
                    HangManager.hangTables(AppState.posSession.sellingData, cnt, selectedTables);
                }
                resetSale(true);
            } else if (resultCode == 978545) {
                loadHangReceipts();
                startActivityForResult(new Intent(selfActivity, ActivityPayMemthor.class), 1230);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else if (resultCode == 978568) {
                AppState.posSession.sellingData.markNo = AppState.posSession.hangReceipt.getMarkNO();
                AppState.posSession.sellingData.loginMember = AppState.posSession.hangReceipt.getSdkCustomer();
                AppState.posSession.sellingData.cnt = AppState.posSession.hangReceipt.getCnt();
                AppState.posSession.sellingData.sdkRestaurantTables = AppState.posSession.hangReceipt.getSdkRestaurantTables();

                if (AppState.posSession.sellingData.loginMember != null) {
                    memberUserTv.setText(AppState.posSession.sellingData.loginMember.getName() + "  NO." + AppState.posSession.sellingData.loginMember.getNumber());
                    memberCardTv.setText(getString(R.string.balance_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getMoney()) + "  "
                            + getString(R.string.point_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getPoint()));

                    CustomerApi customerApi = new CustomerApi(handler);
                    customerApi.getCustomer(AppState.posSession.sellingData.loginMember.getNumber(), 0);
                }
                switchMode(6);
            } else if (resultCode == 978569) {
                Intent intent = new Intent(selfActivity, ActivityHangReceipt.class);
                intent.putExtra("from", 1);
                startActivityForResult(intent, 112231);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else if (826897 == requestCode && resultCode == -1) {
            String barcode = data.getStringExtra("code");
            HangReceipt receipt = new HangReceipt();
            receipt.setMarkNO(barcode);
            List<HangReceipt> receipts = findSameIdReceipts(receipt);
            if (receipts != null && receipts.size() != 0) {
                HangReceipt hangReceipt = HangManager.mergeReceipts(receipts);
                AppState.posSession.hangReceipts = new ArrayList<>();
                AppState.posSession.hangReceipts.add(hangReceipt);
                loadHangReceipts();
            } else {
                showToast(getString(R.string.pay_num) + barcode + getString(R.string.markno_hang_not_exist));
            }
        } else if (requestCode == 990) {
            if (resultCode == 19237) {
                // 设置更改,直接配置
                BusProvider.getInstance().post(new SettingEvevt());
                // Under functionMode 4 with helpYourselfInitiative, changed settings restart the app from the
                // other main screen and skip the rebinding below.
                if (GlobalState.functionMode == 4 && GlobalState.helpYourselfInitiative) {
                    exitActivity(0);
                    Intent intent = new Intent(this, ActivityHysMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }

                // The measured menu height is dropped so the menu can be rebuilt for the new
                // function set, then the menu, the web-order entries and the buttons are rebound
                // and the sale is reset.
                popAllFunHeight = 0;

                refreshAmountShowText();

                bindPopAllFunButtons();
                initWebOrderButtons();
                refreshStateButtons();
                resetSale(true);
            } else if (resultCode == 19236) {
                // 注销登录
                Intent intent = new Intent(ManagerApp.getAppContext(), ActivityWelcome.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
                exitActivity(0);
                return;
            }
            // Every settings result that does not exit the screen refreshes the currency symbol
            // and reloads the grid.
            symbolTv.setText(UiStrings.currencySymbol);
            sellingFragment.reloadProducts();
        } else if (requestCode == 6489) {
            // Current-price entry. The entered price becomes the product's sell price and is
            // saved. The product is then added the same way as after a scan: tag selection or one
            // unit without a pending amount, and a scaled amount otherwise. The price is also
            // recorded in currentPrices, which resetSale clears, and the grid is told. A
            // non-positive price with an amount pending returns before the price is recorded.
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                SdkCurrentPrice sdkCurrentPrice = (SdkCurrentPrice) data.getSerializableExtra("sdkCurrentPrice");
                DebugLog.logDebug("XXXXXXXX sdkCurrentPrice = " + sdkCurrentPrice);
                sdkProduct.setSellPrice(sdkCurrentPrice.getCurrentPrice());
                ProductDao.getInstance().updateProductData(sdkProduct, 0);
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                if (pendingQty == null) {
                    if (AppState.posSession.hasAttributePackages(sdkProduct)) {

                        Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                        intent.putExtra("product", product);
                        startActivityForResult(intent, 4986);
                    } else {
                        AppState.posSession.addProduct(product);
                    }
                } else {
                    if (sdkProduct.getSellPrice().compareTo(BigDecimal.ZERO) <= 0) {
                        pendingQty = null;
                        sendSimpleCommand(R.string.price_error);
                        return;
                    }

                    addScaledProduct(sdkProduct);
                }

                AppState.posSession.currentPrices.add(sdkCurrentPrice);
                sellingFragment.updateCurrentPrice(sdkProduct);
            }
        } else if (requestCode == 91729) {
            if (resultCode == Activity.RESULT_OK) {
                // The pass-product and point answers are stored as flags: 1 means accepted and -1
                // means declined. resetSale puts them back to 0, meaning not asked yet, and the
                // cart is recalculated so the choice takes effect.
                CheckoutCart.applyPassProduct = 1;
            } else {
                CheckoutCart.applyPassProduct = -1;
            }
            if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                AppState.posSession.delayRecalculateDiscount();
            }
        } else if (requestCode == 91315) {
            if (resultCode == Activity.RESULT_OK) {
                CheckoutCart.applyCustomerPoint = 1;
            } else {
                CheckoutCart.applyCustomerPoint = -1;
            }
            if (AppState.posSession.sellingData.selectedProducts.size() > 0) {
                AppState.posSession.delayRecalculateDiscount();
            }
        } else if (requestCode == 694565) {
            // QR payment succeeded, so the sale ends the same way as a successful checkout, minus
            // the hang-receipt removal.
            if (resultCode == Activity.RESULT_OK) {
                resetSale(true);
                if (searchFragment.isVisible()) {
                    searchFragment.clearInput();
                }
                if (AppState.posSession.saleMode == 2) {
                    switchMode(0);
                }
                sellingFragment.reloadProducts();
            }
        } else if (requestCode == 4986) {
            if (resultCode == Activity.RESULT_OK) {
                Product findPlu = (Product) data.getExtras().getSerializable("plu");
                DebugLog.logDebug("DDDDD findPlu = " + findPlu.getQty());
                AppState.posSession.addProduct(findPlu);
            }

        } else if (requestCode == 12) {
            // Result 0 confirms clearing: every checked product is submitted with plClear true.
            if (resultCode == 0) {
                submitStockTaking(AppState.posSession.checkedProducts, true);
            }
        } else if (requestCode == 6642 && resultCode == Activity.RESULT_OK) {
            String markNo = data.getStringExtra("markNO");
            AppState.posSession.sellingData.markNo = markNo;
            // With helpYourselfInitiative, a uid is created and the customer pays by QR code (request 694565);
            // otherwise the normal checkout opens (request 1230).
            if (GlobalState.helpYourselfInitiative) {
                AppState.posSession.ticketUid = DecimalUtil.generateTimestampId();
                startActivityForResult(new Intent(selfActivity, ActivityCustomerPayQrcode.class), 694565);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else {
                startActivityForResult(new Intent(selfActivity, ActivityPayMemthor.class), 1230);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        }
    }

    /**
     * Converts the pending scale amount into a quantity: the amount divided by the sell price,
     * rounded half-up to 3 decimals. For example, 1.50 / 3.00 gives 0.500 and 1.00 / 3.00 gives
     * 0.333. pendingQty must be non-null and the price positive, which every caller checks or has
     * checked. pendingQty is cleared afterwards so the next product is not scaled.
     */
    private void addScaledProduct(SdkProduct sdkProduct) {
        BigDecimal singlePrice = sdkProduct.getSellPrice();
        Product product = new Product(sdkProduct, pendingQty.divide(singlePrice, 3, BigDecimal.ROUND_HALF_UP));
        AppState.posSession.addProduct(product);
        pendingQty = null;
    }

    // 商品盘点模式识别条码查询跳转
    private void goCheckInput(SdkProduct product) {
        DebugLog.logDebug("XXX go2CheckInput");
        // Opens the check input for one product. The qty passed is the sum of every cart line that
        // Product.equals treats as the same product, for example 2 + 3 = "5". It is left out when
        // that sum is zero, and the answer comes back as request 12302.
        Intent intent = new Intent(selfActivity, ActivityProductCheckInput.class);
        intent.putExtra("sdkProduct", product);
        BigDecimal qty = BigDecimal.ZERO;
        Product findPlu2 = new Product(product, BigDecimal.ZERO);
        List<Product> resultPlus = AppState.posSession.sellingData.selectedProducts;
        for (Product product1 : resultPlus) {
            if (product1.equals(findPlu2)) {
                qty = qty.add(product1.getQty());
            }
        }
        if (qty.compareTo(BigDecimal.ZERO) > 0) {
            intent.putExtra("qty", DecimalUtil.toStringOrZero(qty));
        }
        startActivityForResult(intent, 12302);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    @Override
    protected void onDestroy() {
        DebugLog.logDebug("ActivityMain onDestroy");
        super.onDestroy();
    }

    @com.squareup.otto.Subscribe
    public void onDeviceChange(DeviceEvent event) {
        int index = GlobalState.deviceEvents.indexOf(event);
        if (index > -1) {
            DeviceEvent current = GlobalState.deviceEvents.get(index);
            if (event.getType() != current.getType()) {
                GlobalState.deviceEvents.set(index, event);
            }
        } else {
            GlobalState.deviceEvents.add(event);
        }
        handler.sendEmptyMessage(837597);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the function menu first, then the search fragment. Otherwise it asks to exit
        // (request 6) only when the list is empty, or shows the on-dealing message. The key is
        // consumed in every case, so back never leaves this screen directly.
        boolean result = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (allFunsShown) {
                    popAllFunLl.findViewById(R.id.close_iv).performClick();
                    result = true;
                } else if (!searchFragment.isHidden()) {
                    btnSearch.performClick();
                    result = true;
                } else {
                    if (AppState.posSession.sellingData.resultPlus.size() == 0) {
                        showWarning(6, getString(R.string.comfirm_exit));
                    } else {
                        sendSimpleCommand(R.string.on_dealing);
                    }
                    result = true;
                }
            }
            break;

            default:
                result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Setting resumed to false first stops new display threads while paused. The receiver
        // registered in onResume is released here.
        resumed = false;
        unregisterReceiver(hangTicketReceiver);
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        DebugLog.logDebug("XXXXXXXX sallingMrg onRestoreInstanceState");
    }

    @Override
    protected void onResume() {
        DebugLog.logDebug("activityMain onResume");
        // Registers the receiver for the hang-ticket action, then refreshes everything that may
        // have changed while another screen was in front: the product count, the scan mode, the
        // badges and the member labels.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.valririo.www.hang_ticket");
        registerReceiver(hangTicketReceiver, filter);

        totalCheckCount = ProductDao.getInstance().countEnabledProducts();
        // The scan mode saved on the settings screen: add the scanned product, or open its detail.
        scanMode = AppSettings.getScanType();

        refreshMsgNum();
        refreshPaopaoNum();


        // A member whose uid is 0 is treated the same as no member, so the labels stay empty.
        if (AppState.posSession.sellingData.loginMember != null && AppState.posSession.sellingData.loginMember.getUid() != 0) {
            memberUserTv.setText(AppState.posSession.sellingData.loginMember.getName() + "  NO." + AppState.posSession.sellingData.loginMember.getNumber());
            memberCardTv.setText(getString(R.string.balance_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getMoney()) + "  "
                    + getString(R.string.point_str) + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getPoint()));
        } else {
            memberUserTv.setText("");
            memberCardTv.setText("");
        }
        resumed = true;
        startTimer();
        inputEt.requestFocus();
        // Pending timeout messages are removed before a new one may be sent, so repeated resumes
        // do not build up parallel timeout chains.
        handler.removeMessages(msgTimeout);
        // Only functionMode 4 uses the inactivity timeout and shows the hint line. The timeout
        // message is sent only when the chosen option is not 0.
        if (GlobalState.functionMode == 4) {
            loadTimeout();
            lastTouchTime = System.currentTimeMillis();
            if (timeoutMs > 0) {
                handler.sendEmptyMessage(msgTimeout);
            }
            hintTv.setVisibility(View.VISIBLE);
            hintDv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.GONE);
            hintDv.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        DebugLog.logDebug("XXXXXXXX sallingMrg onSaveInstanceState");
        outState.putSerializable("sallingMrg", AppState.posSession);
        outState.putSerializable("currentMode", currentMode);
        getFragmentManager().putFragment(outState, "sellingFragment", sellingFragment);
        getFragmentManager().putFragment(outState, "searchFragment", searchFragment);
    }

    @com.squareup.otto.Subscribe
    public void onScannerRead(InputEvent event) {
        if (event.getType() == 0) {
            Message message = new Message();
            message.what = msgScannerRead;
            message.obj = event.getData();
            handler.sendMessage(message);
        }
    }

    @com.squareup.otto.Subscribe
    public void onSericeInitedOK(InitEvent event) {
        DebugLog.logDebug("DDDDDDDDD onSericeInitedOK");
        int type = event.getType();
        if (type == 0) {
            UsbPrinterRegistry.registerPrinters();
        }
        if (type == 1 && event.getStatus() == 1) {
            handler.sendEmptyMessage(msgInitOk);
        }
    }

    @Override
    public void onUserInteraction() {
        DebugLog.logDebug("ActivityMain onUserInteraction");
        lastTouchTime = System.currentTimeMillis();
        super.onUserInteraction();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !focusInitialized) {
            DebugLog.logDebug("popAllFunsLl222 = " + popAllFunLl.getWidth() + "x" + popAllFunLl.getHeight());
            popAllFunHeight = popAllFunLl.getHeight() - (int) (72 * GlobalState.screenScale);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) popAllFunLl.getLayoutParams();
            params.topMargin = -popAllFunHeight;
            popAllFunLl.requestLayout();
            slideInAnim = createSlideAnimation(true);
            slideOutAnim = createSlideAnimation(false);
        }
    }

    @Override
    protected void recycle() {
        try {
            BusProvider.getInstance().unregister(selfActivity);
            BusProvider.getInstance().unregister(sellingFragment);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        hangTicketReceiver = null;

        if (GlobalState.company.equals("JR")) {
            if (screenOnReceiver != null) {
                unregisterReceiver(screenOnReceiver);
                screenOnReceiver = null;
            }
        }
    }

    @com.squareup.otto.Subscribe
    public void showResults(CaculateEvent event) {
        if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1
                || AppState.posSession.saleMode == 2 || AppState.posSession.saleMode == 6) {
            List<Product> resultPlus = event.getResultPlus();
            AppState.posSession.sellingData.selectedProducts.clear();
            AppState.posSession.sellingData.resultPlus.clear();
            if (resultPlus != null && resultPlus.size() > 0) {
                AppState.posSession.sellingData.selectedProducts.addAll(resultPlus);
                AppState.posSession.sellingData.resultPlus.addAll(resultPlus);
                refreshSaleAmount();

            } else {
                switchMode(0);
            }
        } else if (AppState.posSession.saleMode == 3) {
            showCheckData();
        } else if (AppState.posSession.saleMode == 4 || AppState.posSession.saleMode == 5) {
            showFlowOrRequestData(AppState.posSession.saleMode);
        }
        DebugLog.logDebug("KKKKKKK saleState = " + AppState.posSession.saleMode);
        refreshStateButtons();
        RefreshEvent refreshEvent = new RefreshEvent();
        refreshEvent.setType(19);
        BusProvider.getInstance().post(refreshEvent);
    }

    @com.squareup.otto.Subscribe
    public void tagChange(RefreshEvent event) {
        // Only type-14 refresh events make the session refresh itself. All other types are ignored
        // here.
        if (event.getType() == 14) {
            AppState.posSession.refresh();
        }
    }

    @com.squareup.otto.Subscribe
    public void weborderComing(WebOrderEvent webOrderEvent) {
        handler.sendEmptyMessage(msgWebOrder);
    }

    /**
     * Finds a product by exact barcode and acts on the first match only. The selling modes,
     * add-to-hang included, add one unit or open tag selection; this path has no stock or
     * current-price check. Stock-taking opens the check input, and flow or request adds one unit
     * with addProductSplit. Master accounts are refused in the selling modes.
     */
    public void searchByBarcodeExact(String barcode) {
        ProductDao pos = ProductDao.getInstance();
        List<SdkProduct> findPlus = pos.queryProducts("barcode=? AND enable=?", new String[]{barcode, "1"});
        if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1
                || AppState.posSession.saleMode == 2 || AppState.posSession.saleMode == 6) {
            if (GlobalState.account.getIsMaster()) {
                sendSimpleCommand(R.string.manager_account_can_not_sale);
            } else {
                if (findPlus.size() > 0) {
                    SdkProduct product = findPlus.get(0);
                    if (AppState.posSession.hasAttributePackages(product)) {
                        Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                        intent.putExtra("product", new Product(product, BigDecimal.ONE));
                        startActivityForResult(intent, 4986);
                    } else {
                        AppState.posSession.addProduct(new Product(product, BigDecimal.ONE));
                    }
                } else {
                    sendSimpleCommand(R.string.product_not_exist);
                }
            }
        } else if (AppState.posSession.saleMode == 3) {// 盘点模式
            if (findPlus.size() > 0) {
                goCheckInput(findPlus.get(0));
            } else {
                sendSimpleCommand(R.string.product_not_exist);
            }
        } else if (AppState.posSession.saleMode == 4 || AppState.posSession.saleMode == 5) {
            if (findPlus.size() > 0) {
                Product plu = new Product(findPlus.get(0), BigDecimal.ONE);
                AppState.posSession.addProductSplit(plu);
            } else {
                sendSimpleCommand(R.string.product_not_exist);
            }
        }
    }
}
