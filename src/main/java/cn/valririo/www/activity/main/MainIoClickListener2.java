package cn.valririo.www.activity.main;

import android.view.View;

/**
 * Sends every click to activity.confirmClear().
 */
class MainIoClickListener2
  implements View.OnClickListener
{
  final ActivityMain activity;
  
  MainIoClickListener2(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    activity.confirmClear();
  }
}
