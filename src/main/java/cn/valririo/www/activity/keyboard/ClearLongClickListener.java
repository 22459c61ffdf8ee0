/*
 * Long-pressing the delete key posts a type 4 input event with data "ALL_DEL" on the shared event
 * bus.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

class ClearLongClickListener implements View.OnLongClickListener {

    NumKeyboardFragment fragment;

    ClearLongClickListener(NumKeyboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onLongClick(View v) {
        InputEvent inputEvent = new InputEvent();
        inputEvent.setType(4);
        inputEvent.setData("ALL_DEL");
        BusProvider.getInstance().post(inputEvent);
        // Returning true consumes the long press, so the delete key's ordinary click, which posts
        // DEL, does not also fire.
        return true;
    }
}
