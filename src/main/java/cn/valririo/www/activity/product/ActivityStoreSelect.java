/*
 * Lets the user pick one store from sdkUsers and submit the current selling list to it as a
 * stock-in record. initContent reads the "paid" amount from the intent and the product list from
 * the shared session. It then creates the handler, which the user loader and the stock-flow writer
 * are both built with; views and listeners are wired later, in initData and bindViews. The first
 * time the window gains focus, message 1100 is posted to the handler, and the package-level
 * listeners read products, paid, sdkUsers and storeAdapter directly from this activity.
 */
package cn.valririo.www.activity.product;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.adapter.StoreListAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.ConfirmDialogFragment;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net.UserInfoLoader;
import cn.valririo.www.vo.SdkUser;

import java.math.BigDecimal;
import java.util.List;

public class ActivityStoreSelect extends cn.valririo.www.base.BaseActivity {
    private ImageView returnBtn;
    private TextView titleTv;
    ListView storeList;
    private Button okBtn;

    private WeakActivityHandler handler;
    List<Product> products;
    BigDecimal paid;
    private final int selectMsg = 1100;
    StoreListAdapter storeAdapter;
    List<SdkUser> sdkUsers;
    UserInfoLoader userLoader;
    ProductApi stockFlowWriter;
    String company;

    private void initHandler() {
        handler = new StoreSelectHandler(this, selfActivity);
    }

    @Override
    protected void markBusy() {
        // Both buttons are disabled while busy, so the user cannot leave or submit a second time
        // during a request.
        returnBtn.setEnabled(false);
        okBtn.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        returnBtn.setEnabled(true);
        okBtn.setEnabled(true);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_store_select);
        // new BigDecimal throws if the "paid" extra is missing or is not a decimal string, so the
        // caller must always supply it.
        paid = new BigDecimal(getIntent().getStringExtra("paid"));
        products = AppState.posSession.sellingData.resultPlus;
        // The handler must exist before the two network helpers below, because both are
        // constructed with it.
        initHandler();
        userLoader = new UserInfoLoader(handler);
        stockFlowWriter = new ProductApi(handler);
    }

    @Override
    public ConfirmDialogFragment showNoNetworkDialog() {
        ConfirmDialogFragment df;
        // While finishing, no dialog is shown and null is returned, so callers must allow for
        // null.
        if (isFinishing()) {
            df = null;
        } else {
            df = super.showNoNetworkDialog();
            // Either button of the no-network dialog closes this screen.
            df.setCallback(new StoreSelectCallback(this));
        }

        return df;
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        storeList = (ListView) findViewById(R.id.store_list);
        okBtn = (Button) findViewById(R.id.ok_btn);
    }

    @Override
    protected void bindViews() {
        titleTv.getPaint().setFakeBoldText(true);
        returnBtn.setOnClickListener(new StoreSelectCancelClickListener(this));
        storeList.setOnItemClickListener(new StoreSelectItemClickListener(this));
        okBtn.setOnClickListener(new StoreSelectOkListener(this));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean reVal = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back is only consumed when nothing is loading; it returns result 126 and slides
                // out.
                if (!loading) {
                    setResult(126);
                    exitActivity(0);
                    overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                    reVal = true;
                    break;
                }
                // while loading, back falls through to the default handling

            default:
                reVal = super.onKeyDown(keyCode, event);
                break;
        }

        return reVal;
    }

    private boolean focusHandled = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // focusHandled makes message 1100 fire once, on the first gain of focus, not again each
        // time the window regains focus.
        if (hasFocus && !focusHandled) {
            focusHandled = true;
            handler.sendEmptyMessage(selectMsg);
        }
    }

    @Override
    protected void recycle() {
        if (handler != null) {
            try {
                // Pending messages are removed before release so that nothing queued is handled
                // after recycle; any exception here is only printed.
                handler.removeCallbacksAndMessages(null);
                handler.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
