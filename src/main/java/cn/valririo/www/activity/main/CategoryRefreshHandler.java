/*
 * Receives refresh messages for the sale grid fragment and keeps the shared category list in
 * `AppState.sdkCategoryOptions` in step with the fragment's selected index `lastCtgPosition`.
 * Codes 1101 and 1104 rebuild the whole category list and re-create the grid. Code 1102 applies
 * product deletions or updates to both the displayed category and the current sale. Code 1103
 * reacts to synced product options. Code 1100 adds or removes the combo category at index 0. Most
 * cases first record the uid of the selected category, because the list and the index can change
 * underneath it.
 */
package cn.valririo.www.activity.main;

import android.os.Handler;
import android.os.Message;

import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class CategoryRefreshHandler
  extends Handler
{
  final SaleGridFragment fragment;
  
  CategoryRefreshHandler(SaleGridFragment fragment)
  {
    this.fragment = fragment;
  }
  
  public void handleMessage(Message msg)
  {
    // Messages that arrive after the fragment has lost its activity are dropped, and in that case
    // `super.handleMessage` is not reached.
    if (fragment.getActivity() == null) {
      return;
    }
    switch (msg.what)
    {
    case 1101: 
    {
      // The selected category's uid is taken before the list is rebuilt, because the old index may
      // point to a different category afterwards. It stays -1 when there is no valid selection or
      // the option has no category.
      long categoryUid = -1L;
      if ((AppState.sdkCategoryOptions.size() > 0) && (fragment.lastCtgPosition >= 0) && (AppState.sdkCategoryOptions.size() > fragment.lastCtgPosition))
      {
        SdkCategory category = AppState.sdkCategoryOptions.get(fragment.lastCtgPosition).getSdkCategory();
        if (category != null) {
          categoryUid = category.getUid();
        }
      }
      RefreshEvent event = (RefreshEvent)msg.obj;
      // The list is replaced outright, so the uid captured above is the only link to the previous
      // selection.
      AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();
      fragment.adjustGridLayout();
      fragment.initCategoryGrid();
      fragment.handleCategoryEvent(categoryUid, event);
      break;
    }
    case 1102: 
    {
      long categoryUid = -1L;
      if ((AppState.sdkCategoryOptions.size() > 0) && (fragment.lastCtgPosition >= 0) && (AppState.sdkCategoryOptions.size() > fragment.lastCtgPosition))
      {
        SdkCategory category = AppState.sdkCategoryOptions.get(fragment.lastCtgPosition).getSdkCategory();
        if (category != null) {
          categoryUid = category.getUid();
        }
      }
      RefreshEvent event = (RefreshEvent)msg.obj;
      // A delete event carries only uids, while an update event carries the new `SdkProduct`
      // objects. The two branches use different data for that reason.
      if (event.getIsDelete())
      {
        List<Long> uids = event.getUids();
        boolean matched = false;
        Iterator<Product> productIterator = AppState.products.iterator();
        // Only the first product that matches a deleted uid causes a reload, because of the
        // `break`. Resetting `lastCtgPosition` to -1 before calling `showCategoryProducts` with
        // the saved position means the fragment no longer records that position as current when
        // the reload runs.
        while (productIterator.hasNext()) {
          if (uids.contains(Long.valueOf(productIterator.next().getSdkProduct().getUid())))
          {
            int position = fragment.lastCtgPosition;
            fragment.lastCtgPosition = -1;
            fragment.showCategoryProducts(position);
            matched = true;
            break;
          }
        }

        // Matches are collected first and removed afterwards with `removeAll`. Removing while
        // iterating would throw `ConcurrentModificationException`. The session is refreshed only
        // if something was actually removed.
        List<Product> removedProducts = new ArrayList<Product>();
        Iterator<Product> saleIterator = AppState.posSession.sellingData.selectedProducts.iterator();
        while (saleIterator.hasNext())
        {
          Product product = saleIterator.next();
          SdkProduct sdkProduct = product.getSdkProduct();
          if (uids.contains(Long.valueOf(sdkProduct.getUid()))) {
            removedProducts.add(product);
          }
        }
        if (removedProducts.size() > 0)
        {
          AppState.posSession.sellingData.selectedProducts.removeAll(removedProducts);
          AppState.posSession.refresh();
        }
      }
      else
      {
        // The current category is reloaded once if any updated product belongs to it. When
        // `categoryUid` is -1, a match happens only if a product's category uid is also -1.
        List<SdkProduct> sdkProducts = event.getSdkProducts();
        Iterator<SdkProduct> sdkProductIterator = sdkProducts.iterator();
        while (sdkProductIterator.hasNext())
        {
          SdkProduct sdkProduct = sdkProductIterator.next();
          long productCategoryUid = sdkProduct.getSdkCategory().getUid();
          if (productCategoryUid == categoryUid)
          {
            int position = fragment.lastCtgPosition;
            fragment.lastCtgPosition = -1;
            fragment.showCategoryProducts(position);
            break;
          }
        }
        boolean updated = false;
        Iterator<Product> saleIterator = AppState.posSession.sellingData.selectedProducts.iterator();
        while (saleIterator.hasNext())
        {
          Product product = saleIterator.next();
          SdkProduct sdkProduct = product.getSdkProduct();
          // `indexOf` relies on `SdkProduct.equals`. A sale line whose product equals an updated
          // one gets the new object swapped in, while its other `Product` state is kept.
          int index = sdkProducts.indexOf(sdkProduct);
          if (index > -1)
          {
            product.setSdkProduct(sdkProducts.get(index));
            updated = true;
          }
        }
        if (updated) {
          AppState.posSession.refresh();
        }
      }
      break;
    }
    case 1103: 
    {
      List options = ((RefreshEvent)msg.obj).getSyncProductOptions();
      long categoryUid = -1L;
      // Bounds on `lastCtgPosition` are checked before indexing. Each option's product is loaded
      // from the DAO by uid to find its category.
      if ((options != null) && (options.size() > 0) && (fragment.lastCtgPosition >= 0) && (AppState.sdkCategoryOptions.size() > fragment.lastCtgPosition))
      {
        SdkCategory category = AppState.sdkCategoryOptions.get(fragment.lastCtgPosition).getSdkCategory();
        if (category != null) {
          categoryUid = category.getUid();
        }
        for (int index = 0; index < options.size(); index++)
        {
          SdkProduct sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[] { "" + ((SyncProductOption)options.get(index)).getProductUid() });
          long productCategoryUid = sdkProduct.getSdkCategory().getUid();
          if (productCategoryUid == categoryUid)
          {
            int position = fragment.lastCtgPosition;
            fragment.lastCtgPosition = -1;
            fragment.showCategoryProducts(position);
            break;
          }
        }
      }
      break;
    }
    case 1100: 
    {
      // Whether combos existed is recorded before the query replaces `comboGroups`. This decides
      // whether the combo category at index 0 must be removed or added.
      boolean hadCombos = fragment.comboGroups.size() > 0;
      fragment.comboGroups = AppState.posSession.queryComboGroups();
      if (hadCombos)
      {
        if (fragment.comboGroups.size() == 0)
        {
          // The combo entry is assumed to sit at index 0. When the selection was the combo entry
          // or nothing (index 0 or -1), the selection is cleared and the first item is clicked.
          // Otherwise the index shifts down to stay on the same category, for example 3 becomes 2.
          AppState.sdkCategoryOptions.remove(0);
          if (fragment.lastCtgPosition <= 0)
          {
            fragment.lastCtgPosition = -1;
            fragment.ctgAdapter.notifyDataSetChanged();
            fragment.ctgGridView.performItemMaybeClick(0);
          }
          else
          {
            fragment.lastCtgPosition -= 1;
            fragment.ctgAdapter.setSelectedIndex(fragment.lastCtgPosition);
            fragment.ctgAdapter.notifyDataSetChanged();
          }
        }
        else if (fragment.lastCtgPosition == 0)
        {
          // Combos still exist, so only the combo list needs redrawing, and only when the combo
          // category is the one selected.
          fragment.comboAdapter.notifyDataSetChanged();
        }
      }
      else if (fragment.comboGroups.size() > 0)
      {
        // Combos appeared: a category with uid 0 is inserted at index 0, and the selection shifts
        // up to keep the same category, for example 2 becomes 3. A -1 selection becomes 0, which
        // selects the combo entry.
        SdkCategory comboCategory = new SdkCategory(0L);
        comboCategory.setEnable(1);
        comboCategory.setName(fragment.getString(R.string.combo_ctg));
        SdkCategoryOption comboOption = new SdkCategoryOption(comboCategory, DecimalUtil.HUNDRED, fragment.getString(R.string.combo_ctg), 0, -1, 0);
        
        AppState.sdkCategoryOptions.add(0, comboOption);
        fragment.lastCtgPosition += 1;
        fragment.ctgAdapter.setSelectedIndex(fragment.lastCtgPosition);
        fragment.ctgAdapter.notifyDataSetChanged();
      }
      break;
    }
    case 1104: 
    {
      RefreshEvent event = (RefreshEvent)msg.obj;
      long categoryUid = -1L;
      if ((AppState.sdkCategoryOptions.size() > 0) && (fragment.lastCtgPosition >= 0) && (AppState.sdkCategoryOptions.size() > fragment.lastCtgPosition))
      {
        SdkCategory category = AppState.sdkCategoryOptions.get(fragment.lastCtgPosition).getSdkCategory();
        if (category != null) {
          categoryUid = category.getUid();
        }
      }
      // Same handling as code 1101. As the last case, it needs no `break`.
      AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();
      fragment.adjustGridLayout();
      fragment.initCategoryGrid();
      fragment.handleCategoryEvent(categoryUid, event);
    }
    }
    super.handleMessage(msg);
  }
}
