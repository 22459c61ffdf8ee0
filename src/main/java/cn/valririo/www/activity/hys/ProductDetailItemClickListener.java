package cn.valririo.www.activity.hys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;

class ProductDetailItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityHysMain mainActivity;

    ProductDetailItemClickListener(ActivityHysMain android) {
        mainActivity = android;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int selectedPosition, long l) {
        // Details open only in sale states 0, 1, 2 or 6, and only for a position inside
        // resultPlus.
        if ((AppState.posSession.saleState == 0 || AppState.posSession.saleState == 1 || AppState.posSession.saleState == 2 || AppState.posSession.saleState == 6) && AppState.posSession.SessionData.resultPlus.size() > selectedPosition) {
            Bundle detailBundle = new Bundle();
            Product product = AppState.posSession.SessionData.resultPlus.get(selectedPosition);
            detailBundle.putSerializable("plu", product);
            // indexOf gives the product's index in saleProducts, or -1 when it is not in that
            // list.
            detailBundle.putInt("position", AppState.posSession.SessionData.saleProducts.indexOf(product));
            Intent intent = new Intent(mainActivity.selfActivity, ActivityHysProductDetail.class);
            intent.putExtra("from", 1);
            intent.putExtras(detailBundle);
            mainActivity.startActivityForResult(intent, 56945);
        }
    }
}
