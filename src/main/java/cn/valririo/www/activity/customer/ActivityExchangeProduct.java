/*
 * Resolves each entry of GlobalState.customerPointExchangeProducts through ProductDao into a list
 * that backs a SelectableProductAdapter, then waits on the Otto bus for the point-exchange
 * calculation. The customer must arrive in the intent under "sdkCustomer"; without it the activity
 * exits before the handler is built or the bus registration happens. The return icon, both buttons
 * and list taps are handled by separate listener classes that receive this activity. A matching
 * refresh event builds a CheckoutSession from the shared selling data, settles it and posts
 * message 986 to the handler. recycle undoes the bus registration and zeroes applyCustomerPoint.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.CheckoutSession;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketPayment;

import com.squareup.otto.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists the point-exchange products from GlobalState.customerPointExchangeProducts. Once a type-19 refresh event
 * arrives with a result, it settles a checkout for the customer passed in the intent.
 */
public class ActivityExchangeProduct extends BaseActivity {

    /**
     * Created only when a customer is present, so recycle uses a non-null handler as the sign that
     * the bus registration also happened.
     */
    private WeakActivityHandler handler;
    private ListView listView;
    private ImageView returnIv;
    SelectableProductAdapter productAdapter;
    SdkCustomer sdkCustomer;
    /**
     * Filled once in initContent and handed to the adapter in bindViews, so initContent has to run
     * first.
     */
    private List<SdkProduct> sdkProducts;
    private Button exchangeBtn, cancelBtn;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_exchange_product);

        // Products that ProductDao cannot find by uid are dropped, so this list can be shorter
        // than customerPointExchangeProducts. An empty customerPointExchangeProducts gives an empty list.
        sdkProducts = new ArrayList<>();
        ProductDao productDao = ProductDao.getInstance();
        DebugLog.logDebug("XXXXX ManagerComm.customerPointExchangeProducts.size = " + GlobalState.customerPointExchangeProducts.size());
        for (PointExchangeProduct pointExchangeProduct : GlobalState.customerPointExchangeProducts) {
            SdkProduct sdkProduct = productDao.getProductByUid(pointExchangeProduct.getProductUid());
            if (sdkProduct != null) {
                sdkProducts.add(sdkProduct);
            }
        }
        // The customer is read after the product list is built, so the list is filled even when
        // the activity then exits.
        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        if (sdkCustomer == null) {
            sendSimpleCommand(R.string.customer_error);
            exitActivity(0);
        } else {
            // The handler is built before bus registration because showResults sends to it, and an
            // event could arrive as soon as this object is registered.
            initHandler();
            BusProvider.getInstance().register(this);
        }
    }

    private void initHandler() {
        handler = new ExchangeProductHandler(this, this);
    }

    @Override
    protected void initData() {
        returnIv = (ImageView) findViewById(R.id.return_iv);
        listView = (ListView) findViewById(R.id.listview);
        exchangeBtn = (Button) findViewById(R.id.btn_exchange);
        cancelBtn = (Button) findViewById(R.id.btn_cancel);
    }

    @Override
    protected void bindViews() {
        returnIv.setOnClickListener(new ExchangeCancelListener(this));
        exchangeBtn.setOnClickListener(new SelectExchangeProductListener(this));
        cancelBtn.setOnClickListener(new ExchangeCloseListener(this));

        listView.setOnItemClickListener(new ExchangeItemClickListener(this));

        productAdapter = new SelectableProductAdapter(selfActivity, sdkProducts);
        listView.setAdapter(productAdapter);
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back reports RESULT_CANCELED and exits, and the key is still passed on to super.
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        // Unregistering only inside this check keeps it paired with the register call, which
        // initContent makes only after creating the handler.
        if (handler != null) {
            BusProvider.getInstance().unregister(this);
            try {
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every call to recycle resets applyCustomerPoint to 0, after the handler cleanup and even
        // if that cleanup threw.
        AppState.posSession.sellingData.applyCustomerPoint = 0;
    }

    @Subscribe
    public void showResults(RefreshEvent event) {
        DebugLog.logDebug("XXXX 积分兑换计算结束");
        // Events of any other type are ignored, and a type-19 event with no resultPlus also does
        // nothing.
        if (event.getType() == 19) {
            if (AppState.posSession.sellingData.resultPlus != null) { // 尝试下单
                // The ticket id comes from a timestamp, and the session amount is the shared
                // selling amount as it stands when the event is handled.
                final long ticketUId = DecimalUtil.generateTimestampId();
                final BigDecimal fixedAmount = AppState.posSession.sellingData.amount;

                // The session gets exactly one payment entry, with amount zero and method code 0.
                List<SdkTicketPayment> sdkTicketPayments = new ArrayList<>();
                SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                sdkTicketPayment.setPayMethod("储值卡");
                sdkTicketPayment.setAmount(BigDecimal.ZERO);
                sdkTicketPayment.setPayMethodCode(0);
                sdkTicketPayments.add(sdkTicketPayment);

                CheckoutSession session = new CheckoutSession(ticketUId, fixedAmount, sdkTicketPayments);
                // A new list of deepCopy results, so later changes to which products resultPlus
                // holds do not reach the session's list.
                List<Product> products = new ArrayList<>();
                for (Product product : AppState.posSession.sellingData.resultPlus) {
                    products.add(product.deepCopy());
                }
                session.setProducts(products);

                SdkCustomer customer = this.sdkCustomer;
                // If clone throws, customer keeps the activity's own instance, so the session then
                // holds that object.
                try {
                    customer = (SdkCustomer) sdkCustomer.clone();
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
                // All four BigDecimal arguments are passed as zero.
                session.setCustomerInfo(customer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
                session.setMarkNO("");
                session.setRestaurantTables(new LinkedList<>());
                session.settle();
                // Posted only after settle returns.
                handler.sendEmptyMessage(986);
            }
        }
    }
}
