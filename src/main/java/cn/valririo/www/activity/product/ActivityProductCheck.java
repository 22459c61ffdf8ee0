/*
 * Shows the session's checked products for review and submits them as a single stock-taking.
 * initContent takes the product list from AppState.posSession and checks the cashier permission.
 * initData looks up the views, and bindViews sets the titles, the list adapter, the count of
 * products whose quantity differs and the button listeners. submitStockTaking turns each product
 * into an item carrying its new stock and hands the whole batch to ProductApi, which is built with
 * the activity's handler; an empty list instead closes the screen with result 125. In functionMode
 * 4 it also rebuilds the clearCheck table and fills it with the submitted products.
 */
package cn.valririo.www.activity.product;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.R;
import cn.valririo.www.adapter.PluCheckAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ClearCheckDao;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductUnit;
import cn.valririo.www.vo.SdkStockTaking;
import cn.valririo.www.vo.SdkStockTakingItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityProductCheck extends BaseActivity {
    /**
     * Created in initContent and passed to ProductApi by submitStockTaking; recycle clears its
     * message queue and releases it.
     */
    private WeakActivityHandler handler;

    private ImageView returnBtn;

    private TextView titleTv;

    private ListView listView;

    private Button recheckBtn;

    private TextView countTv;

    private Button printBtn;

    private Button continueBtn;

    private Button confirmBtn;

    /**
     * Same list object as AppState.posSession.checkedProducts, not a copy, so the setQty and unit
     * changes made in submitStockTaking are visible in the session as well.
     */
    List<Product> checkedProducts;

    private boolean hasStockAuth = false;

    private void initHandler() {
        handler = new ProductCheckHandler(this, selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Screens 600 high or less get the compact layout; both layouts must contain every view id
        // that initData looks up.
        if (GlobalState.screenHeight <= 600) {
            setContentView(R.layout.activity_plu_check_600);
        } else {
            setContentView(R.layout.activity_plu_check);
        }

        checkedProducts = AppState.posSession.checkedProducts;
        for (Product product : checkedProducts) {
            DebugLog.logDebug("YYYY checkedPlus.qty = " + product.getQty());
        }


        hasStockAuth = GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620456481L);// 有查看库存权限

        initHandler();
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public ConfirmDialogFragment showNoNetworkDialog() {
        // Stays null when the activity is finishing, so no dialog is shown and callers receive
        // null.
        ConfirmDialogFragment confirmDialog = null;

        if (!isFinishing()) {
            confirmDialog = super.showNoNetworkDialog();

            ProductCheckCallback callback = new ProductCheckCallback(this);
            confirmDialog.setCallback(callback);
        }

        return confirmDialog;
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        listView = (ListView) findViewById(R.id.listview);

        recheckBtn = (Button) findViewById(R.id.recheck);

        countTv = (TextView) findViewById(R.id.cnt_tv);
        printBtn = (Button) findViewById(R.id.print_btn);
        continueBtn = (Button) findViewById(R.id.continue_btn);
        confirmBtn = (Button) findViewById(R.id.comfim_btn);
    }

    @Override
    protected void bindViews() {
        // The same functionMode == 4 test also picks the submission rules in submitStockTaking, so
        // the titles and the behaviour change together.
        if (GlobalState.functionMode == 4) {
            titleTv.setText(R.string.check_zero_title);
            recheckBtn.setText(R.string.check_zero_re);
            continueBtn.setText(R.string.check_zero_continue);
        } else {
            titleTv.setText(R.string.check_title);
            recheckBtn.setText(R.string.check_re);
            continueBtn.setText(R.string.check_continue);
        }
        titleTv.getPaint().setFakeBoldText(true);
        returnBtn.setOnClickListener(new ProductCheckCancelListener(this));
        recheckBtn.setOnClickListener(new ProductCheckCloseListener(this));

        listView.setAdapter(new PluCheckAdapter(selfActivity, checkedProducts));

        // Counts products whose checked qty differs from the recorded stock. compareTo ignores
        // scale, so a qty of 5.00 against a stock of 5 is not counted, while 3 against 5 adds one.
        // Without the permission the count is masked.
        if (hasStockAuth) {
            BigDecimal cnt = BigDecimal.ZERO;
            for (Product product : checkedProducts) {
                if (product.getQty().compareTo(product.getSdkProduct().getStock()) != 0) {
                    cnt = cnt.add(BigDecimal.ONE);
                }
            }
            countTv.setText(DecimalUtil.toStringOrZero(cnt));
        } else {
            countTv.setText("**");
        }

        printBtn.setOnClickListener(new ProductCheckUploadListener(this));
        continueBtn.setOnClickListener(new ProductCheckExitListener(this));
        confirmBtn.setOnClickListener(new ProductCheckRunListener(this));
    }


    @Override
    protected void recycle() {
        // Pending messages are dropped before release so nothing still queued is handled after the
        // activity is torn down.
        if (handler != null) {
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    final void submitStockTaking() {
        ClearCheckDao clearCheckDao = ClearCheckDao.getInstance();
        // In functionMode 4 the clearCheck table is dropped and recreated, so afterwards it holds
        // only the rows saved by this submission.
        if (GlobalState.functionMode == 4) {
            DatabaseManager.getDatabase().execSQL("DROP TABLE IF EXISTS clearCheck");
            clearCheckDao.createTable();
        }

        ProductApi productApi = new ProductApi(handler);
        if (checkedProducts.size() > 0) {
            SdkStockTaking stocktaking = new SdkStockTaking();

            stocktaking.setCashierUid(GlobalState.cashierData.getLoginCashier().getUid());

            List<SdkStockTakingItem> items = new ArrayList<>();
            for (Product product : checkedProducts) {
                SdkStockTakingItem stocktakingItem = new SdkStockTakingItem();
                stocktakingItem.setProductUid(product.getSdkProduct().getUid());
                Integer flag = product.getFlag();

                // The default new stock of 100 is kept only for functionMode 4 products flagged
                // FLAG_STOCK_RESET. Every other product submits its base-unit quantity and takes
                // the name and uid of the first unit marked as base.
                BigDecimal stock = DecimalUtil.HUNDRED;
                if (GlobalState.functionMode != 4 || flag == null || flag != Product.FLAG_STOCK_RESET) {
                    stock = product.getBaseUnitQty();
                    List<SdkProductUnit> sdkProductUnits = product.getSdkProduct().getSdkProductUnits();
                    for (SdkProductUnit sdkProductUnit : sdkProductUnits) {
                        if (sdkProductUnit.isBase()) {
                            SyncProductUnit syncProductUnit = sdkProductUnit.getSyncProductUnit();
                            product.setProductUnitName(syncProductUnit.getName());
                            product.setProductUnitUid(syncProductUnit.getUid());
                            break;
                        }
                    }
                }
                // The product's qty is overwritten with the submitted stock, so from here on it
                // holds the base-unit quantity (or 100) rather than the amount entered.
                product.setQty(stock);

                stocktakingItem.setNewStock(stock);

                if (GlobalState.functionMode == 4) {
                    stocktakingItem.setRemark("系统沽清");
                    // Flagged products still go into the stock-taking with 100 but are not written
                    // to clearCheck.
                    if (flag == null || flag != Product.FLAG_STOCK_RESET) {
                        clearCheckDao.saveClearCheck(product);
                    }
                }
                items.add(stocktakingItem);
            }

            stocktaking.setSdkStockTakingItems(items);

            if (GlobalState.functionMode == 4) {
                stocktaking.setRemark("系统沽清");
            }
            productApi.addStocktaking(stocktaking);
        } else {
            // With nothing checked, no request is sent and the screen closes straight away with
            // result 125.
            showToast(GlobalState.functionMode == 4 ? getString(R.string.checked_zero_finish) : getString(R.string.checked_finish));
            setResult(125);
            exitActivity(0);
        }
    }
}
