/*
 * Confirms an item count by giving the popup's hang receipt a product list holding only the
 * popup's product, setting its status to 3 and sending it through
 * HangManager.sendReceiptToPrinters with both flags false.
 */
package cn.valririo.www.activity.hangreceipt;

import android.view.View;

import cn.valririo.www.config.HangManager;

import java.util.ArrayList;
import java.util.List;

class ItemNumConfirmListener implements View.OnClickListener {
    final ActivityHangItemNumPOP activity;

    ItemNumConfirmListener(ActivityHangItemNumPOP activityHangItemNumPOP) {
        activity = activityHangItemNumPOP;
    }

    @Override
    public void onClick(View v) {
        List products = new ArrayList<>();
        products.add(activity.product);
        activity.hangReceipt.setProducts(products);
        activity.hangReceipt.setStatus(3);

        HangManager.sendReceiptToPrinters(activity.hangReceipt, false, false);
    }
}
