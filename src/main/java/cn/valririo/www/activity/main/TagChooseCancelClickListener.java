/*
 * Cancels tag selection: the caller gets RESULT_CANCELED with no data, so selectedTags is never
 * applied to the product, and the screen closes through exitActivity(0).
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.view.View;

class TagChooseCancelClickListener implements View.OnClickListener {
    final ActivityTagChoose activity;

    TagChooseCancelClickListener(ActivityTagChoose activityTagChoose) {
        this.activity = activityTagChoose;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.exitActivity(0);
    }
}
