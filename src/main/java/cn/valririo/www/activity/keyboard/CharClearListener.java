/*
 * Long-pressing the character keyboard's delete key posts a type-4 InputEvent carrying "ALL_DEL"
 * on the shared bus and consumes the press; the clearing itself happens wherever that event is
 * received.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

class CharClearListener implements View.OnLongClickListener {
    final CharKeyboardFragment fragment;

    CharClearListener(CharKeyboardFragment f) {
        fragment = f;
    }

    // 退格键长按，清除输入缓存
    @Override
    public boolean onLongClick(View v) {
        InputEvent event = new InputEvent();
        event.setType(4);
        event.setData("ALL_DEL");
        BusProvider.getInstance().post(event);
        return true;
    }
}
