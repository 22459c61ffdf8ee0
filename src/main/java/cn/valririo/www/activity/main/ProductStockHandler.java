/*
 * Handles messages for the image detail screen on the handler's thread. These cover stock lookup
 * progress and results (20, 21, 22), image load states from ProductImageLoadListener (9990, 9991,
 * 9992), weights from the scale listeners in this package (7597) and a no-network signal (98765).
 * Every message is dropped once the weakly referenced activity is gone, and codes not listed are
 * ignored.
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

class ProductStockHandler extends WeakActivityHandler {

    final ActivityProductDetailImg productDetailImg;

    ProductStockHandler(ActivityProductDetailImg activityProductDetailImg,
                        Activity activity) {
        super(activity);
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void handleMessage(Message msg) {
        // The check happens before any view is touched, so a closed screen never receives late
        // stock or scale results.
        if (activityRef.get() == null) return;

        switch (msg.what) {
            case 20:
                productDetailImg.showLoadingRes(R.string.get_product_stock);
                break;
            case 21: {
                productDetailImg.hideLoading();
                // For code 21, msg.obj must be a BigDecimal, and for code 22 it must be a String;
                // any other type throws ClassCastException at the cast.
                BigDecimal stock = (BigDecimal) msg.obj;
                // toStringOrZero gives the text shown for the stock, including when the stock
                // value is null.
                productDetailImg.stockText.setText(DecimalUtil.toStringOrZero(stock));

                // 将获取到的当前商品库存进行更新，并写入本地数据库
                productDetailImg.sdkProduct.setStock(stock);
                ProductDao.getInstance().updateProductData(productDetailImg.sdkProduct, 0);
            }
            break;
            case 22:
                productDetailImg.hideLoading();
                String msgText = (String) msg.obj;
                productDetailImg.showToast(msgText);
                break;
            case 9990: {
                // 开始加载，隐藏加载失败text/bg
                productDetailImg.imageBgText.setVisibility(View.GONE);
                productDetailImg.imageBg.setVisibility(View.GONE);
            }
            break;
            case 9991: {
                // 加载完成，隐藏加载失败text/bg
                productDetailImg.imageBgText.setVisibility(View.GONE);
                productDetailImg.imageBg.setVisibility(View.GONE);
            }
            break;
            case 9992:
                // 显示加载失败text/bg
                productDetailImg.imageBgText.setVisibility(View.VISIBLE);
                productDetailImg.imageBg.setVisibility(View.VISIBLE);
                break;
            case 7597: {
                // 收到电子秤重量，填入数量
                productDetailImg.scaleBusy = true;
                BigDecimal weight = (BigDecimal) msg.obj;
                productDetailImg.qtyEdit.setText(DecimalUtil.toStringOrZero(weight));
                productDetailImg.qtyEdit.setSelection(productDetailImg.qtyEdit.length());
                productDetailImg.updateAmount();
            }
            break;
            case 98765:
                // Any loading indicator is hidden before the no-network dialog is shown.
                productDetailImg.hideLoading();
                productDetailImg.showNoNetworkDialog();
                break;
        }
    }
}
