/*
 * Confirm handler for the option-combo screen. It gathers the fixed combo items and every
 * package's chosen items into a list of Product. It stops if any package has the wrong number of
 * choices or any product cannot be sold. Only after all checks pass does it write the products
 * into AppState.posSession and close with RESULT_OK.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.view.View;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;
import cn.valririo.www.vo.SdkPromotionCombo;

import java.util.ArrayList;
import java.util.List;

class ComboConfirmClickListener implements View.OnClickListener {
    final ActivityOptionComboSelect optionComboActivity;
    ComboConfirmClickListener(ActivityOptionComboSelect optionComboActivity) {
        this.optionComboActivity = optionComboActivity;
    }

    @Override
    public void onClick(View v) {
        List<Product> selectedProducts = new ArrayList<>();

        // Combos stored under emptyPackage are added without any choice by the user. If that key
        // has no list, this step is skipped.
        List<SdkPromotionCombo> zeroPriceCombo = optionComboActivity.packageComboMap.get(optionComboActivity.emptyPackage);
        if (zeroPriceCombo != null) {
            for (SdkPromotionCombo combo : zeroPriceCombo) {
                Product product = new Product(combo.getSdkProduct(), combo.getProductQuantity());
                selectedProducts.add(product);
            }
        }

        List<ComboOptionAdapter> adapters = optionComboActivity.comboAdapter.getAdapters();
        if (adapters != null) {
            for (ComboOptionAdapter adapter : adapters) {
                List<SdkPromotionCombo> combos = adapter.getSelectedCombos();
                // Each package must have exactly optionQuantity choices. With optionQuantity 2 and
                // one item picked, the list is cleared, a toast names the package, and the screen
                // stays open.
                if (combos.size() != adapter.optionQuantity) {
                    selectedProducts.clear();

                    SyncPromotionOptionPackage _package = adapter.getSyncPromotionOptionPackage();
                    String packageName = _package.getPackageName();

                    // A null package name is shown as an empty string between the two resource
                    // texts.
                    optionComboActivity.showToast(optionComboActivity.getString(R.string.option_combo) + (packageName == null ? "" : packageName) + optionComboActivity.getString(R.string.qty_error));
                    return;
                }

                for (SdkPromotionCombo combo : combos) {
                    Product product = new Product(combo.getSdkProduct(), combo.getProductQuantity());
                    selectedProducts.add(product);
                }
            }
        }

        //直接在这里添加selectedProducts
        int size = selectedProducts.size();
        // Every product is checked before any is written, so one failing product leaves the
        // session as it was.
        for (int i = 0; i < size; i++) {
            Product product = selectedProducts.get(i);
            if (!AppState.posSession.canSellProduct(product)) {
                optionComboActivity.showToast(product.getSdkProduct().getName() + optionComboActivity.getString(R.string.stock_not_enough));
                return;
            }
        }

        for (int i = 0; i < size; i++) {
            Product product = selectedProducts.get(i);
            // Each product is written with -1 as the second argument. The third argument is true
            // only for the last product; with 3 products that is i == 2.
            AppState.posSession.setProductAt(product, -1, (i == size - 1));
        }

        optionComboActivity.setResult(Activity.RESULT_OK);
        optionComboActivity.exitActivity(0);
    }
}
