/*
 * Moves the image detail screen back one product, or shows the no-more-products message at
 * position 0.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;

class ImgPrevProductClickListener implements View.OnClickListener {

    final ActivityProductDetailImg productDetailImg;

    ImgPrevProductClickListener(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void onClick(View v) {
        // 点击上一个商品
        if (productDetailImg.position > 0) {
            // The position is decremented before loadProduct and showProduct, so both work on the
            // earlier product; showProduct is passed sdkProduct only after the load.
            productDetailImg.position--;
            productDetailImg.loadProduct(productDetailImg.position);
            productDetailImg.showProduct(productDetailImg.sdkProduct);
        } else {
            productDetailImg.sendSimpleCommand(R.string.no_more_ctg_product);
        }
    }

}
