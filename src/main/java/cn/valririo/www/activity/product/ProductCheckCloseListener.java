/*
 * Click handler that closes the stock check screen with result code 98, which is distinct from the
 * cancel (126) and exit (99) codes.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class ProductCheckCloseListener implements View.OnClickListener {
    final ActivityProductCheck checkActivity;

    ProductCheckCloseListener(ActivityProductCheck activity) {
        checkActivity = activity;
    }

    @Override
    public void onClick(View view) {
        checkActivity.setResult(98);
        checkActivity.exitActivity(0);
    }
}
