/*
 * Shows a warning screen that asks for confirmation of a full recovery. The activity acts on the
 * result under request code 12.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;

class MainRecoveryClickListener
  implements View.OnClickListener
{
  final ActivityMain activity;
  
  MainRecoveryClickListener(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    Intent i = new Intent(activity.selfActivity, ActivityWarning.class);
    // `show_type` is 0 here, unlike the type-1 no-network warning.
    i.putExtra("show_type", 0);
    i.putExtra("msg", activity.getString(R.string.hint_all_recovery));
    activity.startActivityForResult(i, 12);
  }
}
