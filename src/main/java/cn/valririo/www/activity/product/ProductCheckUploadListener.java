/*
 * Click handler that prints the current stock check without finishing it. It deep-copies each
 * checked product and records the stock currently on that product as oldStock. It then queues a
 * ProductStockPrintJob, with false as the second argument, on the background executor; unlike the
 * completion path in the handler, it writes no stock.
 */
package cn.valririo.www.activity.product;

import android.view.View;

import cn.valririo.www.hardware.receipt.ProductStockPrintJob;
import cn.valririo.www.mo.Product;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

import java.util.LinkedList;
import java.util.List;

class ProductCheckUploadListener implements View.OnClickListener {
    final ActivityProductCheck checkActivity;

    ProductCheckUploadListener(ActivityProductCheck activity) {
        checkActivity = activity;
    }

    @Override
    public void onClick(View view) {
        List<Product> printList = new LinkedList<>();
        for (Product p : checkActivity.checkedProducts) {
            Product printProduct = p.deepCopy();
            printProduct.setOldStock(p.getSdkProduct().getStock());

            printList.add(printProduct);
        }
        ProductStockPrintJob printJob = new ProductStockPrintJob(printList, false);
        BackgroundTaskExecutor.getInstance().addJob(printJob);
    }
}
