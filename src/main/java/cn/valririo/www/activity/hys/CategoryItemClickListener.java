package cn.valririo.www.activity.hys;

import android.view.View;

class CategoryItemClickListener implements View.OnClickListener {
    final CategoryBarViewHolder holder;
    final int position;

    CategoryItemClickListener(CategoryBarViewHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Clicking the selected row does nothing. Otherwise the highlight moves, all rows rebind
        // and then the listener is told; a pending selection is dropped.
        if (holder.adapter.selectedPos != position) {
            holder.adapter.selectedPos = position;
            holder.adapter.pendingPos = -1;
            holder.adapter.notifyDataSetChanged();

            if (holder.adapter.listener != null) {
                holder.adapter.listener.onItemSelected(position);
            }
        }
    }
}
