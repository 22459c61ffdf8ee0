/*
 * Cancel handler for the produce screen: sets result code 126 and leaves through exitActivity,
 * returning no data.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class ProduceCancelClickListener implements View.OnClickListener {
    final ActivityProductProduce produce;

    ProduceCancelClickListener(ActivityProductProduce produce) {
        this.produce = produce;
    }

    @Override
    public void onClick(View arg0) {
        produce.setResult(126);
        produce.exitActivity(0);
    }
}
