/*
 * Caches the seven views of one product row so ProductListAdapter can rebind a recycled row
 * without lookups.
 */
package cn.valririo.www.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ProductViewHolder {
        ImageView discountIcon;
        TextView noText;
        TextView nameText;
        TextView quantityText;
        TextView priceText;
        TextView remarkText;
        TextView attrText;
    }
