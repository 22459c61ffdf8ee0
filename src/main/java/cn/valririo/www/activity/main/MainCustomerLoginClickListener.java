/*
 * Opens customer login when the network is connected, passing along the sale's current member.
 * Otherwise it shows a no-network warning. The activity handles each result by its request code.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.customer.ActivityCustomerLogin;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;

class MainCustomerLoginClickListener
  implements View.OnClickListener
{
  final ActivityMain activity;
  
  MainCustomerLoginClickListener(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    // When functionMode is 3 or 4, customer login is unavailable and only a message is shown.
    if ((GlobalState.functionMode == 3) || (GlobalState.functionMode == 4))
    {
      activity.sendSimpleCommand(R.string.bys_has_not_customer);
      return;
    }
    if (NetworkUtil.isNetworkConnected())
    {
      // `from` 0 and the logged-in member, which may be absent, go to the login screen. The result
      // returns under request code 73483.
      Intent i = new Intent(activity.selfActivity, ActivityCustomerLogin.class);
      Bundle b = new Bundle();
      b.putInt("from", 0);
      b.putSerializable("sdkCustomer", AppState.posSession.sellingData.loginMember);
      i.putExtras(b);
      activity.startActivityForResult(i, 73483);
      activity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
    }
    else
    {
      // Offline, a type-1 warning with the no-network text is shown under request code 112231
      // instead of opening login.
      Intent i = new Intent(activity.selfActivity, ActivityWarning.class);
      Bundle b = new Bundle();
      b.putInt("show_type", 1);
      b.putString("msg", activity.getString(R.string.no_net_msg));
      i.putExtras(b);
      activity.startActivityForResult(i, 112231);
      
      activity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }
  }
}
