/*
 * Passes non-negative taps on the product grid to SaleGridFragment.onProductClick, which does
 * every check and the adding itself.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.view.OnItemMaybeClickListener;

class ProductClickListener extends OnItemMaybeClickListener {
    @Override
    protected void onItemMaybeClick(int position) {
        if (position > -1) {
            owner.onProductClick(position);
        }
    }

    final SaleGridFragment owner;

    ProductClickListener(SaleGridFragment owner) {
        this.owner = owner;
    }
}
