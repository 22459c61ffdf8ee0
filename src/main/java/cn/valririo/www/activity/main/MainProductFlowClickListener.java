/*
 * Opens the product flow screen from the main activity, unless a sale is in progress.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.product.ActivityProductFlow;
import cn.valririo.www.app.AppState;

class MainProductFlowClickListener
  implements View.OnClickListener
{
  final ActivityMain activity;
  
  MainProductFlowClickListener(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void onClick(View v)
  {
    // In sale modes 1 and 6, leaving is refused while any product is selected, and a message is
    // shown instead.
    if (((AppState.posSession.saleMode == 1) || (AppState.posSession.saleMode == 6)) && (AppState.posSession.sellingData.selectedProducts.size() > 0))
    {
      activity.sendSimpleCommand(R.string.on_dealing);
      return;
    }
    Intent intent = new Intent(activity.selfActivity, ActivityProductFlow.class);
    activity.startActivity(intent);
    activity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
  }
}
