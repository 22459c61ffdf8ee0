/*
 * Closes the sale product history screen through exitActivity(0) when the attached view is
 * clicked.
 */
package cn.valririo.www.activity.loginout;

import android.view.View;

class SaleHistoryBackListener implements  View.OnClickListener{
    final ActivitySaleProductHistory history;

    SaleHistoryBackListener(ActivitySaleProductHistory history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        history.exitActivity(0);
    }
}
