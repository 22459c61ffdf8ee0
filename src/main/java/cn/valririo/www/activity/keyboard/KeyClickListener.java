/*
 * Turns each key click into a single type 4 InputEvent posted on the shared event bus, with the
 * key's text as data. The keyboard holds no text of its own, so subscribers on the bus decide what
 * each key does. NumKeyboardFragment shares one instance among every key except the character key.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

class KeyClickListener implements View.OnClickListener {
    NumKeyboardFragment fragment;

    KeyClickListener(NumKeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // The type is set before the switch, so every click posts a type 4 event, even when the id
        // matches no case.
        InputEvent inputEvent = new InputEvent();
        inputEvent.setType(4);
        switch (v.getId()) {
            // This id and nkey_point leave data unset, so their event is posted with whatever data
            // a new InputEvent starts with.
            case R.id.nkey_char:
                break;
            case R.id.nkey_1:
                inputEvent.setData("1");
                break;
            case R.id.nkey_2:
                inputEvent.setData("2");
                break;
            case R.id.nkey_3:
                inputEvent.setData("3");
                break;
            case R.id.nkey_4:
                inputEvent.setData("4");
                break;
            case R.id.nkey_5:
                inputEvent.setData("5");
                break;
            case R.id.nkey_6:
                inputEvent.setData("6");
                break;
            case R.id.nkey_7:
                inputEvent.setData("7");
                break;
            case R.id.nkey_8:
                inputEvent.setData("8");
                break;
            case R.id.nkey_9:
                inputEvent.setData("9");
                break;
            case R.id.nkey_0:
                inputEvent.setData("0");
                break;
            case R.id.nkey_00:
                inputEvent.setData("00");
                break;
            case R.id.nkey_dot:
                inputEvent.setData(".");
                break;
            // The same view also has a long-click handler, which posts ALL_DEL instead.
            case R.id.nkey_DEL:
                inputEvent.setData("DEL");
                break;
            case R.id.nkey_AT:
                inputEvent.setData("@");
                break;
            case R.id.nkey_xx:
                inputEvent.setData("/");
                break;
            case R.id.nkey_HX:
                inputEvent.setData("-");
                break;
            case R.id.nkey_point:
                break;
            case R.id.nkey_XH:
                inputEvent.setData("*");
                break;
            case R.id.nkey_CHY:
                // Sends the configured currency symbol, the same text NumKeyboardFragment shows on
                // this key.
                inputEvent.setData(UiStrings.currencySymbol);
                break;
            case R.id.nkey_OK:
                inputEvent.setData("OK");
                break;
            case R.id.nkey_left:
                // Both arrow keys send an empty string, so their events carry the same data.
                inputEvent.setData("");
                break;
            case R.id.nkey_RIGHT:
                inputEvent.setData("");
                break;

        }
        BusProvider.getInstance().post(inputEvent);
    }

}
