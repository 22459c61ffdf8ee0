/*
 * Runs on the main activity's message loop and turns numbered messages into UI work: loading and
 * logout around handover results, and rebuilding the category bar, popup and cart after sync
 * events. Messages are dropped once the base class's weak activity reference is cleared. Before
 * rebuilding anything, the sync cases read the uid of the category shown at lastCtgPosition in
 * AppState.sdkCategoryOptions. Cases that change the category list end by discarding ctgPopup and
 * blurRect and calling showCategoryPopup(true), so the old popup is not reused.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.os.Message;

import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkProduct;

import java.util.ArrayList;
import java.util.List;

class MainHandler extends WeakActivityHandler {
    /**
     * Direct reference used for every UI call; the weak reference in the base class only decides
     * whether a message is handled at all.
     */
    final ActivityHysMain mainActivity;

    /**
     * The second argument feeds the base class's weak reference; the first is the activity that
     * every case acts on.
     */
    MainHandler(ActivityHysMain activity, Activity activity1) {
        super(activity1);
        mainActivity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        if (activityRef.get() == null) {
            return;
        }

        // Used only by the product-update branch, to note whether any cart line received a new
        // SdkProduct.
        boolean modified;
        switch (message.what) {
            case 10:
                mainActivity.showDefaultLoading();
                break;
            case 11:
                mainActivity.hideLoading();
                mainActivity.logout();
                break;
            case 12:
                mainActivity.sendSimpleCommand(R.string.http_error_handover);
                // A failed handover shows the error text, returns the activity to idle and hides
                // loading, but does not log out.
                mainActivity.markIdle();
                mainActivity.hideLoading();
                break;
            case 13:
                mainActivity.sendSimpleCommand(R.string.offline_handover_success);
                mainActivity.hideLoading();
                // An offline handover is recorded locally in HandoverTable, with the value 1 and
                // the current time string, before logout.
                String offlineHandoverTime = TimeUtil.getDateTimeStr();
                HandoverTable.getInstance().insertData(1, offlineHandoverTime);
                mainActivity.logout();
                break;
            case 1100:
                // Combo groups occupy index 0 of sdkCategoryOptions when present, so whether they
                // existed before this refresh decides which way the selection index has to shift.
                boolean wasComboCtg = mainActivity.comboGroups.size() > 0;
                mainActivity.comboGroups = AppState.posSession.queryComboGroups();
                if (wasComboCtg) {
                    if (mainActivity.comboGroups.size() == 0) {
                        // The combos are gone, so the entry at index 0 is dropped and the
                        // selection moves down by one. Example: lastCtgPosition 3 becomes 2, which
                        // is the same category. If the combo entry (0) or nothing (-1) was
                        // selected, the selection resets to -1 and category 0 is selected.
                        AppState.sdkCategoryOptions.remove(0);
                        if (mainActivity.lastCtgPosition <= 0) {
                            mainActivity.lastCtgPosition = -1;
                            mainActivity.ctgAdapter.notifyDataSetChanged();
                            mainActivity.ctgAdapter.selectCategory(0);
                        } else {
                            mainActivity.lastCtgPosition--;
                            mainActivity.ctgAdapter.notifyDataSetChanged();
                            mainActivity.ctgAdapter.selectCategory(mainActivity.lastCtgPosition);
                        }
                    } else if (mainActivity.lastCtgPosition == 0) {
                        // Combos are still present and the combo category is the one shown, so
                        // only the combo adapter is redrawn.
                        mainActivity.comboAdapter.notifyDataSetChanged();
                    }
                } else if (mainActivity.comboGroups.size() > 0) {
                    // Combos have appeared: a category with uid 0 is inserted at index 0, and the
                    // selection index rises by one so the same category stays highlighted. For
                    // example, 2 becomes 3 and -1 becomes 0.
                    SdkCategory primaryCategory = new SdkCategory(0L);
                    primaryCategory.setEnable(1);
                    primaryCategory.setName(mainActivity.getString(R.string.combo_ctg));
                    SdkCategoryOption primaryCategoryOption = new SdkCategoryOption(primaryCategory, DecimalUtil.HUNDRED, mainActivity.getString(R.string.combo_ctg), 0, -1, 0);
                    AppState.sdkCategoryOptions.add(0, primaryCategoryOption);
                    mainActivity.lastCtgPosition++;
                    mainActivity.ctgAdapter.notifyDataSetChanged();
                    mainActivity.ctgAdapter.setSelectedPos(mainActivity.lastCtgPosition);
                }

                // The popup was built for the old category list, so it is dismissed if visible and
                // then dropped. blurRect is cleared as well, so neither outlives the change.
                if (mainActivity.ctgPopup != null) {
                    if (mainActivity.ctgPopup.isShowing()) {
                        mainActivity.ctgPopup.dismiss();
                    }

                    mainActivity.ctgPopup = null;
                }

                mainActivity.blurRect = null;
                mainActivity.showCategoryPopup(true);
                break;
            case 1101:
                // -1 means no current category. The bounds checks stop a stale lastCtgPosition
                // from indexing past the options list.
                long comboCtgUid = -1L;
                if (!AppState.sdkCategoryOptions.isEmpty() && mainActivity.lastCtgPosition >= 0 && (AppState.sdkCategoryOptions.size() > mainActivity.lastCtgPosition)) {
                    SdkCategoryOption currentCtgOption = AppState.sdkCategoryOptions.get(mainActivity.lastCtgPosition);
                    SdkCategory currentCategory = currentCtgOption.getSdkCategory();
                    if (currentCategory != null) {
                        comboCtgUid = currentCategory.getUid();
                    }
                }

                RefreshEvent syncCategoryEvent = (RefreshEvent) message.obj;
                // The options are rebuilt from the session after the uid is captured, and
                // handleCategoryRefresh receives that earlier uid together with the sync event.
                AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();
                mainActivity.resetCategoryBar();
                mainActivity.handleCategoryRefresh(comboCtgUid, syncCategoryEvent);

                if (mainActivity.ctgPopup != null) {
                    if (mainActivity.ctgPopup.isShowing()) {
                        mainActivity.ctgPopup.dismiss();
                    }

                    mainActivity.ctgPopup = null;
                }

                mainActivity.blurRect = null;
                mainActivity.showCategoryPopup(true);
                break;
            case 1102:
                // Uid of the shown category, taken before any reload. The update branch compares
                // each synced product's category against it.
                long syncProductCtgUid = -1L;
                if (!AppState.sdkCategoryOptions.isEmpty() && mainActivity.lastCtgPosition >= 0 && (AppState.sdkCategoryOptions.size() > mainActivity.lastCtgPosition)) {
                    SdkCategoryOption currentCtgOption = AppState.sdkCategoryOptions.get(mainActivity.lastCtgPosition);
                    SdkCategory currentCategory = currentCtgOption.getSdkCategory();
                    if (currentCategory != null) {
                        syncProductCtgUid = currentCategory.getUid();
                    }
                }

                RefreshEvent syncProductEvent = (RefreshEvent) message.obj;
                // Deletion: the current category is reloaded only when one of the deleted uids
                // appears in AppState.products; cart lines of deleted products are removed anyway.
                if (syncProductEvent.getIsDelete()) {
                    List<Long> deletedProductUids = syncProductEvent.getUids();
                    boolean saleContainsDeleted = false;

                    for (Product saleProduct : AppState.products) {
                        if (deletedProductUids.contains(saleProduct.getSdkProduct().getUid())) {
                            saleContainsDeleted = true;
                            break;
                        }
                    }

                    if (saleContainsDeleted) {
                        int previousCtgIndex = mainActivity.lastCtgPosition;
                        // lastCtgPosition is reset to -1 and switchCategory is then called with
                        // the saved index, which reloads the current category. The update and
                        // option branches use the same pattern.
                        mainActivity.lastCtgPosition = -1;
                        mainActivity.switchCategory(previousCtgIndex);
                    }
                    // Matches are collected first and removed afterwards, because removing inside
                    // the for-each loop over selectedProducts would break the iteration.
                    List<Product> productsToRemove = new ArrayList<>();

                    for (Product product : AppState.posSession.sellingData.selectedProducts) {
                        if (deletedProductUids.contains(product.getSdkProduct().getUid())) {
                            productsToRemove.add(product);
                        }
                    }

                    // The session is refreshed only when at least one cart line was dropped.
                    if (productsToRemove.size() > 0) {
                        AppState.posSession.sellingData.selectedProducts.removeAll(productsToRemove);
                        AppState.posSession.refresh();
                    }
                } else {
                    List<SdkProduct> syncProducts = syncProductEvent.getSdkProducts();

                    // One synced product in the shown category is enough; the loop breaks after
                    // the first reload, so the category reloads at most once.
                    for (SdkProduct syncProduct : syncProducts) {
                        if (syncProduct.getSdkCategory().getUid() == syncProductCtgUid) {
                            int previousCtgIndex = mainActivity.lastCtgPosition;
                            mainActivity.lastCtgPosition = -1;
                            mainActivity.switchCategory(previousCtgIndex);
                            break;
                        }
                    }

                    modified = false;
                    for (Product saleProduct : AppState.posSession.sellingData.selectedProducts) {
                        // indexOf depends on SdkProduct.equals to find the synced copy of each
                        // cart product. A matching line gets that copy swapped in.
                        int index = syncProducts.indexOf(saleProduct.getSdkProduct());
                        if (index > -1) {
                            saleProduct.setSdkProduct(syncProducts.get(index));
                            modified = true;
                        }
                    }

                    if (modified) {
                        AppState.posSession.refresh();
                    }
                }
                break;
            case 1103:
                // This case reads lastCtgPosition only when it is a valid index into the category
                // options; otherwise no category is reloaded.
                syncProductCtgUid = -1L;
                RefreshEvent syncOptionsEvent = (RefreshEvent) message.obj;
                List<SyncProductOption> syncOptions = syncOptionsEvent.getSyncProductOptions();
                if (syncOptions != null && syncOptions.size() > 0 && mainActivity.lastCtgPosition >= 0 && (AppState.sdkCategoryOptions.size() > mainActivity.lastCtgPosition)) {
                    SdkCategoryOption currentCtgOption = AppState.sdkCategoryOptions.get(mainActivity.lastCtgPosition);
                    SdkCategory currentCategory = currentCtgOption.getSdkCategory();
                    if (currentCategory != null) {
                        syncProductCtgUid = currentCategory.getUid();
                    }

                    for (int i = 0; i < syncOptions.size(); i++) {
                        SyncProductOption syncOption = syncOptions.get(i);
                        // Each option's product is looked up in ProductDao by uid to find its
                        // category. The first one in the shown category triggers a reload and ends
                        // the loop.
                        SdkProduct product = ProductDao.getInstance().findProduct("uid=?", new String[]{"" + syncOption.getProductUid()});
                        if (product.getSdkCategory().getUid() == syncProductCtgUid) {
                            int previousCtgIndex = mainActivity.lastCtgPosition;
                            mainActivity.lastCtgPosition = -1;
                            mainActivity.switchCategory(previousCtgIndex);
                            break;
                        }
                    }
                }
                break;
            case 1104:
                // Follows the same sequence as 1101: capture the shown category's uid, rebuild the
                // options, reset the bar, pass the uid and event to handleCategoryRefresh, then
                // rebuild the popup.
                RefreshEvent syncCategoryEvent2 = (RefreshEvent) message.obj;
                syncProductCtgUid = -1L;
                if (!AppState.sdkCategoryOptions.isEmpty() && mainActivity.lastCtgPosition >= 0 && (AppState.sdkCategoryOptions.size() > mainActivity.lastCtgPosition)) {
                    SdkCategoryOption currentCtgOption = AppState.sdkCategoryOptions.get(mainActivity.lastCtgPosition);
                    SdkCategory currentCategory = currentCtgOption.getSdkCategory();
                    if (currentCategory != null) {
                        syncProductCtgUid = currentCategory.getUid();
                    }
                }

                AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();
                mainActivity.resetCategoryBar();
                mainActivity.handleCategoryRefresh(syncProductCtgUid, syncCategoryEvent2);

                if (mainActivity.ctgPopup != null) {
                    if (mainActivity.ctgPopup.isShowing()) {
                        mainActivity.ctgPopup.dismiss();
                    }

                    mainActivity.ctgPopup = null;
                }

                mainActivity.blurRect = null;
                mainActivity.showCategoryPopup(true);
                break;
            case 98765:
                // The spinner is hidden before the no-network dialog appears, so the two never
                // show at the same time.
                mainActivity.hideLoading();
                mainActivity.showNoNetworkDialog();
                break;
        }
    }
}
