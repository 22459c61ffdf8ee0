/*
 * A long press empties the produce screen's input buffer in place; returning true consumes the
 * press so no click fires after it.
 */
package cn.valririo.www.activity.product;

import android.view.View;

class ProduceClearLongClickListener implements View.OnLongClickListener {
    final ActivityProductProduce produce;

    ProduceClearLongClickListener(ActivityProductProduce produce) {
        this.produce = produce;
    }

    @Override
    public boolean onLongClick(View v) {
        produce.inputBuffer.delete(0, produce.inputBuffer.length());
        return true;
    }
}
