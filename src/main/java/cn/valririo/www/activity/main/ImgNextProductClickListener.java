/*
 * Moves the image detail screen to the next product in AppState.products, or shows the
 * no-more-products message when already on the last one.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;

class ImgNextProductClickListener implements View.OnClickListener {

    final ActivityProductDetailImg productDetailImg;

    ImgNextProductClickListener(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void onClick(View v) {
        // Valid indexes run from 0 to size - 1, so with 5 products, position 4 takes the else
        // branch. showProduct receives sdkProduct only after loadProduct has run for the new
        // position.
        if (productDetailImg.position < AppState.products.size() - 1) {
            productDetailImg.position++;
            productDetailImg.loadProduct(productDetailImg.position);
            productDetailImg.showProduct(productDetailImg.sdkProduct);
        } else {
            productDetailImg.sendSimpleCommand(R.string.no_more_ctg_product);
        }
    }

}
