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
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.adapter.ProductChangeAdapter;
import cn.valririo.www.adapter.SyncOperationAdapter;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductCkDao;
import cn.valririo.www.database.SyncDao;
import cn.valririo.www.hardware.receipt.SyncPrintJob;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkProductCK;
import cn.valririo.www.net.HttpPostTask;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ProductFlowEvent;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkSync;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityProductFlow extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView returnBtn;

    private TextView titleTv;

    TextView warningNumTv;

    private ListView syncListView;

    ImageView confirmedStateIv;

    TextView syncDatetimeTv;

    private ListView pluListView;

    private TextView infoTv;

    Button refuseBtn;

    Button okBtn;

    Button printBtn;

    SyncOperationAdapter syncAdapter;
    List<SdkSync> syncList;
    List<SdkProductCK> productCkList;
    /**
     * 同步单据的Dao实例
     */
    SyncDao syncDao = SyncDao.getInstance();
    /**
     * 商品出入库明细的Dao实例
     */
    private ProductCkDao productCkDao = ProductCkDao.getInstance();
    WeakActivityHandler uiHandler;

    private final int flowComingWhat;
    /**
     * 当前选中的收货或者发货单
     */
    SdkSync selectedSync; //选中的行
    /**
     * 此权限是来源于确认权限还是拒绝权限呢？true：确认权限，false：拒绝权限
     */
    private boolean authorForConfirm = true;
    /**
     * Google的Json解析API库实例
     */
    private final Gson gson = JsonUtil.getGson();

    public ActivityProductFlow() {
        flowComingWhat = 1001;
    }

    /**
     * 初始化主Handler，用于更新界面显示等
     */
    private void initHandler() {
        uiHandler = new FlowHandler(this, selfActivity);
    }

    // 摘要
    private String buildSummary() {
        StringBuffer s = new StringBuffer(200);
        String summary = "";
        if (productCkList != null && productCkList.size() > 0) {
            if (selectedSync.getSyncTypeNumber() == 12) {
                s.append(getString(R.string.all_flow_in) + productCkList.size() + getString(R.string.cnt_kuan));
            } else {
                s.append(getString(R.string.all_flow_out) + productCkList.size() + getString(R.string.cnt_kuan));
            }
            BigDecimal allStock = BigDecimal.ZERO;

            for (SdkProductCK productCk : productCkList) {
                allStock = allStock.add(productCk.getUpdateStock());
            }

            summary =
                    s.append(DecimalUtil.toStringOrZero(allStock)
                            + getString(R.string.cnt_jian)).toString();
        }
        return summary;
    }

    /**
     * 计算未确认的收货或者发货的数量
     */
    final int countUnconfirmed() {
        int cnt = 0;
        for (SdkSync sync : syncList) {
            if (sync.getConfirmed() == 0) {
                cnt++;
            }
        }
        return cnt;
    }

    /**
     * Post物流信息给服务器
     */
    private void submitConfirm() {
        uiHandler.sendEmptyMessage(0);
        String url = ServerConfig.apiUrlOf("auth/pad/sync/update/confirmed/");
        DebugLog.logDebug("DDDDDD url = " + url);
        JSONObject json = new JSONObject();
        try {
            JSONObject syncObj = new JSONObject(gson.toJson(selectedSync));
            syncObj.remove("json");
            syncObj.put("json", JSONObject.NULL);
            json.put("sdkSync", syncObj);
        } catch (JSONException e) {
            DebugLog.logException(e);
        }
        FlowRequestCallback wsDataRequestCallback = new FlowRequestCallback(this, url, json);
        HttpPostTask httpRequestCallback = new HttpPostTask(url, json.toString(), wsDataRequestCallback);
        Thread thread = new Thread(httpRequestCallback);
        thread.start();
    }

    @com.squareup.otto.Subscribe
    public void flowComing(ProductFlowEvent event) {
        uiHandler.sendEmptyMessage(1001);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        if (GlobalState.screenHeight > 600 && GlobalState.screenHeight < 1000) {
            setContentView(R.layout.activity_product_flow);
        } else {
            setContentView(R.layout.activity_product_flow_600);
        }
        syncList = syncDao.querySyncs(null, null);
        syncAdapter = new SyncOperationAdapter(this, syncList);
        initHandler();
        BusProvider.getInstance().register(selfActivity);
    }

    @Override
    protected void initData() {
        returnBtn = (ImageView) findViewById(R.id.return_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        warningNumTv = (TextView) findViewById(R.id.warning_num);
        syncListView = (ListView) findViewById(R.id.sync_list);
        confirmedStateIv = (ImageView) findViewById(R.id.comfirmed_state_iv);
        syncDatetimeTv = (TextView) findViewById(R.id.sync_datetime);
        pluListView = (ListView) findViewById(R.id.plu_list);
        infoTv = (TextView) findViewById(R.id.info_tv);
        refuseBtn = (Button) findViewById(R.id.refuse_btn);
        okBtn = (Button) findViewById(R.id.ok_btn);
        printBtn = (Button) findViewById(R.id.print_btn);
    }

    @Override
    protected void bindViews() {
        returnBtn.setOnClickListener(this);
        titleTv.getPaint().setFakeBoldText(true);
        refuseBtn.setOnClickListener(this);
        okBtn.setOnClickListener(this);
        printBtn.setOnClickListener(this);
        //计算未确认的收货或发货
        warningNumTv.setText("" + countUnconfirmed());
        syncListView.setAdapter(syncAdapter);
        syncListView.setOnItemClickListener(this);
        pluListView.setAdapter(null);
        if (syncList.size() > 0) {
            syncListView.performItemClick(null, 0, 0); //默认选中首行
        }
    }

    @Override
    protected void markBusy() {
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
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 85451: // 拒绝原因输入
                if (resultCode == 1) {
                    selectedSync.setConfirmed(2);
                    selectedSync.setRemarks(data.getExtras().getString("remarks"));
                    submitConfirm();
                }
                break;
            case 345582: // 授权登录
                if (resultCode == 125) {
                    long authorId = data.getLongExtra("requestAuthor", -1);
                    if (authorId == 1356752396878970742L) {
                        if (authorForConfirm) {
                            selectedSync.setConfirmed(1);
                            submitConfirm();
                        } else {
                            startActivityForResult(new Intent(this, ActivityProductRefuse.class),
                                    85451);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_btn:
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);

                break;
            case R.id.refuse_btn:
                if (selectedSync == null) {
                    sendSimpleCommand(R.string.not_select_receipt);
                    break;
                } else if (selectedSync.getConfirmed() != 0) {
                    sendSimpleCommand(R.string.receipt_already_done);
                    break;
                }
                if (selectedSync.getSyncTypeNumber() == 12) {
                    //登录者权限
                    if (!GlobalState.cashierData.getLoginCashier().hasAuth(1356752396878970742L)) {
                        authorForConfirm = false;
                        Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1356752396878970742L);
                        startActivityForResult(intent, 345582);
                        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                        // 授权通过后再进入拒绝界面
                        break;
                    }
                }
                startActivityForResult(new Intent(this, ActivityProductRefuse.class),
                        85451);
                break;
            case R.id.ok_btn:
                if (productCkList == null || productCkList.size() == 0) {
                    exitActivity(0);
                    break;
                } else if (selectedSync.getConfirmed() != 0) {
                    sendSimpleCommand(R.string.receipt_already_done);
                    break;
                }
                if (selectedSync.getSyncTypeNumber() == 12) {
                    //登录者权限
                    if (!GlobalState.cashierData.getLoginCashier().hasAuth(1356752396878970742L)) {
                        authorForConfirm = true;
                        Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1356752396878970742L);
                        startActivityForResult(intent, 345582);
                        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                        // 授权通过后再确认
                        break;
                    }
                }
                selectedSync.setConfirmed(1);
                submitConfirm();
                break;
            case R.id.print_btn:
                if (selectedSync != null) {
                    for (SdkProductCK productCk : productCkList) {
                        DebugLog.logDebug("JJJJJ sdkProductCK.name = " + productCk.getSdkProduct().getName()
                                + ", uStock = " + productCk.getUpdateStock());
                    }
                    SyncPrintJob syncPrintJob = new SyncPrintJob(selectedSync, productCkList);
                    BackgroundTaskExecutor.getInstance().addJob(syncPrintJob);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (syncList.size() > 0) {
            selectedSync = syncList.get(position);
            syncAdapter.setSelectedIndex(position);
            if (selectedSync.getSyncTypeNumber() == 12) {
                //收货
                switch (selectedSync.getConfirmed()) {
                    case 0:
                        confirmedStateIv.setImageResource(R.drawable.in_check);
                        break;
                    case 1:
                        confirmedStateIv.setImageResource(R.drawable.in_ok);
                        break;
                    case 2:
                        confirmedStateIv.setImageResource(R.drawable.in_refused);
                        break;
                }
                syncDatetimeTv.setText(getString(R.string.flow_in_num_str) + selectedSync.getDatetime());
            } else {
                //发货
                switch (selectedSync.getConfirmed()) {
                    case 0:
                        confirmedStateIv.setImageResource(R.drawable.out_check);
                        break;
                    case 1:
                        confirmedStateIv.setImageResource(R.drawable.out_ok);
                        break;
                    case 2:
                        confirmedStateIv.setImageResource(R.drawable.out_refused);
                        break;
                }
                syncDatetimeTv.setText(getString(R.string.flow_out_num_str) + selectedSync.getDatetime());
            }
            productCkList = productCkDao.queryProductCks("syncUid=?", new String[] {"" + + selectedSync.getUid()});
            infoTv.setText(buildSummary());
            infoTv.setVisibility(View.VISIBLE);
            if (selectedSync.getConfirmed() == 1 || selectedSync.getConfirmed() == 2) {
                refuseBtn.setEnabled(false);
                okBtn.setEnabled(false);
            } else {
                refuseBtn.setEnabled(true);
                okBtn.setEnabled(true);
            }
            printBtn.setEnabled(true);
            if (productCkList != null && productCkList.size() > 0) {
                for (SdkProductCK productCk : productCkList) {
                    DebugLog.logDebug("KKKK sdkProductCK.name = " + productCk.getSdkProduct().getName()
                            + ", uStock = " + productCk.getUpdateStock());
                }
                pluListView.setAdapter(new ProductChangeAdapter(
                        this, productCkList));
            }
        } else {
            refuseBtn.setEnabled(false);
            okBtn.setEnabled(false);
            printBtn.setEnabled(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: //处理返回键
                exitActivity(0);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void recycle() {
        BusProvider.getInstance().unregister(selfActivity);
        if (uiHandler != null) {
            try {
                uiHandler.removeCallbacksAndMessages(null);
                uiHandler.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
