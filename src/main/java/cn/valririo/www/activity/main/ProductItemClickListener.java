/*
 * Handles a tap on a product in the search list, deciding how one unit enters the sale. A chain of
 * early-return checks comes first: held receipt, stock, products with variants, and sale mode.
 * Point-exchange or pass products may then open a confirmation activity, with the list position
 * saved in pendingIndex first. Otherwise the product goes through current-price entry, attribute
 * selection, or a direct addProduct. Only the final branch notifies the presentation display.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;
import cn.valririo.www.activity.product.CurrentPriceActivity;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.Product;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;

class ProductItemClickListener implements AdapterView.OnItemClickListener {
    final SearchFragment fragment;

    ProductItemClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items cannot be added while the session comes from a held receipt.
        if (AppState.posSession.fromHangReceipt) {
            ManagerApp.getInstance().showMessageById(R.string.hang_can_not_add);
            return;
        }

        // The product is wrapped with a quantity of one, and stock is checked for that same single
        // unit.
        Product product = new Product(fragment.products.get(position), BigDecimal.ONE);
        if (!AppState.posSession.hasStockFor(product.getSdkProduct(), BigDecimal.ONE)) {
            fragment.activityMain.sendSimpleCommand(R.string.stock_not_enough);
            return;
        }

        // Products with variants go back through barcode handling using their display barcode.
        if (product.isHasMore()) {
            String barcode = product.getShowBarcode();
            fragment.activityMain.handleScanCode(barcode, true);
            return;
        }

        // Sale modes 0 and 1 count as fixed-amount. For example, saleMode 2 sends the product's
        // barcode to handleScanCode instead.
        boolean sellModeFixedAmount = AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1;

        if (!sellModeFixedAmount) {
            fragment.activityMain.handleScanCode(product.getSdkProduct().getBarcode(), true);
            return;
        }

        SdkProduct sdkProduct = product.getSdkProduct();

        boolean confirmExRequired = AppState.posSession.isPointExchangeable(sdkProduct);

        // Confirmation is requested only while applyCustomerPoint is still 0. Request code 91315
        // identifies the result.
        if (confirmExRequired && CheckoutCart.applyCustomerPoint == 0) {
            AppState.posSession.pendingIndex = position;
            Intent intent = new Intent(fragment.activityMain, ActivityConfirmExProduct.class);
            fragment.startActivityForResult(intent, 91315);
            return;
        }

        // Pass confirmation is not asked when applyCustomerPoint is 1 and ex confirmation applied.
        boolean confirmPassRequired = !(CheckoutCart.applyCustomerPoint == 1 && confirmExRequired)
                && AppState.posSession.isInPassList(sdkProduct);

        // The pass screen opens only while applyPassProduct is 0, with request code 91729.
        if (confirmPassRequired && CheckoutCart.applyPassProduct == 0) {
            AppState.posSession.pendingIndex = position;
            Intent intent = new Intent(fragment.activityMain, ActivityConfirmPassProduct.class);
            fragment.startActivityForResult(intent, 91729);
            return;
        }

        // This is false whenever a point or pass confirmation has just been applied. For example,
        // applyCustomerPoint 1 on an exchangeable product skips the current-price step.
        boolean canConfirmEx = !(CheckoutCart.applyCustomerPoint == 1 && confirmExRequired)
                && !(CheckoutCart.applyPassProduct == 1 && confirmPassRequired)
                && sdkProduct.isCurrentProduct();

        // Because of short-circuiting, applyCurrentPrice runs only when canConfirmEx is true. If
        // it returns false, the price-entry activity opens with request code 6489.
        if (canConfirmEx && !AppState.posSession.applyCurrentPrice(sdkProduct)) {
            Intent intent = new Intent(fragment.getActivity(), CurrentPriceActivity.class);
            intent.putExtra("sdkProduct", sdkProduct);
            fragment.startActivityForResult(intent, 6489);
        } else {
            // Products with attribute packages go to the tag chooser (request code 4986) instead
            // of being added directly.
            if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                Intent intent = new Intent(fragment.getActivity(), ActivityTagChoose.class);
                intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                fragment.startActivityForResult(intent, 4986);
            } else {
                AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
            }
        }

        // Runs after all three outcomes above, but never after any earlier return.
        fragment.activityMain.notifyPresentation(sdkProduct);
    }
}
