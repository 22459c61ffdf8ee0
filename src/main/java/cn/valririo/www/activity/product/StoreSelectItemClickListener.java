/*
 * Row click handler for the store list that only records the tapped position as the adapter's
 * selected index; nothing is submitted until the OK button is pressed.
 */
package cn.valririo.www.activity.product;

import android.view.View;
import android.widget.AdapterView;

class StoreSelectItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityStoreSelect selectActivity;

    StoreSelectItemClickListener(ActivityStoreSelect activity) {
        selectActivity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectActivity.storeAdapter.setSelectedIndex(position);
    }
}
