/*
 * Closes the category picker without a choice and reports result code 126, which the caller can
 * tell apart from the 125 that a selection returns.
 */
package cn.valririo.www.activity.customer;

import android.view.View;

import cn.valririo.www.R;

class CustomerCategorySelectBackListener implements View.OnClickListener {
    final ActivityCustomerCategorySelect categoryActivity;

    CustomerCategorySelectBackListener(ActivityCustomerCategorySelect categoryActivity) {
        this.categoryActivity = categoryActivity;
    }

    @Override
    public void onClick(View v) {
        categoryActivity.setResult(126);
        categoryActivity.finish();
        categoryActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
    }
}
