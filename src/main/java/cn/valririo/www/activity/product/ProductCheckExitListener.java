/*
 * Click handler that closes the stock check screen with result code 99, which is distinct from the
 * cancel (126) and close (98) codes.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class ProductCheckExitListener implements View.OnClickListener {
    final ActivityProductCheck checkActivity;

    ProductCheckExitListener(ActivityProductCheck activity) {
        checkActivity = activity;
    }

    @Override
    public void onClick(View view) {
        checkActivity.setResult(99);
        checkActivity.exitActivity(0);
    }
}
