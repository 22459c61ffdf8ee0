/*
 * Keeps a reference to ActivityMain so that a click can run its confirmClear; the clicked view is
 * ignored.
 */
package cn.valririo.www.activity.main;

import android.view.View;

/**
 * Sends every click to activity.confirmClear().
 */
class CheckClearClickListener
  implements View.OnClickListener
{
  final ActivityMain activity;
  
  CheckClearClickListener(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    activity.confirmClear();
  }
}
