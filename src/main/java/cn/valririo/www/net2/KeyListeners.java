/*
 * Returns the same NumericKeyListener instance to every caller, created once when the class loads.
 */
package cn.valririo.www.net2;

import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;

public class KeyListeners {
  private static final NumberKeyListener DIGIT_KEY_LISTENER = new NumericKeyListener();

  public static final KeyListener getDigitKeyListener() {
    return DIGIT_KEY_LISTENER;
  }
}
