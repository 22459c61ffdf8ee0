/*
 * Package-private listener for number fields; NumberKeyListener checks keys and typed text against
 * getAcceptedChars.
 */
package cn.valririo.www.net2;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener that accepts the digits 0-9 only.
 */
class NumericKeyListener extends NumberKeyListener {
  /**
   * The same array is returned on every call. It has no sign, decimal point or separator, so only
   * whole, non-negative numbers can be typed.
   */
  private static final char[] ACCEPTED = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

  @Override
  protected char[] getAcceptedChars() {
    return ACCEPTED;
  }

  @Override
  public int getInputType() {
    return InputType.TYPE_CLASS_NUMBER;
  }
}
