/*
 * Handles every intent delivered to it the same way, without checking the action: it sends message
 * 11990 with the SalesData as obj and the display type as arg1.
 */
package cn.valririo.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.service.bean.SalesData;

/**
 * 将收到的销售数据广播转发给 Handler
 */

public class SalesDataReceiver extends BroadcastReceiver {
    private Handler handler;

    public SalesDataReceiver(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.logDebug("TTTTTT SalesDataReceiver.onReceive");

        // Null if the extra is absent; a value of another type makes the cast throw
        // ClassCastException.
        SalesData salesData = (SalesData) intent.getSerializableExtra("salesData");
        // Display type defaults to 0 when not supplied.
        int displayType = intent.getIntExtra("displayType", 0);
        Message msg = new Message();
        msg.what = 11990;
        msg.obj = salesData;
        msg.arg1 = displayType;
        handler.sendMessage(msg);
    }
}
