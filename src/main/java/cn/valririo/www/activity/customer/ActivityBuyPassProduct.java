/*
 * Lets the cashier sell a pass product to a customer passed in the intent. initContent keeps only
 * the enabled entries from GlobalState.passProducts and creates the handler before the CustomerApi
 * that reports to it. bindViews then shows that list and sets click listeners for cancel, the two
 * pay buttons and item selection. After a network error, startNetErrorWarning opens a warning
 * screen. Choosing retry there registers this screen on the event bus and turns device events into
 * success or failure messages. Choosing owner confirm opens a payment status check, whose result
 * becomes message 78913 or 78923.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

public class ActivityBuyPassProduct extends BaseActivity {
    int retryCount;
    private WeakActivityHandler handler;
    private ImageView returnImage;
    private ListView listView;
    private Button leftBtn;
    private Button rightBtn;
    SdkCustomer sdkCustomer;
    long uid;
    private List<ProductDetail> passProducts;
    SelectablePassProductAdapter adapter;
    /**
     * True while a retry after a network error is waiting for device events; cleared when the
     * owner-confirm path is taken.
     */
    boolean waitingNetwork;
    private final int successCode = 34686;
    private final int failCode = 34687;
    /**
     * Number of device-5 events without type 1 allowed before failure is reported; set to 6 on
     * each retry.
     */
    private int countdown = 8;
    CustomerApi presenter;
    String payMethod;

    public ActivityBuyPassProduct() {
        this.retryCount = 3;
        this.waitingNetwork = false;
    }

    private void initHandler() {
        this.handler = new BuyPassProductHandler(this, this);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_buy_pass_product);
        this.passProducts = new ArrayList();
        // Only enabled pass products are offered
        for (ProductDetail item : GlobalState.passProducts) {
            if (item.getEnable() == 1) {
                this.passProducts.add(item);
            }
        }
        this.sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");
        // Without a customer the screen shows an error and closes before the handler exists, so
        // recycle has to allow a null handler.
        if (this.sdkCustomer == null) {
            sendSimpleCommand(R.string.customer_error);
            exitActivity(0);
            return;
        }
        initHandler();
        this.presenter = new CustomerApi(this.handler);
    }

    @Override
    public ConfirmDialogFragment showNoNetworkDialog() {
        // Returns null while finishing, so callers then get no dialog to configure.
        if (isFinishing()) {
            return null;
        }
        ConfirmDialogFragment fragment = super.showNoNetworkDialog();
        fragment.setCallback(new BuyPassProductCallback(this));
        return fragment;
    }

    @Override
    protected void initData() {
        this.returnImage = (ImageView) findViewById(R.id.return_iv);
        this.listView = (ListView) findViewById(R.id.listview);
        this.leftBtn = (Button) findViewById(R.id.btn_left);
        this.rightBtn = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        this.returnImage.setOnClickListener(new BuyPassProductCancelListener(this));
        this.leftBtn.setOnClickListener(new BuyPassProductPayListener(this));
        this.rightBtn.setOnClickListener(new BuyPassProductSecondPayListener(this));
        this.listView.setOnItemClickListener(new BuyPassProductItemClickListener(this));
        this.adapter = new SelectablePassProductAdapter(this.selfActivity, this.passProducts);
        this.listView.setAdapter(this.adapter);
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    final void startNetErrorWarning() {
        Intent intent = new Intent(this.selfActivity, ActivityWarning.class);
        intent.putExtra("show_type", 2);
        intent.putExtra("msg", getString(R.string.buy_pass_product_net_error));
        intent.putExtra("left_action", getString(R.string.hys_net_error_retry));
        intent.putExtra("right_action", getString(R.string.hys_net_error_shopowner_comfirm));
        startActivityForResult(intent, 15);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // When request 14 finishes, whatever its result, this screen sets result 92874 and closes
        // too.
        if (requestCode == 14) {
            setResult(92874);
            exitActivity(0);
        } else if (requestCode == 15) {
            // Result 0 from the warning screen means retry: a loading message appears, the
            // countdown restarts at 6, and bus registration starts delivering DeviceEvents to
            // onDeviceChange.
            if (resultCode == 0) {
                this.waitingNetwork = true;
                showLoadingRes(R.string.checking_network);
                this.countdown = 6;
                BusProvider.getInstance().register(this);
            } else if (resultCode == 1) {
                this.waitingNetwork = false;
                startActivityForResult(new Intent(this.selfActivity, ActivityPassProductCheckPayStatus.class), 16546);
            }
        } else if (requestCode == 16546) {
            // -1 is Activity.RESULT_OK; any other result from the status check reaches the handler
            // as 78923.
            if (resultCode == -1) {
                this.handler.sendEmptyMessage(78913);
            } else {
                this.handler.sendEmptyMessage(78923);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @com.squareup.otto.Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        // Only device 5 matters, and type 1 reports success at once. Other types count down: after
        // a retry the sixth such event sends 34687, and because the count keeps falling below
        // zero, each later one sends it again while the screen is registered.
        if (deviceEvent.getDevice() == 5) {
            if (deviceEvent.getType() == 1) {
                this.handler.sendEmptyMessage(34686);
                return;
            }
            this.countdown--;
            if (this.countdown <= 0) {
                this.handler.sendEmptyMessage(34687);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key: the result is RESULT_CANCELED (0) and the screen closes, but
        // the event still goes on to the superclass.
        if (keyCode == 4) {
            setResult(0);
            exitActivity(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        try {
            BusProvider.getInstance().unregister(this);
        } catch (IllegalArgumentException e) {
            // Not registered: no retry was started on this screen.
        }
        // Pending handler messages are removed before release, so none of them runs against a
        // closing screen.
        if (this.handler != null) {
            try {
                this.handler.removeCallbacksAndMessages(null);
                this.handler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
