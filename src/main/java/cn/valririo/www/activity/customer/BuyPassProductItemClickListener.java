/*
 * Sends each tap on a purchase-list row to the purchase screen's adapter, which toggles the
 * selection at that row position.
 */
package cn.valririo.www.activity.customer;

import android.view.View;
import android.widget.AdapterView;

class BuyPassProductItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityBuyPassProduct buyActivity;

    BuyPassProductItemClickListener(ActivityBuyPassProduct buyActivity) {
        this.buyActivity = buyActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        buyActivity.adapter.toggleSelection(position);
    }
}
