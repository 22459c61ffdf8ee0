/*
 * Handler for the stock check screen that maps numeric message codes to UI steps: 30 shows
 * progress text, 31 completes the check, 32 shows an error toast and 98765 shows the no-network
 * dialog. The base class holds the activity weakly, and every message is dropped once that
 * reference is cleared. Completing a check reads checkedProducts from the activity and queues a
 * stock print job. It then writes the counted quantities to the product table and closes the
 * screen with result 125.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.hardware.receipt.ProductStockPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkProduct;

import java.util.LinkedList;
import java.util.List;

class ProductCheckHandler extends WeakActivityHandler {
    final ActivityProductCheck checkActivity;

    ProductCheckHandler(ActivityProductCheck activity, Activity target) {
        super(target);
        checkActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the activity is gone are ignored.
        if (activityRef.get() == null) {
            return;
        }

        switch (msg.what) {
            case 32:
                checkActivity.hideLoading();
                // msg.obj must be a String here, or the cast throws.
                checkActivity.showToast((String) msg.obj);
                break;

            case 98765:
                checkActivity.hideLoading();
                checkActivity.showNoNetworkDialog();

                break;

            case 30:
                // The functionMode value picks between the two text variants for both the progress
                // and the finish message.
                if (GlobalState.functionMode == 4) {
                    checkActivity.showLoadingRes(R.string.checking_zero);
                } else {
                    checkActivity.showLoadingRes(R.string.checking);
                }
                break;

            case 31:
                String checkFinishTip;
                if (GlobalState.functionMode == 4) {
                    checkFinishTip = checkActivity.getString(R.string.checked_zero_finish);
                } else {
                    checkFinishTip = checkActivity.getString(R.string.checked_finish);
                }

                checkActivity.showToast(checkFinishTip);

                // The print copies take oldStock before the loop below overwrites the stock, so
                // each copy keeps the stock from before the count; running the update loop first
                // would make oldStock equal the counted quantity.
                List<Product> printList = new LinkedList<>();
                for (Product p : checkActivity.checkedProducts) {
                    Product printProduct = p.deepCopy();
                    printProduct.setOldStock(p.getSdkProduct().getStock());

                    printList.add(printProduct);
                }
                ProductStockPrintJob printJob = new ProductStockPrintJob(printList, true);
                BackgroundTaskExecutor.getInstance().addJob(printJob);

                ProductDao productDao = ProductDao.getInstance();

                for (Product p : checkActivity.checkedProducts) {
                    SdkProduct product = p.getSdkProduct();
                    // The counted quantity becomes the product's stock, both on the object in
                    // memory and in the table.
                    product.setStock(p.getQty());

                    productDao.updateProductData(product, 0);
                }

                // Result 125 tells the caller that the check was completed.
                checkActivity.setResult(125);
                checkActivity.exitActivity(0);

                break;
        }
    }
}
