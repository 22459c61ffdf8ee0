/*
 * Shows product requests stored in FlowRequestTable from the date given by
 * TimeUtil.getDateByOffset(-8) onward, along with the items of the selected one. Selecting a row
 * in onItemClick sets currentRequest, which every button handler then reads. Sending opens
 * ActivityProductRequestPOP for a remark; onActivityResult then either submits the request through
 * ProductApi or only saves the remark locally. The refuse and new buttons return to the caller
 * with result codes 248512 and 248511 instead of doing their work here.
 */
package cn.valririo.www.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.adapter.ProductRequestAdapter;
import cn.valririo.www.adapter.ProductRequestItemAdapter;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.FlowRequestTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.hardware.receipt.ProductRequestPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.ProductApi;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class ActivityProductRequest extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private WeakActivityHandler uiHandler;

    private ImageView returnBtn;
    private TextView titleView;
    private TextView warningNumView;
    private ListView syncListView;

    ImageView confirmedStateIv;
    TextView syncDatetimeView;
    private ListView pluListView;

    private TextView infoView;

    Button refuseBtn;
    Button okBtn;
    private Button newBtn;
    Button printBtn;

    /**
     * Singleton table; the query in initContent and the update in onActivityResult work on the
     * same stored requests.
     */
    FlowRequestTable dataManager = FlowRequestTable.getInstance();
    /**
     * The request picked in the list; null until a row is clicked, and the ok, print and refuse
     * handlers each check for null.
     */
    SdkProductRequest currentRequest;

    /**
     * Loaded once in initContent and not reloaded; list positions index straight into it.
     */
    private ArrayList<SdkProductRequest> requests;

    ProductRequestAdapter requestAdapter;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        int screenHeight = GlobalState.screenHeight;
        // Only heights strictly between 600 and 1000 get the full layout; 600 and below, and 1000
        // and above, use the compact one.
        if (screenHeight > 600 && screenHeight < 1000) {
            setContentView(R.layout.activity_product_flow);
        } else {
            setContentView(R.layout.activity_product_flow_600);
        }

        String tmDate = TimeUtil.getDateByOffset(-8);

        // Selects rows whose datetime column is at or after tmDate, which is bound as the single
        // query argument.
        requests = dataManager.query("datetime >= ?", new String[]{
                tmDate
        });

        // The handler is created first because ProductApi takes it in its constructor.
        initHandler();

        requestManager = new ProductApi(uiHandler);
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        warningNumView = (TextView) findViewById(R.id.warning_num);
        syncListView = (ListView) findViewById(R.id.sync_list);
        confirmedStateIv = (ImageView) findViewById(R.id.comfirmed_state_iv);
        syncDatetimeView = (TextView) findViewById(R.id.sync_datetime);
        pluListView = (ListView) findViewById(R.id.plu_list);
        infoView = (TextView) findViewById(R.id.info_tv);

        refuseBtn = (Button) findViewById(R.id.refuse_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);

        newBtn = (Button) findViewById(R.id.new_btn);
        printBtn = (Button) findViewById(R.id.print_btn);
    }

    @Override
    protected void bindViews() {
        titleView.getPaint().setFakeBoldText(true);

        returnBtn.setOnClickListener(this);
        newBtn.setVisibility(View.VISIBLE);
        newBtn.setOnClickListener(this);

        // Starts with the modify and send labels; onItemClick later switches the refuse label to
        // copy for sent requests.
        refuseBtn.setText(getString(R.string.mdf_str));
        okBtn.setText(getString(R.string.bys_send));

        printBtn.setOnClickListener(this);

        refuseBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        titleView.setText(R.string.popmenu_flow_in);

        warningNumView.setVisibility(View.GONE);

        requestAdapter = new ProductRequestAdapter(selfActivity, requests);

        syncListView.setAdapter(requestAdapter);
        syncListView.setOnItemClickListener(this);

        pluListView.setAdapter(null);

        confirmedStateIv.setVisibility(View.INVISIBLE);

        // With no stored requests, refuse and ok start disabled and no row is selected.
        if (requests.size() > 0) {
            refuseBtn.setEnabled(true);
            okBtn.setEnabled(true);
        } else {
            refuseBtn.setEnabled(false);
            okBtn.setEnabled(false);
        }

        if (requests.size() > 0) {
            // Because this activity is the list's item listener, selecting row 0 runs onItemClick,
            // so the first request's details show on open.
            syncListView.performItemClick(null, 0, 0);
        }
    }

    @Override
    protected void markBusy() {
        // While busy, refuse, ok and print ignore taps because their listeners are removed, and
        // markIdle restores them; the return and new buttons stay active.
        refuseBtn.setOnClickListener(null);
        okBtn.setOnClickListener(null);

        printBtn.setOnClickListener(null);
    }

    @Override
    protected void markIdle() {
        refuseBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);

        printBtn.setOnClickListener(this);
    }

    @Override
    protected void recycle() {
        // Removes every pending callback and message before releasing the handler; any exception
        // is only printed.
        if (uiHandler != null) {
            try {
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.release();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 22222 matches the request code used to open ActivityProductRequestPOP. That popup
        // returns 0 or 1 with a "remark" extra, and 2 from back or return with no data; code 2 is
        // not handled, so data is read only when it was set.
        if (requestCode == 22222) {
            if (resultCode == 0) {
                Bundle bundle = data.getExtras();
                String remark = bundle.getString("remark");
                currentRequest.setRemarks(remark);
                // Code 0 stores the remark on currentRequest and submits the request through
                // ProductApi.
                requestManager.addProductRequest(currentRequest);
            } else if (resultCode == 1) {
                Bundle bundle = data.getExtras();
                String remark = bundle.getString("remark");
                currentRequest.setRemarks(remark);
                // Code 1 only saves the remark to the local table and redraws the list, without
                // sending.
                dataManager.update(currentRequest);
                requestAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn: {
                // Only unsent requests (isSent 0) open the remark popup; a sent one shows a
                // notice, and with nothing selected the button closes the activity.
                if (currentRequest != null) {
                    if (currentRequest.getIsSent() == 0) {
                        Intent intent = new Intent(selfActivity, ActivityProductRequestPOP.class);
                        intent.putExtra("remark", currentRequest.getRemarks());
                        startActivityForResult(intent, 22222);
                        overridePendingTransition(R.animator.zoom_enter,
                                R.animator.zoom_exit);
                    } else {
                        sendSimpleCommand(R.string.receipt_already_done);
                    }
                } else {
                    exitActivity(0);
                }
            }
            break;
            case R.id.return_btn:
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter,
                        R.animator.activity_slide_left_exit);
                break;
            case R.id.print_btn:
                if (currentRequest != null) {
                    // The print job is queued on the shared BackgroundTaskExecutor rather than run
                    // in this handler.
                    ProductRequestPrintJob job = new ProductRequestPrintJob(currentRequest);
                    BackgroundTaskExecutor.getInstance().addJob(job);
                } else {
                    sendSimpleCommand(R.string.not_select_receipt);
                }
                break;
            case R.id.new_btn:
                // Exits with result code 248511 and no data, distinct from the 248512 used by the
                // refuse button.
                setResult(248511);
                exitActivity(0);
                break;
            case R.id.refuse_btn: {
                if (currentRequest == null) {
                    sendSimpleCommand(R.string.not_select_receipt);
                    return;
                }

                Intent mIntent = new Intent();
                List<SdkProductRequestItem> items = currentRequest.getSdkProductRequestItems();
                ArrayList<Product> productList = new ArrayList<>(items.size());
                ProductDao productDao = ProductDao.getInstance();
                // Each item's product is looked up by uid among enabled products. A single missing
                // product aborts with a message and sets no result, so the caller never gets a
                // partial list.
                for (SdkProductRequestItem item : items) {
                    SdkProduct sdkProduct = productDao.findProduct("uid=? AND enable=?", new String[]{
                            item.getProductUid() + "", "1"
                    });
                    if (sdkProduct != null) {
                        // The Product keeps the item's quantity and its unit uid and name, so the
                        // list carries the same units as the stored request.
                        Product product = new Product(sdkProduct, item.getQuantity());
                        product.setProductUnitUid(item.getProductUnitUid());
                        product.setProductUnitName(item.getProductUnitName());
                        productList.add(product);
                    } else {
                        sendSimpleCommand(R.string.can_not_use_after_mdf);
                        return;
                    }
                }

                mIntent.putExtra("getPlus", productList);
                mIntent.putExtra("requestUid", currentRequest.getUid());
                mIntent.putExtra("remark", currentRequest.getRemarks());
                // isClone is false when isSent is 0 and true for any other value, matching the
                // modify and copy labels set in onItemClick.
                if (currentRequest.getIsSent() == 0) {
                    mIntent.putExtra("isClone", false);
                } else {
                    mIntent.putExtra("isClone", true);
                }

                setResult(248512, mIntent);
                exitActivity(0);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The else branch covers an empty list: the state icon is hidden and refuse, ok and print
        // are disabled.
        if (requests.size() > 0) {
            currentRequest = requests.get(position);

            requestAdapter.setSelectedPosition(position);

            // Only isSent values 0 and 1 set an icon; any other value leaves the previous image,
            // which is still made visible below.
            switch (currentRequest.getIsSent()) {
                case 0:
                    confirmedStateIv.setImageResource(R.drawable.in_check);
                    break;
                case 1:
                    confirmedStateIv.setImageResource(R.drawable.in_ok);
                    break;
            }

            confirmedStateIv.setVisibility(View.VISIBLE);
            syncDatetimeView.setText(getString(R.string.request_num_str) + currentRequest.getDatetime());
            infoView.setText(buildInfoText());
            infoView.setVisibility(View.VISIBLE);

            // The item list gets a new adapter on every selection.
            pluListView.setAdapter(new ProductRequestItemAdapter(selfActivity, currentRequest.getSdkProductRequestItems()));

            // For a sent request, ok is disabled so it cannot be sent again and refuse becomes
            // copy; unsent requests get modify and an enabled ok.
            if (currentRequest.getIsSent() == 1) {
                refuseBtn.setText(getString(R.string.copy_str));
                okBtn.setEnabled(false);
            } else {
                refuseBtn.setText(getString(R.string.mdf_str));
                okBtn.setEnabled(true);
            }

            printBtn.setEnabled(true);
        } else {
            confirmedStateIv.setVisibility(View.INVISIBLE);
            refuseBtn.setEnabled(false);
            okBtn.setEnabled(false);

            printBtn.setEnabled(false);
        }
    }

    /**
     * Returns the text all_request_str, item count, cnt_kuan, quantity sum, cnt_jian, then the
     * remarks label and remark. Two items with quantities 2 and 3.5 give count 2 and sum 5.5. The
     * result is an empty string when nothing is selected.
     */
    private String buildInfoText() {
        String infoText = "";
        if (currentRequest != null) {
            StringBuffer buffer = new StringBuffer(32);
            if (currentRequest != null) {
                List<SdkProductRequestItem> items = currentRequest.getSdkProductRequestItems();
                buffer.append(getString(R.string.all_request_str) + items.size() + getString(R.string.cnt_kuan));
                // BigDecimal addition keeps the larger scale of its inputs, so 2 plus 3.50 prints
                // as 5.50.
                BigDecimal cntJian = new BigDecimal(0);
                for (SdkProductRequestItem item : items) {
                    cntJian = cntJian.add(item.getQuantity());
                }
                buffer.append(cntJian + getString(R.string.cnt_jian));
                buffer.append("," + getString(R.string.remarks) + ":" + currentRequest.getRemarks());
            }

            infoText = buffer.toString();
        }

        return infoText;
    }

    /**
     * Built in initContent around uiHandler; used only to submit a request after the remark popup
     * returns code 0.
     */
    private ProductApi requestManager;

    private void initHandler() {
        uiHandler = new RequestHandler(this, selfActivity);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back uses the same slide animation as the return button, and the key is then
                // still passed to the superclass.
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter,
                        R.animator.activity_slide_left_exit);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
