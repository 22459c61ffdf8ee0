/*
 * Main-thread message handler for the product-detail screen. Its cases handle the stock lookup
 * states, scale readings, image background visibility and loss of network. It holds the activity
 * weakly and ignores messages once the activity is gone.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

class ProductDetailHandler extends WeakActivityHandler {
    final ActivityProductDetail productDetailActivity;
    ProductDetailHandler(ActivityProductDetail productDetailActivity, Activity activity) {
        super(activity);
        this.productDetailActivity = productDetailActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }

        switch (msg.what) {
            // Message 20 shows the loading text while stock is fetched.
            case 20: {
                productDetailActivity.showLoadingRes(R.string.get_product_stock);
                break;
            }
            case 21: {
                productDetailActivity.hideLoading();
                BigDecimal stock = (BigDecimal) msg.obj;
                // Message 21 carries the stock as a BigDecimal. It is shown, stored in sdkProduct
                // and then saved through ProductDao with 0 as the second argument.
                productDetailActivity.stockTv.setText(DecimalUtil.toStringOrZero(stock));

                productDetailActivity.sdkProduct.setStock(stock);
                ProductDao.getInstance().updateProductData(productDetailActivity.sdkProduct, 0);

                break;
            }

            case 22: {
                productDetailActivity.hideLoading();
                // Message 22 carries an error String, shown as a toast after the loading text is
                // hidden.
                productDetailActivity.showToast((String) msg.obj);
                break;
            }

            // Message 7597 carries a weight. It marks the quantity as coming from the scale and
            // disables manual editing.
            case 7597: {
                productDetailActivity.scaleReading = true;
                productDetailActivity.qtyEdit.setEnabled(false);
                BigDecimal weight = (BigDecimal) msg.obj;
                // The weight is formatted through DecimalUtil.formatDecimal with "0" and 3, the
                // cursor is moved to the end, and the amount is recomputed from the new quantity.
                productDetailActivity.qtyEdit.setText(DecimalUtil.formatDecimal(weight, "0", 3));
                productDetailActivity.qtyEdit.setSelection(productDetailActivity.qtyEdit.length());
                productDetailActivity.updateBuyAmount();
                break;
            }

            // Messages 9990 and 9992 both show the image background views; 9991 hides them.
            case 9990:
                productDetailActivity.imgBgTv.setVisibility(View.VISIBLE);
                productDetailActivity.imgBgLayout.setVisibility(View.VISIBLE);
                break;

            case 9991:
                productDetailActivity.imgBgTv.setVisibility(View.GONE);
                productDetailActivity.imgBgLayout.setVisibility(View.GONE);
                break;

            case 9992:
                productDetailActivity.imgBgTv.setVisibility(View.VISIBLE);
                productDetailActivity.imgBgLayout.setVisibility(View.VISIBLE);
                break;

            // Message 98765 hides the loading text and shows the no-network dialog.
            case 98765:
                productDetailActivity.hideLoading();
                productDetailActivity.showNoNetworkDialog();
                break;
        }
    }
}
