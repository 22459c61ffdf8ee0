/*
 * Shows the network-state screen and keeps the shared GlobalState.deviceEvents list up to date
 * from DeviceEvent messages on the Otto bus. The activity is subscribed only between onResume and
 * onPause. Each received event is merged into the list and then followed by an empty message to
 * NetStateHandler, which is the same message initContent posts once at start. The OK button closes
 * through NetStateCloseClickListener, and the back key returns result code 126 before exiting.
 */
package cn.valririo.www.activity.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;

/**
 * 网络状态界面
 */
public class ActivityNetStateIntroduce extends BaseActivity {
    TextView infoTv;

    private Button okButton;

    private WeakActivityHandler handler;

    private int pendingState = -1;

    /**
     * This must run before the sendEmptyMessage call in initContent, because handler stays null
     * until it is created here.
     */
    private void initHandler() {
        handler = new NetStateHandler(this, selfActivity);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_netstate);
        initHandler();
        handler.sendEmptyMessage(837597);
    }

    @Override
    protected void initData() {
        infoTv = (TextView) findViewById(R.id.info_tv);

        okButton = (Button) findViewById(R.id.btn_ok);
    }

    @Override
    protected void bindViews() {
        okButton.setOnClickListener(new NetStateCloseClickListener(this));
    }

    @Override
    protected void markBusy() {

    }

    @Override
    protected void markIdle() {

    }

    @Override
    protected void recycle() {

    }

    /**
     * Events whose getDevice() is 5 leave the list untouched. Other events are looked up with
     * indexOf, which matches through DeviceEvent.equals. A matched entry is replaced only when its
     * type differs, and an unmatched event is appended. The handler message is posted in every
     * case, including device 5.
     */
    @Subscribe
    public void onDeviceChange(DeviceEvent deviceEvent) {
        if (deviceEvent.getDevice() == 5) {
            // 此类设备的事件不更新列表
        } else {
            int index = GlobalState.deviceEvents.indexOf(deviceEvent);

            if (index > -1) {
                DeviceEvent temp = GlobalState.deviceEvents.get(index);
                if (deviceEvent.getType() != temp.getType()) {
                    GlobalState.deviceEvents.set(index, deviceEvent);
                }
            } else {
                GlobalState.deviceEvents.add(deviceEvent);
            }
        }

        handler.sendEmptyMessage(837597);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                DebugLog.logDebug("DDDDDD BBBB");
                setResult(126);
                exitActivity(0);
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Unregistering here pairs with registering in onResume, so onDeviceChange only runs while
        // the screen is in the foreground.
        BusProvider.getInstance().unregister(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        BusProvider.getInstance().register(this);
        super.onResume();
    }
}
