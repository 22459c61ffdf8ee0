/*
 * Click handler that closes the stock check screen with result code 126, the same code used for
 * cancelling elsewhere in this package.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class ProductCheckCancelListener implements View.OnClickListener {
    final ActivityProductCheck checkActivity;

    ProductCheckCancelListener(ActivityProductCheck activity) {
        checkActivity = activity;
    }

    @Override
    public void onClick(View view) {
        checkActivity.setResult(126);
        checkActivity.exitActivity(0);
    }
}
