/*
 * Caches the info, remarks, time and state views of a receipt row for recycling.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class SyncOperationViewHolder {
    final SyncOperationAdapter owner;
    TextView infoView;
    TextView commentView;
    TextView timeView;
    ImageView stateView;

    SyncOperationViewHolder(SyncOperationAdapter owner) {
        this.owner = owner;
    }
}
