/*
 * Opens ActivityHysProductDetail for a tapped cart row, with from=1 and result code 56945. It
 * passes the row's Product as "plu" and that product's index in selectedProducts as "position".
 */
package cn.valririo.www.activity.hys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;

class ProductDetailItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityHysMain mainActivity;

    ProductDetailItemClickListener(ActivityHysMain mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
        // Only sale modes 0, 1, 2 and 6 allow this. The size check ignores taps beyond the end of
        // resultPlus.
        if ((AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 2 || AppState.posSession.saleMode == 6) && AppState.posSession.sellingData.resultPlus.size() > selectedPosition) {
            Bundle detailBundle = new Bundle();
            Product product = AppState.posSession.sellingData.resultPlus.get(selectedPosition);
            detailBundle.putSerializable("plu", product);
            // The position comes from selectedProducts, not resultPlus, so it can differ from the
            // tapped row. It is -1 when the product is not in selectedProducts.
            detailBundle.putInt("position", AppState.posSession.sellingData.selectedProducts.indexOf(product));
            Intent intent = new Intent(mainActivity.selfActivity, ActivityHysProductDetail.class);
            intent.putExtra("from", 1);
            intent.putExtras(detailBundle);
            mainActivity.startActivityForResult(intent, 56945);
        }
    }
}
