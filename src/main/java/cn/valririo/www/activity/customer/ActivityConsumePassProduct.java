/*
 * Lets the cashier consume uses of a customer's pass product. The product and the customer arrive
 * in the intent; if either is missing the screen closes at once, otherwise it subscribes to the
 * event bus. A cash keyboard fragment writes the count into timeTv and has its own validator and
 * confirm listener. When a type-19 RefreshEvent arrives and the current sale has products,
 * showResults deducts the count from the product. It then settles a CheckoutSession built from the
 * sale and posts message 986. recycle always clears the sale's pass-product fields.
 */
package cn.valririo.www.activity.customer;

import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.CheckoutSession;
import cn.valririo.www.activity.keyboard.CashKeyboardFragment;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityConsumePassProduct extends BaseActivity {
    private Button cancelBtn;
    private TextView nameTv;
    TextView timeTv;
    private TextView lastTimeTv;
    Button okBtn;
    ProductDetail passProduct;
    /**
     * Created when the field is initialised, so it exists even when initContent returns early and
     * recycle can always release it.
     */
    private WeakActivityHandler handler = new ConsumePassProductHandler(this, this);
    SdkCustomer sdkCustomer;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Heights strictly between 600 and 1000 use the standard layout; a height of 600, 1080 or
        // any other outside value uses the _600 layout.
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {
            setContentView(R.layout.activity_consume_pass_product);
        } else {
            setContentView(R.layout.activity_consume_pass_product_600);
        }
        this.passProduct = (ProductDetail) getIntent().getSerializableExtra("passProduct");
        this.sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        // Returning before register means the screen is registered only when both values are
        // present, which is the same condition recycle tests before unregistering.
        if (this.passProduct == null || this.sdkCustomer == null) {
            sendSimpleCommand(R.string.pass_product_error);
            exitActivity(0);
            return;
        }
        BusProvider.getInstance().register(this);
    }

    @Override
    protected void initData() {
        this.nameTv = (TextView) findViewById(R.id.name_tv);
        this.timeTv = (TextView) findViewById(R.id.time_tv);
        this.lastTimeTv = (TextView) findViewById(R.id.last_time_tv);
        this.okBtn = (Button) findViewById(R.id.ok_btn);
        this.cancelBtn = (Button) findViewById(R.id.cancel_btn);
    }

    @Override
    protected void bindViews() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        CashKeyboardFragment keyboardFragment = new CashKeyboardFragment();
        keyboardFragment.setHost(this);
        keyboardFragment.setType(0);
        // The keyboard writes its input into timeTv, which showResults later parses as the number
        // of uses.
        keyboardFragment.setDisplay(this.timeTv);
        keyboardFragment.setConfirmListener(new ConsumePassProductClickListener(this));
        keyboardFragment.setValidator(new ConsumePassProductInputValidator(this));
        fragmentTransaction.add(R.id.keyboard_ll, keyboardFragment, "keyboard");
        fragmentTransaction.commit();
        this.nameTv.setText(this.passProduct.getDescription());
        // Remaining uses are shown from the product's stock limit.
        this.lastTimeTv.setText("" + this.passProduct.getStockLimit());
        this.okBtn.setOnClickListener(new ConsumePassProductConfirmListener(this));
        this.cancelBtn.setOnClickListener(new ConsumePassProductCancelListener(this));
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @com.squareup.otto.Subscribe
    public void showResults(RefreshEvent event) {
        if (!isFinishing() && event.getType() == 19 && AppState.posSession.sellingData.resultPlus != null) {
            // Deduct the entered number of uses from the remaining ones
            this.passProduct.setStockLimit(this.passProduct.getStockLimit() - Integer.parseInt(this.timeTv.getText().toString()));
            long uid = DecimalUtil.generateTimestampId();
            BigDecimal amount = AppState.posSession.sellingData.amount;
            // The session gets a timestamp-based id, the sale's current amount and an empty
            // payment list.
            CheckoutSession session = new CheckoutSession(uid, amount, new ArrayList<SdkTicketPayment>());
            List<Product> products = new ArrayList();
            // The session receives the deepCopy results, not the sale's own Product objects.
            for (Product p : AppState.posSession.sellingData.resultPlus) {
                products.add(p.deepCopy());
            }
            session.setProducts(products);
            // The customer is attached with four zero amounts before settle is called.
            session.setCustomerInfo(this.sdkCustomer, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO);
            session.settle();
            // The reduced pass product is written back into this screen's intent under the same
            // key before the handler is given message 986.
            getIntent().putExtra("passProduct", this.passProduct);
            this.handler.sendEmptyMessage(986);
        }
    }

    @Override
    protected void recycle() {
        if (this.passProduct != null && this.sdkCustomer != null) {
            BusProvider.getInstance().unregister(this);
        }
        if (this.handler != null) {
            try {
                this.handler.removeCallbacksAndMessages(null);
                this.handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs on every teardown, whatever the outcome, so the shared sale no longer carries this
        // pass product.
        AppState.posSession.sellingData.applyPassProduct = 0;
        AppState.posSession.sellingData.customerPassProductUid = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key (4) is consumed here: it cancels, closes the screen and returns true
        // without reaching the superclass.
        if (keyCode != 4) {
            return super.onKeyDown(keyCode, event);
        }
        setResult(0);
        exitActivity(0);
        return true;
    }
}
