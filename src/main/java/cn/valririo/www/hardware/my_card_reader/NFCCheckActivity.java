/*
 * Short-lived Activity that checks NFC support on creation. It shows a message and finishes if
 * there is no adapter or it is disabled. Otherwise it forwards its launching intent on the event
 * bus as a DeviceEvent with device 6 and type 1, then finishes.
 */
package cn.valririo.www.hardware.my_card_reader;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;

public class NFCCheckActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DebugLog.logDebug("NFCCheckActivity");
        super.onCreate(savedInstanceState);

        NfcAdapter defAdapter = NfcAdapter.getDefaultAdapter(this);
        if (defAdapter == null) {
            ManagerApp.getInstance().showMessage("设备不支持NFC！");
            finish();
        } else if (defAdapter != null && !defAdapter.isEnabled()) {
            ManagerApp.getInstance().showMessage("请在系统设置中先启用NFC功能！");
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Stores the newer intent so onResume forwards it instead of the intent that first started
        // the activity.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        DeviceEvent e = new DeviceEvent();
        e.setDevice(6);
        e.setType(1);
        e.setData(getIntent());
        BusProvider.getInstance().post(e);
        finish();
    }
}
