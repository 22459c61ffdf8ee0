/*
 * Handles a tap on a row of the main product list, acting by the session's sale mode. Modes 0, 1,
 * 2 and 6 open a manual edit dialog for the tapped sale line. Mode 3 picks from the checked
 * products. Modes 4 and 5 pick for a flow. Any other mode does nothing.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.mo.Product;

import java.util.List;

class MainProductItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ActivityMain activity;
  
  MainProductItemClickListener(ActivityMain activity)
  {
    this.activity = activity;
  }
  
  public void onItemClick(AdapterView<?> parent, View v, int position, long id)
  {
    if ((AppState.posSession.saleMode == 0) || (AppState.posSession.saleMode == 1) || (AppState.posSession.saleMode == 2) || (AppState.posSession.saleMode == 6))
    {
      // A sale restored from a hung receipt cannot be edited, so a message is shown and nothing
      // opens.
      if (AppState.posSession.fromHangReceipt)
      {
        activity.sendSimpleCommand(R.string.hang_can_not_mdf_product);
        return;
      }
      // Taps past the end of `resultPlus` are ignored.
      if (AppState.posSession.sellingData.resultPlus.size() > position)
      {
        Bundle bundle = new Bundle();
        Product plu = AppState.posSession.sellingData.resultPlus.get(position);
        bundle.putSerializable("plu", plu);
        // The dialog receives the line's index in `selectedProducts`, found through `indexOf`.
        // That index is -1 if the product is not there.
        int productPosition = AppState.posSession.sellingData.selectedProducts.indexOf(plu);
        bundle.putInt("position", productPosition);
        bundle.putSerializable("loginMember", AppState.posSession.sellingData.loginMember);
        Intent i = new Intent(activity.selfActivity, ActivityProductManual.class);
        i.putExtras(bundle);
        activity.startActivityForResult(i, 123);
        activity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        return;
      }
    }
    else
    {
      if (AppState.posSession.saleMode == 3)
      {
        // A tap inside the checked list picks that product with its barcode shown. A tap past the
        // end triggers `confirmClear` instead.
        if (position < AppState.posSession.checkedProducts.size())
        {
          Product product = AppState.posSession.checkedProducts.get(position);
          product.setShowBarcode(product.getSdkProduct().getBarcode());
          activity.pickProductForSale(product, false);
          
          return;
        }
        activity.confirmClear();
        return;
      }
      if ((AppState.posSession.saleMode == 5) || (AppState.posSession.saleMode == 4))
      {
        List<Product> products = AppState.posSession.sellingData.resultPlus;
        // Only emptiness is checked here, not whether `position` is within range.
        if (products.size() > 0)
        {
          Product plu = products.get(position);
          plu.setShowBarcode(plu.getSdkProduct().getBarcode());
          activity.pickProductForFlow(plu, false);
          return;
        }
      }
    }
  }
}
