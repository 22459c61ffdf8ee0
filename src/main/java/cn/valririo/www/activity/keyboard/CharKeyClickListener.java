/*
 * Turns each character keyboard click into an InputEvent posted on the shared bus. Letters become
 * one character whose case follows the fragment's capsLocked flag, symbol keys become their
 * character, and control keys become command words such as "DEL", "EXCHANGE", "CAPS" and "OK".
 * Every event has the same type 4, so only the data string tells a typed character from a command.
 * The Caps key also flips the shared flag and swaps the key's icon before posting, and no key
 * edits any text locally.
 */
package cn.valririo.www.activity.keyboard;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InputEvent;

class CharKeyClickListener implements View.OnClickListener {
    final CharKeyboardFragment fragment;

    CharKeyClickListener(CharKeyboardFragment f) {
        fragment = f;
    }

    @Override
    public void onClick(View v) {
        // Built fresh for each click, so no data carries over from the previous key.
        InputEvent event = new InputEvent();
        event.setType(4);

        switch(v.getId()) {
            // Each letter case reads capsLocked at click time: with it on, key_A sends "A"; with
            // it off, "a".
            case R.id.key_A:
                if (fragment.capsLocked)
                    event.setData("A");
                else
                    event.setData("a");
                break;
            case R.id.key_B:
                if (fragment.capsLocked)
                    event.setData("B");
                else
                    event.setData("b");
                break;
            case R.id.key_C:
                if (fragment.capsLocked)
                    event.setData("C");
                else
                    event.setData("c");
                break;
            case R.id.key_D:
                if (fragment.capsLocked)
                    event.setData("D");
                else
                    event.setData("d");
                break;
            case R.id.key_E:
                if (fragment.capsLocked)
                    event.setData("E");
                else
                    event.setData("e");
                break;
            case R.id.key_F:
                if (fragment.capsLocked)
                    event.setData("F");
                else
                    event.setData("f");
                break;
            case R.id.key_G:
                if (fragment.capsLocked)
                    event.setData("G");
                else
                    event.setData("g");
                break;
            case R.id.key_H:
                if (fragment.capsLocked)
                    event.setData("H");
                else
                    event.setData("h");
                break;
            case R.id.key_I:
                if (fragment.capsLocked)
                    event.setData("I");
                else
                    event.setData("i");
                break;
            case R.id.key_J:
                if (fragment.capsLocked)
                    event.setData("J");
                else
                    event.setData("j");
                break;
            case R.id.key_K:
                if (fragment.capsLocked)
                    event.setData("K");
                else
                    event.setData("k");
                break;
            case R.id.key_L:
                if (fragment.capsLocked)
                    event.setData("L");
                else
                    event.setData("l");
                break;
            case R.id.key_M:
                if (fragment.capsLocked)
                    event.setData("M");
                else
                    event.setData("m");
                break;
            case R.id.key_N:
                if (fragment.capsLocked)
                    event.setData("N");
                else
                    event.setData("n");
                break;
            case R.id.key_O:
                if (fragment.capsLocked)
                    event.setData("O");
                else
                    event.setData("o");
                break;
            case R.id.key_P:
                if (fragment.capsLocked)
                    event.setData("P");
                else
                    event.setData("p");
                break;
            case R.id.key_Q:
                if (fragment.capsLocked)
                    event.setData("Q");
                else
                    event.setData("q");
                break;
            case R.id.key_R:
                if (fragment.capsLocked)
                    event.setData("R");
                else
                    event.setData("r");
                break;
            case R.id.key_S:
                if (fragment.capsLocked)
                    event.setData("S");
                else
                    event.setData("s");
                break;
            case R.id.key_T:
                if (fragment.capsLocked)
                    event.setData("T");
                else
                    event.setData("t");
                break;
            case R.id.key_U:
                if (fragment.capsLocked)
                    event.setData("U");
                else
                    event.setData("u");
                break;
            case R.id.key_V:
                if (fragment.capsLocked)
                    event.setData("V");
                else
                    event.setData("v");
                break;
            case R.id.key_W:
                if (fragment.capsLocked)
                    event.setData("W");
                else
                    event.setData("w");
                break;
            case R.id.key_X:
                if (fragment.capsLocked)
                    event.setData("X");
                else
                    event.setData("x");
                break;
            case R.id.key_Y:
                if (fragment.capsLocked)
                    event.setData("Y");
                else
                    event.setData("y");
                break;
            case R.id.key_Z:
                if (fragment.capsLocked)
                    event.setData("Z");
                else
                    event.setData("z");
                break;
            // The flag is flipped first so the icon matches the new state: off becomes on and
            // shows caps_on. The "CAPS" event is still posted, so receivers learn of the change
            // too, and all following letters read the flipped flag.
            case R.id.key_Caps:
                fragment.capsLocked = ! fragment.capsLocked;
                if(fragment.capsLocked)
                    fragment.capsButton.setImageResource(R.drawable.caps_on);
                else
                    fragment.capsButton.setImageResource(R.drawable.caps_off);
                event.setData("CAPS");
                break;
            // Single delete; the long-press on the same key sends "ALL_DEL" through
            // CharClearListener instead.
            case R.id.key_DEL:
                    event.setData("DEL");
                break;
            // Only the command word is posted; unlike Caps, nothing changes on this keyboard
            // itself.
            case R.id.key_NUM:
                event.setData("EXCHANGE");
                break;
            // Symbol keys send one literal character each, chosen by view id: key_AT "@", key_XX
            // "/", key_HX "-", key_XH "*", key_POINT "."; none of them depends on capsLocked.
            case R.id.key_AT:
                event.setData("@");
                break;
            case R.id.key_XX:
                event.setData("/");
                break;
            case R.id.key_HX:
                event.setData("-");
                break;
            // Posted as a plain character on every press; this listener keeps no text, so nothing
            // here limits how many dots are sent.
            case R.id.key_POINT:
                event.setData(".");
                break;
            case R.id.key_XH:
                event.setData("*");
                break;
            // The same value initViews writes on this button, so the key's label and the posted
            // text come from one source.
            case R.id.key_CHY:
                event.setData(UiStrings.currencySymbol);
                break;
            // Posts "OK" whatever label the key shows, so a custom okLabel does not change what
            // receivers get.
            case R.id.key_OK:
                event.setData("OK");
                break;
        }
        // Posted for every click, even for an id with no case, whose event keeps type 4 but never
        // has its data set.
        BusProvider.getInstance().post(event);
    }
}
