/*
 * Cancel handler for store selection: it sets result code 126, finishes the activity and applies
 * the slide animations.
 */
package cn.valririo.www.activity.product;

import android.view.View;

import cn.valririo.www.R;

class StoreSelectCancelClickListener implements View.OnClickListener {
    final ActivityStoreSelect storeSelect;

    StoreSelectCancelClickListener(ActivityStoreSelect select) {
        this.storeSelect = select;
    }

    @Override
    public void onClick(View v) {
        storeSelect.setResult(126);
        storeSelect.finish();
        // overridePendingTransition takes effect for the transition started by the finish call
        // just before it.
        storeSelect.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
    }
}
