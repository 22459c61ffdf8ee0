/*
 * Returns the tapped category to the calling screen. The item at that position goes into the
 * result intent under "sdkCustomerCategory" with result code 125, then the screen closes with a
 * slide animation.
 */
package cn.valririo.www.activity.customer;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;

import java.io.Serializable;

class CustomerCategoryItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityCustomerCategorySelect categoryActivity;

    CustomerCategoryItemClickListener(ActivityCustomerCategorySelect categoryActivity) {
        this.categoryActivity = categoryActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("sdkCustomerCategory", (Serializable) categoryActivity.categories.get(position));
        categoryActivity.setResult(125, intent);
        categoryActivity.exitActivity(0);
        // The transition override comes after exitActivity, so it applies to this closing.
        categoryActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
    }
}
