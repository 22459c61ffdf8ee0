/*
 * Shows a category grid above a product grid and turns taps on either into changes to the sale
 * session held in AppState. The category options and the current product list are shared through
 * AppState. showCategoryProducts reloads products for a position and picks a grid adapter by mode.
 * onProductClick checks stock and walks a product or combo through point-exchange, pass-list,
 * current-price and tag dialogs before adding it. Dialog results come back through
 * onActivityResult, which stores the user's choice and replays the tap from pendingIndex, while
 * refresh events go through a handler and the shown category is saved and restored by uid.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.R;
import cn.valririo.www.activity.product.CurrentPriceActivity;
import cn.valririo.www.adapter.CategoryGridAdapter;
import cn.valririo.www.adapter.CheckPluGridAdapter;
import cn.valririo.www.adapter.ComboGroupAdapter;
import cn.valririo.www.adapter.PluGridAdapter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.PromotionComboTable;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.view.MyGridView;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleGridFragment extends Fragment {
    MyGridView ctgGridView;

    /**
     * Same list as posSession.checkedProducts, cached by setActivity and shown by the mode 3
     * adapter.
     */
    private ArrayList<Product> checkProducts;

    private MyGridView pluGridView;
    ActivityMain activity;
    CategoryGridAdapter ctgAdapter;
    private PluGridAdapter productAdapter;
    private CheckPluGridAdapter productListAdapter;

    /**
     * Set by setMode. Modes 0, 1, 2 and 6 show a PluGridAdapter over selected products, mode 3 a
     * CheckPluGridAdapter over checkProducts, and modes 4 and 5 a PluGridAdapter over resultPlus.
     */
    int mode = 0;

    /**
     * Position of the category whose products are shown, or -1 when none. showCategoryProducts
     * reloads only when the requested position differs, so callers set it to -1 to force a reload.
     */
    public int lastCtgPosition = -1;
    /**
     * Row height before density scaling. adjustGridLayout lowers it to 50 on short screens before
     * initCategoryGrid hands it to the category adapter.
     */
    private int rowHeight = 60;
    /**
     * Last product tap, used by onProductClick to drop a repeat tap on the same cell within 15 ms.
     */
    private int lastClickPosition = -1;
    private long lastClickTime = 0;
    /**
     * Combo groups from the session. When this list is non-empty, category position 0 shows these
     * groups instead of products.
     */
    List<SdkPromotionComboGroup> comboGroups = new ArrayList<>();
    ComboGroupAdapter comboAdapter;

    private Handler handler;
    /**
     * Message codes sent to the handler; refrushData picks one per refresh event type.
     */
    private final int msgReloadAll = 1100;
    private final int msgCategoryUpdate = 1101;
    private final int msgPriceUpdate = 1102;
    private final int msgStockUpdate = 1103;
    private final int msgCategoryRemoved = 1104;

    /**
     * Maps event types to handler messages: 12 asks for a full reload, while 10, 11, 16 and 17
     * carry the event along, and any other type is ignored. handler is only created in
     * onCreateView, so events must not arrive before the view exists.
     */
    @com.squareup.otto.Subscribe
    public void refrushData(RefreshEvent event) {
        int type = event.getType();
        if (type == 12) {
            handler.sendEmptyMessage(msgReloadAll);
        } else if (type == 10) {
            Message message = new Message();
            message.what = msgCategoryUpdate;
            message.obj = event;
            handler.sendMessage(message);
        } else if (type == 11) {
            Message message = new Message();
            message.what = msgPriceUpdate;
            message.obj = event;
            handler.sendMessage(message);
        } else if (type == 16) {
            Message message = new Message();
            message.what = msgStockUpdate;
            message.obj = event;
            handler.sendMessage(message);
        } else if (type == 17) {
            Message message = new Message();
            message.what = msgCategoryRemoved;
            message.obj = event;
            handler.sendMessage(message);
        }
    }

    /**
     * Reacts to events of type 10 and 17 for the category whose uid is ctgUid, keeping the
     * category grid and the selected products in step with the options list.
     */
    final void handleCategoryEvent(long ctgUid, RefreshEvent event) {
        if (event.getType() == 10) {
            // Not a deletion: the options may have moved, so the category is looked up again by
            // uid.
            if (!event.getIsDelete()) {

                selectCategoryByUid(ctgUid);
            } else {
                List<Long> uids = event.getUids();
                // The shown category was not deleted; it is tapped again at its possibly new
                // index.
                if (!uids.contains(ctgUid)) {
                    for (int i = 0; i < AppState.sdkCategoryOptions.size(); i++) {
                        SdkCategoryOption sdkCategoryOption = AppState.sdkCategoryOptions.get(i);

                        if (sdkCategoryOption.getSdkCategory() != null && sdkCategoryOption.getSdkCategory().getUid() == ctgUid) {
                            ctgGridView.performItemMaybeClick(i);
                            break;
                        }
                    }
                } else {
                    // The shown category was deleted. The first cell is tapped instead, or the
                    // product grid is emptied when no options remain.
                    if (AppState.sdkCategoryOptions.size() > 0) {
                        ctgGridView.performItemMaybeClick(0);
                    } else {
                        AppState.products.clear();
                        productAdapter.notifyDataSetChanged();
                    }

                    // 清空已删除分类下的已选商品
                    List<Product> deleteProducts = new ArrayList<>();
                    // Each selected product whose category uid is among the deleted uids is
                    // collected here and removed after the loop in one removeAll. The session is
                    // refreshed only if something was removed.
                    for (Product product : AppState.posSession.sellingData.selectedProducts) {
                        if (uids.contains(product.getSdkProduct().getCategoryUid())) {
                            deleteProducts.add(product);
                        }
                    }

                    if (deleteProducts.size() > 0) {
                        AppState.posSession.sellingData.selectedProducts.removeAll(deleteProducts);
                        AppState.posSession.refresh();
                    }
                }
            }
        }

        // Type 17 only looks the category up again; selectCategoryByUid also covers the case where
        // it is gone.
        if (event.getType() == 17) {
            selectCategoryByUid(ctgUid);
        }
    }

    /**
     * Does nothing when ctgPosition equals lastCtgPosition. Position 0 with combo groups present
     * shows the groups. Otherwise AppState.products is cleared, refilled by the session for this
     * position and mode, and bound to an adapter chosen by mode.
     */
    final void showCategoryProducts(int ctgPosition) {
        DebugLog.logDebug("XXXXX getCtgProducts lastCtgPosition = " + lastCtgPosition + ", ctgPosition = " + ctgPosition);

        if (lastCtgPosition != ctgPosition) {
            this.lastCtgPosition = ctgPosition;

            if (comboGroups.size() > 0 && lastCtgPosition == 0) {
                comboAdapter = new ComboGroupAdapter(activity, comboGroups);
                pluGridView.setAdapter(comboAdapter);
            } else {
                AppState.products.clear();
                // The session refills AppState.products for this position and mode, and the
                // adapters below wrap that same list.
                AppState.posSession.reloadCategoryProducts(ctgPosition, mode);

                // The old adapter is detached first. A mode with no matching branch below leaves
                // the product grid with no adapter.
                pluGridView.setAdapter(null);

                if (mode == 0
                        || mode == 1
                        || mode == 2
                        || mode == 6) {
                    productAdapter = new PluGridAdapter(activity, AppState.products, AppState.posSession.sellingData.selectedProducts, 1);
                    pluGridView.setAdapter(productAdapter);
                } else if (mode == 3) {
                    productListAdapter = new CheckPluGridAdapter(activity, AppState.products, checkProducts);
                    pluGridView.setAdapter(productListAdapter);
                } else if (mode == 4 || mode == 5) {
                    productAdapter = new PluGridAdapter(activity, AppState.products, AppState.posSession.sellingData.resultPlus, 4);
                    pluGridView.setAdapter(productAdapter);
                }
            }
        }
    }

    /**
     * Handles a product tap and is replayed with pendingIndex after the confirm dialogs. A tap
     * counts when its position differs from the last one or at least 15 ms have passed: a second
     * tap on cell 2 after 10 ms is dropped, while a tap on cell 3 counts at once. While
     * fromHangReceipt is set, only the hang_can_not_add message is shown.
     */
    final void onProductClick(int position) {
        if (lastClickPosition != position || System.currentTimeMillis() - lastClickTime >= 15) {
            lastClickPosition = position;
            lastClickTime = System.currentTimeMillis();
            if (AppState.posSession.fromHangReceipt) {
                ManagerApp.getInstance().showMessage(getString(R.string.hang_can_not_add));
            } else {
                int sdModeId = AppState.posSession.saleMode;
                // With combo groups present, category position 0 lists groups, so position indexes
                // comboGroups rather than AppState.products.
                if (comboGroups.size() > 0 && lastCtgPosition == 0) {// 套餐
                    if (sdModeId == 3) {
                        activity.sendSimpleCommand(R.string.combo_can_not_check);
                    } else if (sdModeId == 5) {
                        activity.sendSimpleCommand(R.string.combo_can_not_flow_in);
                    } else if (sdModeId == 4) {
                        activity.sendSimpleCommand(R.string.combo_can_not_flow_out);
                    } else {
                        SdkPromotionComboGroup sdkPromotionComboGroup = comboGroups.get(position);
                        // Loads the combos of the tapped group by its uid.
                        List<SdkPromotionCombo> promotionCombos = PromotionComboTable.getInstance().query("promotionComboGroupUid=?", new String[]{"" + sdkPromotionComboGroup.getUid()});

                        if (promotionCombos.size() == 0) {
                            activity.sendSimpleCommand(R.string.combo_product_not_exist);
                        } else {
                            int promotionComboSize = promotionCombos.size();

                            // If any combo has a non-zero option quantity, the whole list goes to
                            // ActivityOptionComboSelect through sellingData.promotionCombos. In
                            // that case nothing is added here.
                            for (int i = 0; i < promotionComboSize; i++) {// 可选商品逻辑
                                SdkPromotionCombo promotionCombo = promotionCombos.get(i);
                                SyncPromotionOptionPackage package1 = promotionCombo.getSyncPromotionOptionPackage();

                                if (package1 != null && package1.getOptionQuantity() != null && package1.getOptionQuantity() != 0) {
                                    Intent intent = new Intent(getActivity(), ActivityOptionComboSelect.class);
                                    AppState.posSession.sellingData.promotionCombos = promotionCombos;
                                    intent.putExtra("groupName", sdkPromotionComboGroup.getComboName());
                                    startActivityForResult(intent, 416853);
                                    return;
                                }
                            }


                            // Stock is checked for every combo item before any is added, so a
                            // shortage leaves the sale untouched.
                            for (int i = 0; i < promotionComboSize; i++) {// 初次检查库存
                                SdkPromotionCombo promotionCombo = promotionCombos.get(i);
                                SdkProduct sdkProduct = promotionCombo.getSdkProduct();
                                BigDecimal productQuantity = promotionCombo.getProductQuantity();

                                if (!AppState.posSession.hasStockFor(sdkProduct, productQuantity)) {
                                    activity.sendSimpleCommand(R.string.stock_not_enough);
                                    return;
                                }
                            }

                            // Items are added in list order, and the last argument is true only
                            // for the final item.
                            for (int i = 0; i < promotionComboSize; i++) {
                                SdkPromotionCombo promotionCombo = promotionCombos.get(i);

                                Product product = new Product(promotionCombo.getSdkProduct(), promotionCombo.getProductQuantity());

                                AppState.posSession.setProductAt(product, -1, i == promotionComboSize - 1);
                            }
                        }
                    }
                } else {
                    // Ordinary products need stock for one unit before anything else happens.
                    final Product product = AppState.products.get(position);

                    if (!AppState.posSession.hasStockFor(product.getSdkProduct(), BigDecimal.ONE)) {// 商品库存
                        activity.sendSimpleCommand(R.string.stock_not_enough);
                    } else {
                        // Products with more variants take the same path as a scanned barcode.
                        if (product.isHasMore()) {// 商品属性
                            String showBarcode = product.getShowBarcode();
                            activity.handleScanCode(showBarcode, false);
                        } else {
                            if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1) {
                                final SdkProduct sdkProduct = product.getSdkProduct();

                                boolean exchangeProduct = AppState.posSession.isPointExchangeable(sdkProduct);
                                // applyCustomerPoint and applyPassProduct are 0 while undecided, 1
                                // when the dialog was accepted and -1 when it was declined, as set
                                // in onActivityResult. While undecided, the tapped position is
                                // kept in pendingIndex and the dialog opens; the tap is replayed
                                // when the dialog returns.
                                if (exchangeProduct) {        //弹出窗口确定是否积分消费
                                    if (AppState.posSession.sellingData.applyCustomerPoint == 0) {
                                        AppState.posSession.pendingIndex = position;
                                        Intent intent = new Intent(activity, ActivityConfirmExProduct.class);
                                        startActivityForResult(intent, 91315);

                                        return;
                                    }
                                }

                                // An accepted point exchange rules out the pass list; otherwise
                                // the session's pass list decides.
                                boolean isPassProduct = AppState.posSession.sellingData.applyCustomerPoint == 1 && exchangeProduct ? false : AppState.posSession.isInPassList(sdkProduct);
                                if (isPassProduct && AppState.posSession.sellingData.applyPassProduct == 0) {                //    弹出窗口确定是否使用优惠券
                                    AppState.posSession.pendingIndex = position;
                                    Intent intent = new Intent(activity, ActivityConfirmPassProduct.class);
                                    startActivityForResult(intent, 91729);

                                    return;
                                }

                                // The current-price check applies only when neither an accepted
                                // point exchange nor an accepted pass product covers this item.
                                boolean current = false;
                                if ((AppState.posSession.sellingData.applyCustomerPoint != 1 || !exchangeProduct) && (AppState.posSession.sellingData.applyPassProduct != 1 || !isPassProduct)) {
                                    current = sdkProduct.isCurrentProduct();
                                }

                                // A current-price product the session cannot price yet opens
                                // CurrentPriceActivity, and the result is finished in
                                // onActivityResult.
                                if (current && !AppState.posSession.applyCurrentPrice(sdkProduct))  //时价
                                {
                                    Intent intent = new Intent(getActivity(), CurrentPriceActivity.class);
                                    intent.putExtra("sdkProduct", sdkProduct);
                                    startActivityForResult(intent, 6489);
                                } else {
                                    if (AppState.posSession.hasAttributePackages(sdkProduct))// 商品标签
                                    {
                                        Intent intent = new Intent(getActivity(), ActivityTagChoose.class);
                                        intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                                        startActivityForResult(intent, 4986);
                                    } else {
                                        AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
                                    }
                                }
                                // The presentation is notified even when a dialog was opened
                                // instead of adding the product.
                                activity.notifyPresentation(sdkProduct);
                            } else {
                                // Sale modes other than 0 and 1 treat the tap as a scan of the
                                // product's barcode.
                                String showBarcode = product.getShowBarcode();
                                activity.handleScanCode(showBarcode, false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Taps the option whose category has ctgUid and stops there. When the list is empty or the uid
     * was found, nothing more happens. Otherwise the category is gone: for a missing uid 7, cell 0
     * is tapped, every selected product whose category uid is 7 is removed, and the session is
     * refreshed once.
     */
    private void selectCategoryByUid(long ctgUid) {
        DebugLog.logDebug("XXXXX AppState.categoryOptions.size() = " + AppState.sdkCategoryOptions.size());
        int i;
        for (i = 0; i < AppState.sdkCategoryOptions.size(); i++) {
            SdkCategoryOption sdkCategoryOption = AppState.sdkCategoryOptions.get(i);
            DebugLog.logDebug("XXXXX sdkCategoryOption.getSdkCategory() = " + sdkCategoryOption.getSdkCategory());

            if (sdkCategoryOption.getSdkCategory() != null && sdkCategoryOption.getSdkCategory().getUid() == ctgUid) {
                ctgGridView.performItemMaybeClick(i);
                break;
            }
        }

        // i stays below the size only when the loop broke on a match.
        if (AppState.sdkCategoryOptions.size() == 0 || i < AppState.sdkCategoryOptions.size()) {

            return;
        }

        if (AppState.sdkCategoryOptions.size() > 0) {
            ctgGridView.performItemMaybeClick(0);
        } else {
            AppState.products.clear();
            productAdapter.notifyDataSetChanged();
        }

        // 清空已删除商品分类下的已选商品
        List<Product> deletedProducts = new ArrayList<>();
        for (Product product : AppState.posSession.sellingData.selectedProducts) {
            long categoryUid = product.getSdkProduct().getCategoryUid();
            if (categoryUid == ctgUid) {
                deletedProducts.add(product);
            }
        }

        if (deletedProducts.size() > 0) {
            AppState.posSession.sellingData.selectedProducts.removeAll(deletedProducts);
            AppState.posSession.refresh();
        }
    }

    private void initHandler() {
        // Runs from onCreateView, so each new view gets a new handler bound to this fragment.
        handler = new CategoryRefreshHandler(this);
    }

    /**
     * 调整列表的行列数量
     */
    final void adjustGridLayout() {
        // Pads AppState.sdkCategoryOptions with empty options until the last row is full, then
        // sets the category grid height for at most three rows. With 13 options and 6 columns, 13
        // % 6 = 1, so 5 options are added, giving 18 options and 3 rows.
        int numColumns = 6;
        //根据屏幕的宽度和高度重新计算行列数
        if (GlobalState.screenWidth > 1900 && GlobalState.screenScale < 2) {
            numColumns = 8;
            ctgGridView.setNumColumns(8);
            pluGridView.setNumColumns(4);
        }

        int retain = AppState.sdkCategoryOptions.size() % numColumns;
        if (retain > 0) {/** 如果最后一行不满,填充空的分类数据 **/
            // One shared instance with a null category fills every gap, and CategoryClickListener
            // ignores taps on it.
            SdkCategoryOption emptyCategory = new SdkCategoryOption(null, null, null, 0, 0, 0);

            int spaceCnt = numColumns - retain;
            DebugLog.logDebug("spaceCnt = " + spaceCnt);
            for (int i = 0; i < spaceCnt; i++)
                AppState.sdkCategoryOptions.add(emptyCategory);
        }

        int rowCount = AppState.sdkCategoryOptions.size() / numColumns;
        if (AppState.sdkCategoryOptions.size() % numColumns > 0)
            rowCount += 1;

        // The height is capped at three rows however many options there are.
        if (rowCount > 3)
            rowCount = 3;

        //调整列表高度
        LinearLayout.LayoutParams gridViewLayoutParams = (LinearLayout.LayoutParams) ctgGridView.getLayoutParams();

        if (gridViewLayoutParams == null) {
            gridViewLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }

        // rowHeight keeps the value 50 for later calls, and initCategoryGrid reads it after this
        // method in onActivityCreated.
        if (GlobalState.screenHeight <= 600) {
            rowHeight = 50;
        }

        // At rowHeight 60, 3 rows and density 1.5 this gives (int)(270 + 0.5) = 270 pixels.
        gridViewLayoutParams.height = (int) (rowHeight * rowCount * AppInfo.getDensity(getActivity()) + 0.5f);

        // The 50 height gains one pixel, and the 60 height loses two pixels per row. At density
        // 1.5 and 3 rows that gives 225 + 1 = 226 for rowHeight 50, and 270 - 6 = 264 for
        // rowHeight 60.
        if (rowHeight == 50) {
            gridViewLayoutParams.height += 1;
        } else {
            gridViewLayoutParams.height -= (rowCount * 2);
        }

        ctgGridView.setLayoutParams(gridViewLayoutParams);
    }

    /**
     * Must be called before the grids load, since adapters are built with activity and the mode 3
     * adapter with checkProducts.
     */
    public void setActivity(ActivityMain activity) {
        this.activity = activity;
        this.checkProducts = AppState.posSession.checkedProducts;
    }

    /**
     * Switching between two modes below 3 only stores the mode, because both sides use the same
     * adapter. Any switch to or from mode 3 or above reloads the current category so its adapter
     * is rebuilt: 0 to 2 keeps the grid, while 2 to 6 reloads.
     */
    public void setMode(int mode) {
        if (this.mode != mode) {
            if (this.mode < 3 && mode < 3) {
                this.mode = mode;
            } else {
                this.mode = mode;
                refreshCurrentCategory();
            }
        }
    }

    // 重置当前分类
    private void refreshCurrentCategory() {
        // Clearing lastCtgPosition makes showCategoryProducts reload the same position. When
        // nothing was shown yet, it is called with -1 and does nothing.
        int tmp = lastCtgPosition;
        lastCtgPosition = -1;
        showCategoryProducts(tmp);
    }

    /**
     * Notifies the adapter that fits the mode, creating and binding one when none exists yet.
     * Every mode other than 3 falls to the resultPlus adapter.
     */
    private void refreshProductAdapter() {
        if (mode == 3) {
            if (productListAdapter != null)
                productListAdapter.notifyDataSetChanged();
            else {
                productListAdapter = new CheckPluGridAdapter(activity, AppState.products, checkProducts);
                pluGridView.setAdapter(productListAdapter);
            }
        } else {
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            } else {
                productAdapter = new PluGridAdapter(activity, AppState.products, AppState.posSession.sellingData.resultPlus, 4);
                pluGridView.setAdapter(productAdapter);
            }
        }
    }

    /**
     * Copies the sell price of sdkProduct onto the first entry of AppState.products that equals
     * it, also as its shown minimum and maximum price. The grid is redrawn only if a match was
     * found.
     */
    public void updateCurrentPrice(SdkProduct sdkProduct) {
        boolean hasChanged = false;
        int productQuantity = AppState.products.size();
        for (int i = 0; i < productQuantity; i++) {
            Product currentData = AppState.products.get(i);

            SdkProduct current = currentData.getSdkProduct();
            if (current.equals(sdkProduct)) {
                BigDecimal sellPrice = sdkProduct.getSellPrice();
                current.setSellPrice(sellPrice);
                currentData.setShowMinPrice(sellPrice);
                currentData.setShowMaxPrice(sellPrice);

                hasChanged = true;
                break;
            }
        }

        DebugLog.logDebug("setCurrentPriceProduct hasChanged = " + hasChanged);
        if (hasChanged) {
            productAdapter.notifyDataSetChanged();
        }
    }

    public void reloadProducts() {
        refreshCurrentCategory();
    }

    /**
     * Binds the category adapter and taps the first usable cell. In combo sale modes with a uid-0
     * first entry, that cell is skipped and cell 1 is tapped.
     */
    public final void initCategoryGrid() {
        boolean comboFlow = isComboFlow();

        ctgAdapter = new CategoryGridAdapter(getActivity(), AppState.sdkCategoryOptions, rowHeight, comboFlow);
        ctgGridView.setAdapter(ctgAdapter);

        if (ctgAdapter.getCount() > 0) {
            if (comboFlow && AppState.sdkCategoryOptions.get(0).getSdkCategory().getUid() == 0) {
                ctgGridView.performItemMaybeClick(1);
            } else {
                ctgGridView.performItemMaybeClick(0);
            }
        }
    }

    public void refreshProducts() {
        // Modes 3, 4 and 5 may need an adapter built first, other listed modes only redraw an
        // existing one, and any other mode does nothing.
        if (mode == 0
                || mode == 1
                || mode == 2
                || mode == 6) {
            // productAdapter is built by showCategoryProducts for these modes, unless only the combo grid was shown.
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }
        } else if (mode == 3 || mode == 4 || mode == 5) {
            refreshProductAdapter();
        }
    }

    public void resetCategory() {
        refreshCurrentCategory();
    }

    public final boolean isComboFlow() {
        // Sale modes 3, 4 and 5; the same three values pick the combo messages in both click
        // handlers.
        return AppState.posSession.saleMode == 3 || AppState.posSession.saleMode == 5 || AppState.posSession.saleMode == 4;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Rebuilds the shared lists in order: a new product list, the combo groups and the
        // category options. adjustGridLayout then pads the options before initCategoryGrid binds
        // them.
        AppState.products = new ArrayList();
        this.comboGroups = AppState.posSession.queryComboGroups();
        AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();

        adjustGridLayout();
        initCategoryGrid();

        DebugLog.logDebug("savedInstanceState = " + savedInstanceState);
        // A saved uid is looked up again, since option positions can change. lastCtgPosition is
        // reset so the tap reloads even if initCategoryGrid already chose the same cell.
        if (savedInstanceState != null && savedInstanceState.getLong("lastCtgUid", -1) != -1) {
            lastCtgPosition = -1;
            long lastCtgUid = savedInstanceState.getLong("lastCtgUid", -1);
            DebugLog.logDebug("lastCtgUid = " + lastCtgUid);

            int i;
            for (i = 0; i < AppState.sdkCategoryOptions.size(); i++) {
                SdkCategoryOption sdkCategoryOption = AppState.sdkCategoryOptions.get(i);
                if (sdkCategoryOption != null && sdkCategoryOption.getSdkCategory() != null && lastCtgUid == sdkCategoryOption.getSdkCategory().getUid()) {
                    ctgGridView.performItemMaybeClick(i);
                    break;
                }
            }

            // i reaches the size only when no option matched, so the saved category no longer
            // exists.
            if (i == AppState.sdkCategoryOptions.size())
                ctgGridView.performItemMaybeClick(0);//如果数据库已经删除分类
        } else {
            // Without saved state, the default cell is tapped again after the reset, using the
            // same uid-0 rule as initCategoryGrid.
            lastCtgPosition = -1;
            if (isComboFlow() && ctgAdapter.getCount() > 0 && AppState.sdkCategoryOptions.get(0).getSdkCategory().getUid() == 0) {
                ctgGridView.performItemMaybeClick(1);
            } else {
                ctgGridView.performItemMaybeClick(0);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes flows started in onProductClick. For a current price, the entered price becomes
        // the product's sell price and is written through ProductDao. The product then goes to tag
        // choice or straight into the sale, and the price is recorded in the session and pushed
        // into the grid.
        if (requestCode == 6489)//时价输入
        {
            if (resultCode == Activity.RESULT_OK) {
                SdkProduct currentProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                SdkCurrentPrice sdkCurrentPrice = (SdkCurrentPrice) data.getSerializableExtra("sdkCurrentPrice");
                DebugLog.logDebug("XXXXXXXX sdkCurrentPrice = " + sdkCurrentPrice);
                currentProduct.setSellPrice(sdkCurrentPrice.getCurrentPrice());

                ProductDao.getInstance().updateProductData(currentProduct, 0);

                Product product = new Product(currentProduct, BigDecimal.ONE);
                //如果商品定义了标签选择进入标签选择
                if (AppState.posSession.hasAttributePackages(currentProduct)) {
                    Intent intent = new Intent(getActivity(), ActivityTagChoose.class);
                    intent.putExtra("product", product);
                    startActivityForResult(intent, 4986);
                } else {
                    AppState.posSession.addProduct(product);
                }

                AppState.posSession.currentPrices.add(sdkCurrentPrice);
                updateCurrentPrice(currentProduct);
            }
        } else if (requestCode == 91729) {
            if (resultCode == Activity.RESULT_OK) {
                // The choice is stored as 1 or -1, so the replayed tap no longer opens this
                // dialog.
                AppState.posSession.sellingData.applyPassProduct = 1;
            } else {
                AppState.posSession.sellingData.applyPassProduct = -1;
            }

            onProductClick(AppState.posSession.pendingIndex);
        } else if (requestCode == 91315) {
            if (resultCode == Activity.RESULT_OK) {
                AppState.posSession.sellingData.applyCustomerPoint = 1;
            } else {
                AppState.posSession.sellingData.applyCustomerPoint = -1;
            }

            onProductClick(AppState.posSession.pendingIndex);
        } else if (requestCode == 4986) //标签选择
        {
            // Tag choice returns the finished product under the plu extra, and that product is
            // added as it is.
            if (resultCode == Activity.RESULT_OK) {
                //标签选择
                Product product = (Product) data.getExtras().getSerializable("plu");
                DebugLog.logDebug("DDDDD findPlu = " + product.getQty());
                AppState.posSession.addProduct(product);
            }
        }
        // super is called last, whatever the request code.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment instance and its fields survive re-creation of the activity. onCreateView
        // still builds fresh grids, listeners and handler each time.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sale_grid, container, false);

        initHandler();

        ctgGridView = (MyGridView) view.findViewById(R.id.ctg_gridview);
        pluGridView = (MyGridView) view.findViewById(R.id.plu_gridviw);

        // Both listeners hold this fragment and call back into it.
        ctgGridView.setOnItemMaybeClickListener(new CategoryClickListener(this));
        pluGridView.setOnItemMaybeClickListener(new ProductClickListener(this));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The category uid is saved rather than the position, so onActivityCreated can find it
        // again after options move. Padding entries have no category and save nothing.
        if (lastCtgPosition > -1) {
            SdkCategory sdkCategory = AppState.sdkCategoryOptions.get(lastCtgPosition).getSdkCategory();

            if (sdkCategory != null) {
                outState.putLong("lastCtgUid", sdkCategory.getUid());
            }
        }
    }
}
