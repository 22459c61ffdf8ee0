/*
 * Holds the views of one receipt item row plus its owning adapter, so getView can rebind a
 * recycled row without looking the views up again.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ReceiptItemHolder {
    final ReceiptItemAdapter adapter;
    ImageView iconIv;
    TextView nameTv;
    TextView numTv;
    TextView codeTv;
    TextView priceTv;
    TextView amountTv;
    TextView commentTv;
    TextView backNumTv;

    ReceiptItemHolder(ReceiptItemAdapter adapter) {
        this.adapter = adapter;
    }
}
