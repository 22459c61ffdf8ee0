/*
 * Selecting a row in the produce list loads that row's quantity text into the input buffer and
 * marks the row selected.
 */
package cn.valririo.www.activity.product;

import android.view.View;
import android.widget.AdapterView;

class ProduceItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityProductProduce produce;

    ProduceItemClickListener(ActivityProductProduce produce) {
        this.produce = produce;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        String key = produce.produceAdapter.getQtys()[position];
        // A new 12-character buffer replaces the old one, so earlier typing is discarded. A null
        // quantity leaves it empty.
        produce.inputBuffer = new StringBuffer(12);
        if (key != null) {
            produce.inputBuffer.append(key);
        }
        produce.produceAdapter.setSelectedPosition(position);
        // Sets freshInput on the screen after each selection.
        produce.freshInput = true;
    }
}
