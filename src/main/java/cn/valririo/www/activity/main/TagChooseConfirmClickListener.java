/*
 * Confirms tag selection by copying activity.selectedTags onto activity.product and returning that
 * product under the "plu" extra with RESULT_OK. The tags are set before putExtra, so the returned
 * product carries the choice.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class TagChooseConfirmClickListener implements View.OnClickListener {
    final ActivityTagChoose activity;

    TagChooseConfirmClickListener(ActivityTagChoose activityTagChoose) {
        this.activity = activityTagChoose;
    }

    @Override
    public void onClick(View view) {
        Intent data = new Intent();
        activity.product.setTags(activity.selectedTags);
        data.putExtra("plu", activity.product);
        activity.setResult(Activity.RESULT_OK, data);
        activity.exitActivity(0);
    }
}
