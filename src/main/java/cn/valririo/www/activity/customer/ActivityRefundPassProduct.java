/*
 * Lists the pass products a customer still holds with availableTimes above zero, read from
 * CustomerPassProductTable by the uid of the "sdkCustomer" intent extra. A missing customer or uid
 * 0 exits at once, before passProducts, the handler or the CustomerApi exist. The CustomerApi is
 * built on the handler so its replies arrive as handler messages. The return icon, both buttons
 * and list taps go to separate listener classes given this activity, and the no-network dialog
 * gets a RefundPassProductCallback.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.net.CustomerApi;
import cn.valririo.www.vo.SdkCustomer;

import java.util.List;

public class ActivityRefundPassProduct extends BaseActivity {
    private WeakActivityHandler handler;
    private ListView listView;
    private ImageView returnIv;
    RefundPassProductAdapter adapter;
    SdkCustomer sdkCustomer;
    /**
     * Queried once; the adapter is bound to this same list.
     */
    private List<SyncCustomerPassProduct> passProducts;
    private Button leftBtn, rightBtn;
    CustomerApi presenter;
    /**
     * Default pay method string; nothing in this class changes it.
     */
    String payMethod = "现金";

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_refund_pass_product);

        sdkCustomer = (SdkCustomer) getIntent().getSerializableExtra("sdkCustomer");

        if (sdkCustomer == null || sdkCustomer.getUid() == 0) {
            sendSimpleCommand(R.string.customer_error);
            exitActivity(0);
            return;
        } else {
            // The "0" threshold means products with no remaining uses are not listed.
            passProducts = CustomerPassProductTable.getInstance().queryData("customerUid=? AND availableTimes>?", new String[]{sdkCustomer.getUid() + "", "0"});
            initHandler();
            // Needs the handler built on the line before, since the API reports through it.
            presenter = new CustomerApi(handler);
        }
    }

    private void initHandler() {
        handler = new RefundPassProductHandler(this, this);
    }

    @Override
    public ConfirmDialogFragment showNoNetworkDialog() {
        // Returns null while finishing, so callers must allow for a null dialog.
        if (isFinishing()) {
            return null;
        }
        ConfirmDialogFragment dialog = super.showNoNetworkDialog();
        // The callback is attached to the dialog the base class created.
        dialog.setCallback(new RefundPassProductCallback(this));

        return dialog;
    }

    @Override
    protected void initData() {
        returnIv = (ImageView) findViewById(R.id.return_iv);
        listView = (ListView) findViewById(R.id.listview);
        leftBtn = (Button) findViewById(R.id.btn_left);
        rightBtn = (Button) findViewById(R.id.btn_right);
    }

    @Override
    protected void bindViews() {
        returnIv.setOnClickListener(new RefundCancelListener(this));
        leftBtn.setOnClickListener(new RefundClickListener(this));
        rightBtn.setOnClickListener(new RefundCloseListener(this));

        listView.setOnItemClickListener(new RefundItemClickListener(this));

        adapter = new RefundPassProductAdapter(selfActivity, passProducts);
        listView.setAdapter(adapter);

    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                setResult(Activity.RESULT_CANCELED);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        // There is no bus registration here, so only the handler is cleared and released.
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
