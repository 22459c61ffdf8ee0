/*
 * Handles text from the main input field, which is fed a code followed by a newline. Once a line
 * ends, its trimmed text is sent to the search fragment if that fragment is visible, or to the
 * activity's scan handling otherwise, and then the field is emptied.
 */
package cn.valririo.www.activity.main;

import android.text.Editable;
import android.text.TextWatcher;

class MainBarcodeInputWatcher
  implements TextWatcher
{
  final ActivityMain activity;
  
  MainBarcodeInputWatcher(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
  
  public void onTextChanged(CharSequence s, int start, int before, int count)
  {
    String str = s.toString();
    if (str.endsWith("\n"))
    {
      // The trailing newline is stripped, then the rest is trimmed. Blank input is ignored, but
      // the field is still cleared.
      str = str.substring(0, str.length() - 1);
      str = str.trim();
      if (!str.equals(""))
      {
        activity.keyBuffer.append(str);
        if (activity.searchFragment.isVisible())
        {
          activity.searchFragment.clearInput();
          activity.searchFragment.appendInput(str);
          activity.searchFragment.searchCurrentInput();
        }
        else
        {
          activity.handleScanCode(str, true);
        }
      }
      // Clearing the field fires `onTextChanged` again with an empty string. That string does not
      // end in a newline, so nothing loops.
      activity.inputEt.setText("");
    }
  }
  
  public void afterTextChanged(Editable s) {}
}
