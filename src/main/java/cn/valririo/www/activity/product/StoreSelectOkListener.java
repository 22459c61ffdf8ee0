/*
 * OK handler on the store selection screen that turns the selling list into stock-in items and
 * submits them for the chosen store. Each Product becomes one StockFlowsInItem, built from its
 * product's ids, names, category, supplier, prices and barcode plus the counted qty and unit. The
 * store is the sdkUsers entry at the adapter's selected index. The request goes through the
 * activity's ProductApi, which was built with the activity's handler.
 */
package cn.valririo.www.activity.product;

import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.StockFlowsInItem;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkUser;

import java.util.ArrayList;
import java.util.List;

class StoreSelectOkListener implements View.OnClickListener {
    final ActivityStoreSelect selectActivity;

    StoreSelectOkListener(ActivityStoreSelect activity) {
        selectActivity = activity;
    }

    @Override
    public void onClick(View view) {
        // An index of -1 means nothing is selected, and the user gets the no-store message
        // instead.
        if (selectActivity.storeAdapter.getSelectedIndex() > -1) {
            List<StockFlowsInItem> items = new ArrayList<>();
            for (Product p : selectActivity.products) {
                SdkProduct sdkProduct = p.getSdkProduct();
                // Category and supplier must be set on every product, because their uids are read
                // without checks.
                StockFlowsInItem add = new StockFlowsInItem(sdkProduct.getUid(), sdkProduct.getName(), sdkProduct.getSdkCategory().getUid(), p.getQty(), sdkProduct.getBuyPrice(), sdkProduct.getSdkSupplier().getUid(), sdkProduct.getSdkSupplier().getName(), sdkProduct.getBarcode(), sdkProduct.getSellPrice());
                add.setProductUnitUid(p.getProductUnitUid());
                add.setProductUnitName(p.getProductUnitName());
                items.add(add);
            }

            // The adapter index is used directly as an index into sdkUsers, so the two lists must
            // share the same order.
            SdkUser sdkUser = selectActivity.sdkUsers.get(selectActivity.storeAdapter.getSelectedIndex());
            selectActivity.company = sdkUser.getCompany();

            selectActivity.stockFlowWriter.addStockFlowIn(selectActivity.paid, true, items, sdkUser);
        } else {
            selectActivity.sendSimpleCommand(R.string.no_select_flow_out_store);
        }
    }
}
