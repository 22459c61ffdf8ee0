/*
 * Holds the views of one combo row for HysComboGroupAdapter. initViews must run on the row view
 * before bind, because bind and resizeImage use the views it looks up. Each bind sizes the image
 * to the adapter's itemHeight, shows the name and price, and remembers the combo.
 */
package cn.valririo.www.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkPromotionComboGroup;

/**
 * 商品套餐用的holder
 */
class HysComboViewHolder {
    final HysComboGroupAdapter owner;
    ImageView productImage;
    TextView nameView;
    TextView priceView;
    ImageView detailImage;

    /**
     * The combo last bound to this row; each bind replaces it.
     */
    SdkPromotionComboGroup combo;

    HysComboViewHolder(HysComboGroupAdapter owner) {
        this.owner = owner;
    }


    /**
     * 绑定商品套餐数据的数据。
     *
     * @param combo 要绑定的商品数据
     */
    final void bind(final int position, final SdkPromotionComboGroup combo) {
        resizeImage(combo);

        nameView.setText(combo.getComboName());
        priceView.setText(UiStrings.currencySymbol + DecimalUtil.toStringOrZero(combo.getComboPrice()));
        this.combo = combo;
    }

    /**
     * 实例化控件
     */
    final void initViews(View view) {
        productImage = (ImageView) view.findViewById(R.id.product_iv);
        nameView = (TextView) view.findViewById(R.id.name_tv);
        priceView = (TextView) view.findViewById(R.id.price_tv);
        detailImage = (ImageView) view.findViewById(R.id.detail_iv);
    }

    private void resizeImage(SdkPromotionComboGroup group) {
        ViewGroup.LayoutParams imgParams = productImage.getLayoutParams();
        // Only the height changes, so every row's image matches owner.itemHeight while its width
        // stays as the layout sets it.
        imgParams.height = owner.itemHeight;
        productImage.setLayoutParams(imgParams);

        // Every row gets the same default combo drawable as its background.
        productImage.setBackgroundResource(R.drawable.default_combo);
    }
}
