/*
 * Clicking the keyboard's character key posts a type 4 input event with data "EXCHANGE" on the
 * shared event bus and writes a debug log.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

class ExchangeClickListener implements View.OnClickListener {

    NumKeyboardFragment fragment;

    ExchangeClickListener(NumKeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DebugLog.logDebug("sdfg");
        InputEvent inputEvent = new InputEvent();
        inputEvent.setType(4);
        inputEvent.setData("EXCHANGE");
        BusProvider.getInstance().post(inputEvent);
    }
}
