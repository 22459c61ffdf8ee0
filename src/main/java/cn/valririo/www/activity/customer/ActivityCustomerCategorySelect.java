/*
 * Shows the customer categories passed in through the launching intent and highlights the one
 * already chosen. bindViews relies on initContent and initData having run first, since it uses the
 * extras and the views they set. Pressing back leaves the screen with a slide animation.
 */
package cn.valririo.www.activity.customer;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.adapter.CustomerCategoryAdapter;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.vo.SdkCustomerCategory;

import java.util.List;

public class ActivityCustomerCategorySelect extends BaseActivity {

    private ImageView returnButton;
    private TextView titleView;

    private ListView storeListView;

    List<SdkCustomerCategory> categories;

    private CustomerCategoryAdapter adapter;
    private SdkCustomerCategory selectedCategory;

    @Override
    protected void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_category_select);

        categories = (List<SdkCustomerCategory>) getIntent().getSerializableExtra("sdkCustomerCategories");
        // This extra may be absent, in which case selectedCategory stays null and no row is
        // highlighted.
        selectedCategory = (SdkCustomerCategory) getIntent().getSerializableExtra("selectCategory");
    }

    @Override
    protected void initData() {
        returnButton = (ImageView) findViewById(R.id.return_btn);
        titleView = (TextView) findViewById(R.id.title_tv);
        storeListView = (ListView) findViewById(R.id.store_list);
    }

    @Override
    protected void bindViews() {
        titleView.getPaint().setFakeBoldText(true);
        returnButton.setOnClickListener(new CustomerCategorySelectBackListener(this));
        storeListView.setOnItemClickListener(new CustomerCategoryItemClickListener(this));
        adapter = new CustomerCategoryAdapter(this.selfActivity, categories);
        storeListView.setAdapter(adapter);
        // Highlight the category that was passed in as already selected
        if (selectedCategory != null) {
            // -1 means no match. Matching uses equals, so the first equal entry wins: if the
            // passed category equals the third entry, position becomes 2 and that row is
            // highlighted.
            int position = -1;
            for (int i = 0; i < categories.size(); i++) {
                SdkCustomerCategory category = categories.get(i);
                if (selectedCategory.equals(category)) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                adapter.setSelectedPosition(position);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Only the back key is handled here, and returning true consumes it; every other key
            // goes to the superclass.
            case KeyEvent.KEYCODE_BACK:
                setResult(126);
                exitActivity(RESULT_CANCELED);
                overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void markBusy() {
        // Disables the return button while busy, and markIdle turns it back on.
        returnButton.setEnabled(false);
    }

    @Override
    protected void markIdle() {
        returnButton.setEnabled(true);
    }

    @Override
    protected void recycle() {

    }
}
