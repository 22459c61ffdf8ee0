/*
 * Runs a self-service sales screen with a horizontal category bar, a grid of products or combo
 * groups, and a sale list with running totals. A grid tap passes through stock, point-exchange,
 * pass-product, current-price and tag checks, and any of these may open a child screen whose
 * answer comes back through onActivityResult before the product is added to the shared session in
 * AppState.posSession. Otto bus events feed back in: refresh events become handler messages, and
 * calculation results replace the sale lists and redraw the totals through refreshAmounts. State
 * is shared through the AppState and GlobalState statics and CheckoutCart's static flags, all of
 * which clearSale resets at the end of a sale. Bus registration starts in initContent and ends in
 * recycle.
 */
package cn.valririo.www.activity.hys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.activity.loginout.ActivityHandover;
import cn.valririo.www.activity.loginout.ActivityWelcome;
import cn.valririo.www.activity.main.ActivityConfirmExProduct;
import cn.valririo.www.activity.main.ActivityConfirmPassProduct;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.activity.main.ActivityOptionComboSelect;
import cn.valririo.www.activity.main.ActivityProductSelect;
import cn.valririo.www.activity.main.ActivityTagChoose;
import cn.valririo.www.activity.main.ActivityWarning;
import cn.valririo.www.activity.product.CurrentPriceActivity;
import cn.valririo.www.activity.receipt.ActivityReceipt;
import cn.valririo.www.activity.setting.ActivitySetting;
import cn.valririo.www.adapter.HysComboGroupAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.PromotionComboTable;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.hardware.usbprinter.UsbPrinterRegistry;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net.AuthService;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.CaculateEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.SettingEvevt;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.view.MyGridView;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionComboGroup;

import com.overlay.blur.ScreenBlur;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Fields without the private modifier, such as ctgPopup, lastCtgPosition and comboGroups, can be
 * reached from other classes in this package. Each listener and callback object built here is
 * handed this activity.
 */
public class ActivityHysMain extends BaseActivity {

    //背景图
    private ImageView bgImage;
    //菜单按钮
    private ImageView menuImage;
    //销售单列表
    private ListView saleListView;
    /**
     * Replaced by a new adapter on every refreshAmounts call, so a reference to an older adapter
     * no longer drives the list.
     */
    SaleProductAdapter saleAdapter;
    //清空按钮
    private TextView clearText;
    //结账按钮
    private LinearLayout checkOutLayout;
    //数量信息
    private TextView qtyText;
    //未折扣的原始总额
    private TextView originalAmountText;
    //原价与实付的差额
    private TextView dstText;
    private TextView dstHintText;
    //占位布局
    private View spaceView;
    //币种符号文本
    private TextView symbolText;
    //总金额
    private TextView amountText;
    //分类显示布局
    RelativeLayout barCtgLayout;
    //分类列表
    RecyclerView ctgRecycler;
    //商品列表
    private MyGridView pluGrid;
    //更多分类按钮
    ImageView moreCtgImage;
    //分类栏适配器
    CategoryBarAdapter ctgAdapter;
    //商品网格适配器
    private ProductGridAdapter pluAdapter;
    //套餐组适配器
    HysComboGroupAdapter comboAdapter;
    //分类弹出框
    PopupWindow ctgPopup;
    //菜单弹出框
    PopupWindow menuPopup;

    /**
     * Built in initContent from the handler. Its handover call is made only from the request-6 and
     * request-345582 result branches.
     */
    private AuthService handoverPresenter;
    /**
     * Gives the area that blurBackground blurs. While it is non-null, showCategoryPopup(true) does
     * nothing; calls with false are not affected.
     */
    Rect blurRect;
    /**
     * Given to every new SaleProductAdapter in refreshAmounts. bindViews sets it, and the settings
     * result branch swaps it for a different listener.
     */
    private ItemDeleteListener itemListener;

    /**
     * Message codes that refrushData sends to the handler: event type 12 maps to initMsg, 10 to
     * ctgChangedMsg, 11 to productChangedMsg, 16 to comboChangedMsg and 17 to clearMsg.
     */
    private final int initMsg = 1100;
    private final int ctgChangedMsg = 1101;
    private final int productChangedMsg = 1102;
    private final int comboChangedMsg = 1103;
    private final int clearMsg = 1104;

    /**
     * Created in initHandler before AuthService is built, because the service is constructed with
     * it.
     */
    WeakActivityHandler handler;
    /**
     * Lets the first-focus setup in onWindowFocusChanged run only once for this activity instance.
     */
    private boolean focusInited = false;

    /**
     * A value of -1 means no category is loaded yet. switchCategory does nothing when asked for
     * the position it already holds, so callers set this to -1 to force a reload. Barcode queries
     * use it as an index into AppState.sdkCategoryOptions, so it must point at a real entry before
     * a barcode lookup runs.
     */
    public int lastCtgPosition = -1;
    /**
     * Together with lastComboPosition, this ignores a second tap on the same grid position that
     * comes within 15 ms of the previous one.
     */
    private long lastComboClickTime = 0L;
    private int lastComboPosition = -1;

    /**
     * When this list is non-empty, category position 0 shows these combo groups in the grid
     * instead of products.
     */
    List<SdkPromotionComboGroup> comboGroups = new ArrayList<SdkPromotionComboGroup>();

    /**
     * These labels are read from the application context when the activity object is constructed.
     * refreshAmounts combines them with the numbers it shows.
     */
    private final String allStr = ManagerApp.getAppContext().getString(R.string.all_str);
    private final String countUnit = ManagerApp.getAppContext().getString(R.string.cnt_jian);
    private final String payAmountLabel = ManagerApp.getAppContext().getString(R.string.pay_amount);
    private final String doAnyLabel = ManagerApp.getAppContext().getString(R.string.pay_doany_str);


    /**
     * 显示或关闭分类弹出框
     */
    final void showCategoryPopup(boolean onCreate) {
        // A call with onCreate true runs only while blurRect is null. The popup is built once, on
        // first use, and each later call toggles it between shown and dismissed.
        if (!onCreate || blurRect == null) {

            if (ctgPopup == null) {
                // The popup takes the width of the category bar. getWidth returns 0 before layout,
                // and the first call comes from onWindowFocusChanged, after layout.
                ctgPopup = new PopupWindow(barCtgLayout.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                View contentView = getLayoutInflater().inflate(R.layout.pop_ctg_grid, null);
                // On the first-focus call the content is made invisible, so the popup is created
                // and shown without being seen.
                if (onCreate)
                    contentView.setVisibility(View.INVISIBLE);

                MyGridView hideCtgGridView = (MyGridView) contentView.findViewById(R.id.hide_ctg_gridview);
                hideCtgGridView.setOnItemMaybeClickListener(new CategoryPopupItemClickListener(this));
                // Uses the same shared category list that the bar adapter uses, so a position
                // selected in one matches the same position in the other.
                hideCtgGridView.setAdapter(new CategoryListAdapter(selfActivity, AppState.sdkCategoryOptions, 50));

                // View.post queues the runnable on the UI thread, so it runs after the content
                // view has been attached and measured.
                contentView.post(new PopupLocationRunnable(this, onCreate, contentView));

                ctgPopup.setContentView(contentView);
                // A focusable PopupWindow with a background drawable closes on touches outside it
                // and on the back key.
                ctgPopup.setFocusable(true);
                int bgColor = getResources().getColor(R.color.hys_main_ctg_white);
                ctgPopup.setBackgroundDrawable(new PaintDrawable(bgColor));

                ctgPopup.setOnDismissListener(new PopupDismissArrowListener(this));
            }

            // The toggle: a second call while the popup is showing dismisses it.
            if (ctgPopup.isShowing())
                ctgPopup.dismiss();
            else {
                // The background is blurred only when the user opens the popup, never on the
                // initial hidden showing.
                if (!onCreate)
                    blurBackground();

                View contentView = ctgPopup.getContentView();
                LinearLayout rootLl = (LinearLayout) contentView.findViewById(R.id.root_ll);

                MyGridView hideCtgGridview = (MyGridView) contentView.findViewById(R.id.hide_ctg_gridview);
                CategoryListAdapter adapter = (CategoryListAdapter) hideCtgGridview.getAdapter();
                // The current category is highlighted before the popup drops down beneath the
                // category bar.
                adapter.setSelectedPos(lastCtgPosition);
                ctgPopup.showAsDropDown(ctgRecycler);
            }
        }
    }

    /**
     * 根据刷新事件切换到对应分类
     *
     * @param refreshEvent 刷新事件
     */
    void handleCategoryRefresh(long addUid, RefreshEvent refreshEvent) {
        // Type 10 is handled by getIsDelete. When it is false, removeCategoryItems selects
        // addUid's category, or falls back to the first category and drops sale lines from that
        // uid. When it is true and addUid is not among the deleted uids, that category is
        // reselected. Otherwise the bar falls back as well. Example: with deleted uids [5, 7] and
        // addUid 5, position 0 is selected and every sale line whose category uid is 5 or 7 is
        // removed.
        if (refreshEvent.getType() == 10) {
            if (!refreshEvent.getIsDelete()) {
                removeCategoryItems(addUid);
            } else {
                List<Long> deleteUids = refreshEvent.getUids();
                if (!deleteUids.contains(addUid)) {
                    // Only the first category with a matching uid is selected. Entries whose
                    // getSdkCategory is null are skipped.
                    for (int i = 0; i < AppState.sdkCategoryOptions.size(); i++) {
                        SdkCategoryOption categoryOption = AppState.sdkCategoryOptions.get(i);
                        if (categoryOption.getSdkCategory() != null && categoryOption.getSdkCategory().getUid() == addUid) {
                            ctgAdapter.selectCategory(i);
                            break;
                        }
                    }

                } else {
                    if (AppState.sdkCategoryOptions.size() > 0) {
                        ctgAdapter.selectCategory(0);
                    } else {
                        // With no categories left, the product list is emptied and the bar
                        // redrawn, leaving an empty grid.
                        AppState.products.clear();
                        ctgAdapter.notifyDataSetChanged();
                    }

                    // Matching lines are gathered first and removed afterwards. Removing them
                    // inside the for-each loop would throw ConcurrentModificationException.
                    List<Product> products = new ArrayList<Product>();
                    for (Product product : AppState.posSession.sellingData.selectedProducts) {
                        if (deleteUids.contains(product.getSdkProduct().getCategoryUid())) {
                            products.add(product);
                        }
                    }

                    // The session is refreshed only when at least one line was actually removed.
                    if (products.size() > 0) {
                        AppState.posSession.sellingData.selectedProducts.removeAll(products);
                        AppState.posSession.refresh();
                    }
                }
            }
        }

        // Type 17 takes the same path as a type 10 event without the delete flag.
        if (refreshEvent.getType() == 17) {
            removeCategoryItems(addUid);
        }
    }


    /**
     * 按条码在当前分类中查询商品，打开商品详情或商品选择界面
     */
    void openProductByBarcode(Product productSearch, int position) {
        // lastCtgPosition must index a category whose getSdkCategory is non-null, because the
        // query is limited to that category's uid and to enabled products.
        String barcode = productSearch.getShowBarcode();
        ProductDao ctgProductTable = ProductDao.getInstance();
        List<SdkProduct> products = new LinkedList<SdkProduct>();
        long categoryUid = AppState.sdkCategoryOptions.get(lastCtgPosition).getSdkCategory().getUid();
        // A barcode ending in "-" becomes a prefix pattern. For example, "1002-" is queried as
        // "1002-%" and matches every barcode that starts with "1002-". Any other barcode must
        // match exactly.
        if (barcode.endsWith("-")) {
            products = ctgProductTable.queryProducts("barcode like ? AND enable=? AND categoryUid=?", new String[]{barcode + "%", "1", categoryUid + ""});

        } else {
            products = ctgProductTable.queryProducts("barcode = ? AND enable=? AND categoryUid=?", new String[]{barcode, "1", categoryUid + ""});
        }

        // Exactly one match opens the detail screen with the searched product rather than the
        // queried row, at quantity "1". Several matches open the selection screen under request
        // 103, whose result then opens the detail screen. No match shows a message.
        if (products.size() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putSerializable("plu", productSearch);
            bundle.putString("qty", "1");

            Intent intent = new Intent();
            intent.setClass(selfActivity, ActivityHysProductDetail.class);
            intent.putExtras(bundle);
            startActivityForResult(intent, 56945);
            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
        } else if (products.size() > 1) {
            Intent intent = new Intent(this, ActivityProductSelect.class);
            intent.putExtra("position", position);
            intent.putExtra("barcode", barcode);
            intent.putExtra("searchPLUs", (Serializable) products);
            startActivityForResult(intent, 103);
            overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else {
            sendSimpleCommand(R.string.product_not_exist);
        }
    }

    /**
     * Only request 6 gets the two-button layout with handover and cancel labels. Every other
     * request code shows just the message. onActivityResult acts on result 0 for requests 6 and 7.
     */
    void showConfirmDialog(int requestCode, String msg) {
        Intent intent = new Intent(this, ActivityWarning.class);
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        if (requestCode == 6) {
            bundle.putInt("show_type", 2);
            bundle.putString("left_action", getString(R.string.popmenu_handover));
            bundle.putString("right_action", getString(R.string.btn_cancel));
        }
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }


    /**
     * 从销售单中移除指定位置的商品
     */
    final void removeSaleItem(int position) {
        // A position of -1 skips the removal but still runs the empty-sale check below. The
        // removed line becomes the session's currentProduct.
        if (position > -1) {
            Product deleteProduct = AppState.posSession.sellingData.selectedProducts.get(position);
            AppState.posSession.currentProduct = deleteProduct;
            // With combineProducts set, every line that Product.equals considers equal to the
            // chosen one is removed from both lists. For example, three equal lines all disappear
            // at once.
            if (GlobalState.combineProducts) {
                List<Product> tempList = new ArrayList<Product>();
                for (Product product : AppState.posSession.sellingData.selectedProducts) {
                    if (product.equals(deleteProduct)) {
                        tempList.add(product);
                    }
                }
                AppState.posSession.sellingData.selectedProducts.removeAll(tempList);
                AppState.posSession.sellingData.resultPlus.removeAll(tempList);
            } else {
                AppState.posSession.sellingData.selectedProducts.remove(deleteProduct);
                AppState.posSession.sellingData.resultPlus.remove(deleteProduct);
            }
        }
        // Removing the last line calls clearSale, which resets the whole session and
        // CheckoutCart's flags, not just the list.
        if (AppState.posSession.sellingData.selectedProducts.size() == 0) {
            clearSale();
        } else {
            saleAdapter.notifyDataSetChanged();
            AppState.posSession.refresh();
        }
    }


    /**
     * 切换到指定分类并加载其商品
     */
    final void switchCategory(int position) {
        // Calling this with the position already shown does nothing, so the grid keeps its current
        // adapter.
        DebugLog.logDebug("XXXXX getCtgProducts lastCtgPosition = " + lastCtgPosition + ", ctgPosition = " + position);
        if (lastCtgPosition != position) {
            lastCtgPosition = position;
            ctgAdapter.setSelectedPos(position);
            // Position 0 shows combo groups whenever any exist. Every other position, and position
            // 0 when there are no groups, reloads products into the shared AppState.products list
            // and binds a new ProductGridAdapter over it.
            if (comboGroups.size() > 0 && position == 0) {
                comboAdapter = new HysComboGroupAdapter(selfActivity, comboGroups);
                pluGrid.setAdapter(comboAdapter);

            } else {
                // The shared list is emptied before the session reloads it, so products from the
                // previous category never stay in the grid.
                AppState.products.clear();
                AppState.posSession.reloadCategoryProducts(position, 1);
                pluGrid.setAdapter(null);
                pluAdapter = new ProductGridAdapter(selfActivity, AppState.products);
                pluGrid.setAdapter(pluAdapter);
                // The listener is attached to each new adapter, because the previous adapter and
                // its listener are discarded.
                pluAdapter.setListener(new ProductItemListener(this));
            }
        }
    }

    /**
     * 点击商品网格项：套餐组或普通商品
     */
    final void onPluItemClick(int position) {
        // Example: taps on position 4 at 1000 ms and 1010 ms differ by 10 ms, which is under 15,
        // so the second tap is ignored. The stored time is updated even for an ignored tap, so
        // taps spaced 10 ms apart keep being ignored.
        long clickTime = System.currentTimeMillis();
        boolean repeatedClick = lastComboPosition == position && clickTime - lastComboClickTime < 15L;
        lastComboPosition = position;
        lastComboClickTime = clickTime;
        if (repeatedClick) {
            // 短时间内重复点击同一项时忽略
        } else if (comboGroups.size() > 0 && lastCtgPosition == 0) {
            SdkPromotionComboGroup group = comboGroups.get(position);
            List<SdkPromotionCombo> combos = PromotionComboTable.getInstance().query("promotionComboGroupUid=?", new String[]{group.getUid() + ""});
            // If any combo has a nonzero option quantity, the whole combo list goes to the option
            // selection screen through the session field and the method returns without adding
            // anything.
            if (combos.size() != 0) {
                int comboSize = combos.size();
                for (int i = 0; i < comboSize; i++) {
                    SyncPromotionOptionPackage optionPackage = combos.get(i).getSyncPromotionOptionPackage();
                    if (optionPackage != null && optionPackage.getOptionQuantity() != null && optionPackage.getOptionQuantity().intValue() != 0) {
                        Intent intent = new Intent(selfActivity, ActivityOptionComboSelect.class);
                        AppState.posSession.sellingData.promotionCombos = combos;
                        intent.putExtra("groupName", group.getComboName());
                        startActivityForResult(intent, 416853);
                        return;
                    }
                }

                // Stock for every combo item is checked before any item is added, so one shortage
                // means no part of the combo is added.
                for (int i = 0; i < comboSize; i++) {
                    SdkPromotionCombo combo = combos.get(i);
                    SdkProduct sdkProduct = combo.getSdkProduct();
                    BigDecimal quantity = combo.getProductQuantity();
                    //判断套餐商品是否还有库存
                    if (!AppState.posSession.hasStockFor(sdkProduct, quantity)) {
                        sendSimpleCommand(R.string.stock_not_enough);
                        return;
                    }
                }

                // Each item is placed with index -1. The last argument is true only for the final
                // item; for example, with 3 combos it is true only when i is 2.
                for (int i = 0; i < comboSize; i++) {
                    SdkPromotionCombo combo = combos.get(i);
                    Product product = new Product(combo.getSdkProduct(), combo.getProductQuantity());
                    AppState.posSession.setProductAt(product, -1, i == comboSize - 1);
                }
            } else
                sendSimpleCommand(R.string.combo_product_not_exist);
        } else {
            // Outside combo mode, position indexes the shared AppState.products list, and one unit
            // must be in stock.
            Product product = AppState.products.get(position);
            if (!AppState.posSession.hasStockFor(product.getSdkProduct(), BigDecimal.ONE)) {
                sendSimpleCommand(R.string.stock_not_enough);
            } else {
                // A product flagged with isHasMore opens the barcode selection screen under
                // request 102 instead of being added directly.
                if (product.isHasMore()) {
                    searchByBarcode(product.getShowBarcode());
                } else {
                    // Only sale modes 0 and 1 go through the confirmation chain. Every other mode
                    // goes straight to the barcode selection screen.
                    if (AppState.posSession.saleMode == 0 || AppState.posSession.saleMode == 1) {
                        SdkProduct sdkProduct = product.getSdkProduct();
                        boolean needsEx = AppState.posSession.isPointExchangeable(sdkProduct);
                        // The extra confirmation is asked once per sale: clearSale resets
                        // applyCustomerPoint to 0, and while it is 1 the question is skipped.
                        if (needsEx && CheckoutCart.applyCustomerPoint == 0) {
                            // The tapped position is kept so that the result branch for 91315 or
                            // 91729 can replay this method once the question is answered.
                            AppState.posSession.pendingIndex = position;
                            startActivityForResult(new Intent(selfActivity, ActivityConfirmExProduct.class), 91315);
                        } else {
                            // Precedence makes this read as (applyCustomerPoint == 1 && needsEx) ?
                            // false : isInPassList. For example, a declined point answer (-1) on
                            // an exchangeable product still checks the pass list.
                            boolean needsPass = CheckoutCart.applyCustomerPoint == 1 && needsEx ? false : AppState.posSession.isInPassList(sdkProduct);
                            // An applyPassProduct value of 0 means the pass question has not been
                            // answered in this sale; 1 and -1 record an answer.
                            if (needsPass && CheckoutCart.applyPassProduct == 0) {
                                AppState.posSession.pendingIndex = position;
                                startActivityForResult(new Intent(selfActivity, ActivityConfirmPassProduct.class), 91729);
                            } else {
                                // The current-price step is skipped when an accepted point or pass
                                // answer applies to this product. If applyCurrentPrice returns
                                // false, the price entry screen opens under request 6489.
                                boolean needsCurrentPrice = (CheckoutCart.applyCustomerPoint == 1 && needsEx) || (CheckoutCart.applyPassProduct == 1 && needsPass) ? false : sdkProduct.isCurrentProduct();
                                if (needsCurrentPrice && !AppState.posSession.applyCurrentPrice(sdkProduct)) {
                                    Intent intent = new Intent(selfActivity, CurrentPriceActivity.class);
                                    intent.putExtra("sdkProduct", sdkProduct);
                                    startActivityForResult(intent, 6489);
                                } else if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                                    Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                                    intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                                    startActivityForResult(intent, 4986);
                                } else {
                                    AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
                                }
                            }
                        }
                    } else {
                        searchByBarcode(product.getShowBarcode());
                    }
                }
            }
        }
    }


    private void removeCategoryItems(long queryUid) {
        DebugLog.logDebug("XXXXX RamStatic.categoryOptions.size() = " + AppState.sdkCategoryOptions.size());
        int position;
        for (position = 0; position < AppState.sdkCategoryOptions.size(); position++) {
            SdkCategoryOption categoryOption = AppState.sdkCategoryOptions.get(position);
            DebugLog.logDebug("XXXXX sdkCategoryOption.getSdkCategory() = " + categoryOption.getSdkCategory());
            if (categoryOption.getSdkCategory() != null && categoryOption.getSdkCategory().getUid() == queryUid) {
                ctgAdapter.selectCategory(position);
                break;
            }
        }
        // Returns when the uid was found. The loop leaves position equal to
        // the size only when no category matched. For example, with 3 categories and no match,
        // position ends at 3.
        if (AppState.sdkCategoryOptions.size() != 0 && position != AppState.sdkCategoryOptions.size()) {
            return;
        }

        // The fallback runs when the uid was not found, or when the category list is empty. It
        // selects the first category, or empties the grid when there is none.
        if (AppState.sdkCategoryOptions.size() > 0) {
            ctgAdapter.selectCategory(0);
        } else {
            AppState.products.clear();
            ctgAdapter.notifyDataSetChanged();
        }
        // Lines from the missing category are gathered, then removed in one call, and the session
        // is refreshed only if something was removed.
        List<Product> products = new ArrayList<Product>();
        for (Product product : AppState.posSession.sellingData.selectedProducts) {
            if (product.getSdkProduct().getCategoryUid() == queryUid) {
                products.add(product);
            }
        }
        if (products.size() > 0) {
            AppState.posSession.sellingData.selectedProducts.removeAll(products);
            AppState.posSession.refresh();
        }
    }

    private void initHandler() {
        // MainHandler receives both this and selfActivity.
        handler = new MainHandler(this, selfActivity);
    }


    /**
     * 注销并切换到登录界面
     */
    final void logout() {
        // Sent data and the login time are cleared before the clerk login screen opens with from
        // set to 1. exitActivity(0) then closes this screen.
        DatabaseManager.clearSentData();
        GlobalState.cashierData.setLoginDatetime("");

        Intent intent = new Intent(this, ActivityClerkLogin.class);
        intent.putExtra("from", 1);
        startActivity(intent);
        exitActivity(0);
        GlobalState.showGuider = false;
    }

    private void reloadCurrentCategory() {
        // Resetting to -1 makes switchCategory treat the old position as new, so it rebuilds the
        // grid adapter and reloads that category's products.
        int oldCtgPosition = lastCtgPosition;
        lastCtgPosition = -1;
        switchCategory(oldCtgPosition);
    }

    private Bitmap blurBackground() {
        // Blurs the blurRect area with radius 25. DimOverlayCallback receives the result, and the
        // method's own return value is always null.
        ScreenBlur.create()
                .area(blurRect)
                .radius(25)
                .blur(selfActivity, new DimOverlayCallback(this));
        return null;
    }


    /**
     * 显示或关闭菜单弹出框
     */
    final void showMenuPopup() {
        // The full-screen menu popup is built once, on first use. Its root layout gets a click
        // listener, and each later call toggles the popup between shown and dismissed.
        if (menuPopup == null) {
            menuPopup = new PopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            View contentView = getLayoutInflater().inflate(R.layout.pop_menu_grid, null);

            MyGridView menuGridView = (MyGridView) contentView.findViewById(R.id.menu_gridview);
            menuGridView.setOnItemMaybeClickListener(new MainMenuItemClickListener(this));
            menuGridView.setAdapter(new PopMenuAdapter(selfActivity));

            LinearLayout rootLL = (LinearLayout) contentView.findViewById(R.id.root_ll);
            rootLL.setOnClickListener(new MenuDismissClickListener(this));

            menuPopup.setContentView(contentView);
            menuPopup.setFocusable(true);
            int bgColor = getResources().getColor(R.color.hys_main_sale_list_black_1);
            menuPopup.setBackgroundDrawable(new PaintDrawable(bgColor));
        }

        if (menuPopup.isShowing())
            menuPopup.dismiss();
        else {
            // Shown centred horizontally and offset 200 pixels upward on the decor view.
            menuPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER_HORIZONTAL, 0, -200);
        }
    }


    /**
     * The original amount adds sellPrice × qty for each result line, plus each tag's attribute
     * value × qty. For example, price 10, quantity 2 and one tag of "1.5" give 20 + 3 = 23. If
     * cart.amount is 20, the difference line shows 3.
     */
    private void refreshAmounts() {
        CheckoutCart cart = AppState.posSession.sellingData;

        String amountStr = DecimalUtil.toStringOrZero(cart.amount);
        amountText.setText(amountStr);

        String qtyStr = allStr + DecimalUtil.toStringOrZero(cart.totalQty) + countUnit;
        qtyText.setText(qtyStr);

        BigDecimal originalAmount = BigDecimal.ZERO;
        for (Product product : cart.resultPlus) {
            BigDecimal qty = product.getQty();
            originalAmount = originalAmount.add(product.getSdkProduct().getSellPrice().multiply(qty));

            List<SdkProductAttribute> tagList = product.getTags();
            if (tagList != null && tagList.size() > 0) {
                for (SdkProductAttribute tag : tagList) {
                    // Tag values pass through parseDecimalOrZero before being multiplied by the
                    // line quantity.
                    originalAmount = originalAmount.add(DecimalUtil.parseDecimalOrZero(tag.getAttributeValue()).multiply(qty));
                }
            }
        }

        String originalAmountStr = payAmountLabel + " " + DecimalUtil.toStringOrZero(originalAmount);
        originalAmountText.setText(originalAmountStr);

        BigDecimal dstAmount = originalAmount.subtract(cart.amount);
        String dstInfoStr = doAnyLabel + " " + DecimalUtil.toStringOrZero(dstAmount);
        dstText.setText(dstInfoStr);

        // A new adapter is bound every time, and setSelection(getCount()) scrolls the list to its
        // newest line.
        saleAdapter = new SaleProductAdapter(this, cart.resultPlus, AppState.posSession.saleMode);
        saleAdapter.setDeleteListener(itemListener);
        saleListView.setAdapter(saleAdapter);
        saleListView.setSelection(saleAdapter.getCount());
    }

    ///////////////////////////////////////////////////////////////////////////
    // BaseActivity
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // Order matters: the handler must exist before AuthService is built with it, and bus
        // registration here is undone in recycle.
        setContentView(R.layout.activity_main_hys);
        initHandler();
        handoverPresenter = new AuthService(handler);
        BusProvider.getInstance().register(selfActivity);
    }

    @Override
    protected void initData() {
        bgImage = (ImageView) findViewById(R.id.bg_iv);
        menuImage = (ImageView) findViewById(R.id.menu_iv);
        saleListView = (ListView) findViewById(R.id.sale_list);
        clearText = (TextView) findViewById(R.id.clear_tv);
        checkOutLayout = (LinearLayout) findViewById(R.id.check_out_ll);
        qtyText = (TextView) findViewById(R.id.qty_tv);
        originalAmountText = (TextView) findViewById(R.id.original_amount_tv);
        dstText = (TextView) findViewById(R.id.dst_tv);
        dstHintText = (TextView) findViewById(R.id.dst_tv);
        spaceView = findViewById(R.id.space_view);
        symbolText = (TextView) findViewById(R.id.symbol_tv);
        amountText = (TextView) findViewById(R.id.amount_tv);

        barCtgLayout = (RelativeLayout) findViewById(R.id.bar_ctg_rl);
        ctgRecycler = (RecyclerView) findViewById(R.id.ctg_rcv);
        pluGrid = (MyGridView) findViewById(R.id.plu_gridviw);
        moreCtgImage = (ImageView) findViewById(R.id.more_ctg_iv);
    }

    @Override
    protected void bindViews() {
        // Listeners are wired here, so this must run after initData has looked up the views.
        menuImage.setOnClickListener(new MenuClickListener(this));

        saleListView.setOnItemClickListener(new ProductDetailItemClickListener(this));
        clearText.setOnClickListener(new ClearCartClickListener(this));
        checkOutLayout.setOnClickListener(new CheckoutClickListener(this));
        moreCtgImage.setOnClickListener(new ArrowClickListener(this));
        // The value passed to setMaxClickMove depends on GlobalState.company, which must be
        // non-null because equals is called on it.
        pluGrid.setMaxClickMove(GlobalState.company.equals("genstar") ? 10 : 3);
        pluGrid.setOnItemMaybeClickListener(new ItemClickListener(this));

        // If the background file is missing or cannot be decoded, decodeFile returns null and the
        // layout's own image stays.
        Bitmap bgBitmap = BitmapFactory.decodeFile(StorageDirs.adPictureDir + "hys_main.jpg");
        if (bgBitmap != null) {
            bgImage.setImageBitmap(bgBitmap);
        }

        // A fresh product list replaces any earlier one, and combo groups are loaded before the
        // category options are built.
        AppState.products = new ArrayList<>();
        comboGroups = AppState.posSession.queryComboGroups();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        ctgRecycler.setLayoutManager(layoutManager);
        // This shared list is indexed by the bar adapter, the category popup and the barcode
        // queries through lastCtgPosition.
        AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();
        DebugLog.logDebug("RamStatic.categoryOptions = " + AppState.sdkCategoryOptions);
        ctgAdapter = new CategoryBarAdapter(selfActivity, AppState.sdkCategoryOptions, (int) getResources().getDimension(R.dimen.hys_bar_height));
        ctgAdapter.setListener(new ItemRemoveCallback(this));
        ctgRecycler.setAdapter(ctgAdapter);

        // Set last, so that the first refreshAmounts call has a delete listener to give its
        // adapter.
        itemListener = new QtyDecreaseCallback(this);
    }

    public void openNoPopActivity() {
        // The result comes back under request 6642, where the returned mark number is stored and
        // payment starts.
        Intent scanIntent = new Intent(this, ActivityHysNoPOP.class);
        startActivityForResult(scanIntent, 6642);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    public void clearSale() {
        // Resets every per-sale field of the session. CheckoutCart's pass and point flags return
        // to 0, so the next sale asks those questions again.
        AppState.posSession.fromHangReceipt = false;
        AppState.posSession.fromRefundReceipt = false;

        AppState.posSession.sellingData.selectedProducts.clear();
        AppState.posSession.sellingData.resultPlus.clear();

        AppState.posSession.checkedProducts.clear();

        AppState.posSession.sellingData.totalQty = BigDecimal.ZERO;
        AppState.posSession.sellingData.stagedProducts = new LinkedList<>();
        AppState.posSession.hangReceipt = null;
        AppState.posSession.sellingData.amount = BigDecimal.ZERO;
        // The mark number returns to "0" and ticketUid to -1 until the next checkout sets them.
        AppState.posSession.sellingData.markNo = "0";
        AppState.posSession.editingRequestUid = 0L;

        AppState.posSession.remark = "";
        AppState.posSession.cloneRequest = false;

        AppState.posSession.currentPrices.clear();

        AppState.posSession.currentProduct = null;
        AppState.posSession.sellingData.sdkRestaurantTables = null;

        AppState.posSession.sellingData.spentCustomerPoint = BigDecimal.ZERO;
        AppState.posSession.sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
        AppState.posSession.pendingProduct = null;

        AppState.posSession.pendingIndex = -1;
        CheckoutCart.applyPassProduct = 0;
        CheckoutCart.applyCustomerPoint = 0;
        CheckoutCart.passProductAmount = BigDecimal.ZERO;
        AppState.posSession.ticketUid = -1L;
        // Redraws totals and the empty sale list from the freshly zeroed cart.
        refreshAmounts();
    }

    public final void resetCategoryBar() {
        // Rebuilds the bar over the current options and selects position 0. The
        // ProductRemoveCallbackB listener is attached only after that selection.
        ctgAdapter = new CategoryBarAdapter(selfActivity, AppState.sdkCategoryOptions, (int) getResources().getDimension(R.dimen.hys_bar_height));
        ctgRecycler.setAdapter(ctgAdapter);
        ctgAdapter.selectCategory(0);
        ctgAdapter.setListener(new ProductRemoveCallbackB(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Dispatches on the request code of the finished child screen. Each branch checks its own
        // result codes, and unmatched codes are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // Detail screen results: RESULT_OK adds the product, or merges it through updateProductAt
        // with -1 when combineProducts is set. 9653 replaces the line at the returned position,
        // and 9654 removes it.
        if (requestCode == 56945) {
            int position;
            if (resultCode == RESULT_OK) {
                position = data.getIntExtra("position", -1);
                Product product = (Product) data.getExtras().getSerializable("plu");
                DebugLog.logDebug("DDDDD findPlu = " + product.getQty());
                if (GlobalState.combineProducts)
                    AppState.posSession.updateProductAt(product, -1);
                else
                    AppState.posSession.addProduct(product);
            } else if (resultCode == 9653) {
                Product product = (Product) data.getExtras().getSerializable("plu");
                position = data.getExtras().getInt("position");
                AppState.posSession.updateProductAt(product, position);
                saleAdapter.notifyDataSetChanged();
            } else if (resultCode == 9654) {
                position = data.getIntExtra("position", -1);
                removeSaleItem(position);
            }
        } else if (102 == requestCode) {
            // A product picked from the barcode search runs the same stock, current-price and tag
            // checks as a grid tap, but skips the point and pass questions.
            if (resultCode == 19460) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("selectProduct");

                if (!AppState.posSession.hasStockFor(sdkProduct, BigDecimal.ONE)) {
                    sendSimpleCommand(R.string.stock_not_enough);
                } else {
                    if (sdkProduct.isCurrentProduct() && !AppState.posSession.applyCurrentPrice(sdkProduct)) {
                        Intent intent = new Intent(selfActivity, CurrentPriceActivity.class);
                        intent.putExtra("sdkProduct", sdkProduct);
                        startActivityForResult(intent, 6489);
                        return;
                    }

                    if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                        Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                        intent.putExtra("product", new Product(sdkProduct, BigDecimal.ONE));
                        startActivityForResult(intent, 4986);
                        return;
                    }

                    AppState.posSession.addProduct(new Product(sdkProduct, BigDecimal.ONE));
                }
            }
        } else if (103 == requestCode) {
            // The picked product opens the detail screen at quantity 1, and that screen reports
            // back under request 56945.
            if (resultCode == 19460) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("selectProduct");
                int position = data.getIntExtra("position", -1);
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putSerializable("plu", new Product(sdkProduct, BigDecimal.ONE));
                bundle.putString("barcode", sdkProduct.getBarcode());
                bundle.putString("qty", "1");

                Intent intent = new Intent();
                intent.setClass(selfActivity, ActivityHysProductDetail.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 56945);
                overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else if (6 == requestCode) {
            DebugLog.logDebug("GGGGGGG ActivityMAin ext");
            // Result 0 from the handover confirmation starts handover. When online with
            // functionMode 3, the authority login screen opens first. Otherwise a cashier holding
            // the authority id gets the handover screen, and one without it gets a server handover
            // call.
            if (resultCode == 0) {
                DebugLog.logDebug("GGGGGGG ActivityMAin ext RESULTCODE_LEFT");
                if (NetworkUtil.isNetworkConnected()) {

                    if (GlobalState.functionMode == 3) {
                        DebugLog.logDebug("GGGGGGG ActivityMAin ext FUN_BYS");
                        Intent intent = new Intent(selfActivity, ActivityAuthorLogin.class);
                        intent.putExtra("requestAuthor", 1369619075620681065L);
                        startActivityForResult(intent, 345582);
                        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                    } else {
                        DebugLog.logDebug("GGGGGGG ActivityMAin ext OOOO");
                        if (GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620681065L)) {
                            Intent intent = new Intent(selfActivity, ActivityHandover.class);
                            startActivityForResult(intent, 7360);
                            overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                        } else {
                            // Tickets in any of the six listed sent states trigger a long toast
                            // before the handover call goes out.
                            List<?> tickets = TicketDao.getInstance().queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?", new String[]{"1", "3", "5", "6", "7", "8"});
                            if (tickets.size() > 0) {
                                sendCommand(R.string.receipt_update_next_time, Toast.LENGTH_LONG);
                            }
                            handoverPresenter.handover(GlobalState.cashierData.getRevolvingAmount(), GlobalState.cashierData.getLoginDatetime());
                        }
                    }
                } else {
                    if (GlobalState.cashierData.getLoginCashier().hasAuth(1369619075620681065L)) {
                        Intent intent = new Intent(selfActivity, ActivityHandover.class);
                        startActivityForResult(intent, 7360);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    } else {
                        List<?> tickets = TicketDao.getInstance().queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?", new String[]{"1", "3", "5", "6", "7", "8"});
                        if (tickets.size() > 0) {
                            sendCommand(R.string.receipt_update_next_time, Toast.LENGTH_LONG);
                        }
                        handoverPresenter.handover(GlobalState.cashierData.getRevolvingAmount(), GlobalState.cashierData.getLoginDatetime());
                    }
                }
            }
        } else if (7360 == requestCode) {
            // Handover result 1 leads to the clerk login, as in logout, but without clearing sent
            // data or the login time.
            if (resultCode == 1) {
                Intent intent = new Intent(this, ActivityClerkLogin.class);
                intent.putExtra("from", 1);
                startActivity(intent);
                exitActivity(0);
                GlobalState.showGuider = false;
                DebugLog.logDebug("REQUESTCODE_LOGOUT 44444");
            }
        } else if (requestCode == 7) {
            if (resultCode == 0) {
                DebugLog.logDebug("AAAAAA REQUESTCODE_PLU_CLEAR");
                clearSale();
            }
        } else if (requestCode == 345582) {
            DebugLog.logDebug("QQQQQQQLLLLL data = " + data);
            // After authority login succeeds with 125, the returned id picks the next screen:
            // handover, settings under request 990, or receipts. Handover and receipts are refused
            // with an on_dealing message while sale mode is 1 or 6 and lines exist.
            if (resultCode == 125) {
                long requestAuthor = data.getLongExtra("requestAuthor", -1);
                DebugLog.logDebug("requestAuthor = " + requestAuthor);

                if (requestAuthor == 1369619075620681065L) {

                    if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) &&
                            AppState.posSession.sellingData.selectedProducts.size() > 0) {
                        sendSimpleCommand(R.string.on_dealing);
                    } else {
                        Intent intent = new Intent(selfActivity, ActivityHandover.class);
                        startActivityForResult(intent, 7360);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                } else if (requestAuthor == 1369619075620681065L) {
                    Intent intent = new Intent(selfActivity, ActivityHandover.class);
                    startActivityForResult(intent, 7360);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else if (requestAuthor == 1369619075620940667L) {
                    Intent intent = new Intent(selfActivity, ActivitySetting.class);
                    intent.putExtra("from", 1);
                    startActivityForResult(intent, 990);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);

                } else if (requestAuthor == 1377242648924369935L) {
                    if ((AppState.posSession.saleMode == 1 || AppState.posSession.saleMode == 6) &&
                            AppState.posSession.sellingData.selectedProducts.size() > 0) {
                        sendSimpleCommand(R.string.on_dealing);
                    } else {
                        Intent intent = new Intent(selfActivity, ActivityReceipt.class);
                        startActivity(intent);
                        overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                }
            }
        } else if (requestCode == 990) {
            // Settings result 19237 clears the sale and posts SettingEvevt. With functionMode 4
            // and helpYourselfInitiative set, the bar is rebuilt and this screen stays. In any
            // other case control passes to ActivityMain with CLEAR_TOP.
            if (resultCode == 19237) {
                clearSale();
                BusProvider.getInstance().post(new SettingEvevt());
                if (GlobalState.functionMode == 4 && GlobalState.helpYourselfInitiative) {
                    lastCtgPosition = -1;

                    AppState.sdkCategoryOptions = AppState.posSession.buildCategoryOptions();
                    DebugLog.logDebug("RamStatic.categoryOptions = " + AppState.sdkCategoryOptions);
                    ctgAdapter = new CategoryBarAdapter(selfActivity, AppState.sdkCategoryOptions, (int) getResources().getDimension(R.dimen.hys_bar_height));
                    // This replaces the bar listener and the sale-item listener from bindViews
                    // with ProductRemoveCallback and QuantityDecrementListener.
                    ctgAdapter.setListener(new ProductRemoveCallback(this));
                    ctgRecycler.setAdapter(ctgAdapter);

                    itemListener = new QuantityDecrementListener(this);

                } else {
                    exitActivity(0);
                    final Intent intent = new Intent(this, ActivityMain.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    return;
                }
            } else if (resultCode == 19236) {
                // Result 19236 opens the welcome screen with relogin set and closes this screen.
                Intent intent = new Intent(ManagerApp.getAppContext(), ActivityWelcome.class);
                intent.putExtra("relogin", true);
                startActivity(intent);
                exitActivity(0);
                return;
            }
            // Reached after the stay path and for any other settings result code: the currency
            // symbol is refreshed and the current category is reloaded.
            symbolText.setText(UiStrings.currencySymbol);


            reloadCurrentCategory();
        } else if (4986 == requestCode) {
            // Tag selection returns the finished product, which is added to the sale.
            if (resultCode == RESULT_OK) {
                Product product = (Product) data.getExtras().getSerializable("plu");
                DebugLog.logDebug("DDDDD findPlu = " + product.getQty());
                AppState.posSession.addProduct(product);
            }
        } else if (requestCode == 6642) {
            // The returned mark number becomes the order number. With helpYourselfInitiative a new payment id
            // is made and the QR payment screen opens; otherwise the pay-method screen opens.
            if (resultCode == RESULT_OK) {
                String markNO = data.getStringExtra("markNO");
                AppState.posSession.sellingData.markNo = markNO;
                if (GlobalState.helpYourselfInitiative) {
                    // A new ticketUid is generated before the QR payment screen opens, and
                    // clearSale later resets it to -1.
                    AppState.posSession.ticketUid = DecimalUtil.generateTimestampId();
                    Intent intent = new Intent(selfActivity, ActivityCustomerPayQrcode.class);
                    startActivityForResult(intent, 694565);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else {
                    Intent intent = new Intent(selfActivity, ActivityPayMemthor.class);
                    startActivityForResult(intent, 1230);
                    overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                }
            }
        } else if (requestCode == 694565) {
            // A completed QR payment clears the sale, then reloads the current category.
            if (resultCode == RESULT_OK) {
                clearSale();
                reloadCurrentCategory();
            }
        } else if (requestCode == 1230) {
            // A paid checkout (125) does the same.
            if (resultCode == 125) {
                clearSale();
                reloadCurrentCategory();
            }
        } else if (requestCode == 6489) {
            // The entered current price is stored on the product, then tags are chosen or it is added.
            if (resultCode == RESULT_OK) {
                SdkProduct sdkProduct = (SdkProduct) data.getSerializableExtra("sdkProduct");
                SdkCurrentPrice sdkCurrentPrice = (SdkCurrentPrice) data.getSerializableExtra("sdkCurrentPrice");
                // The entered price overwrites sellPrice and is stored through updateProductData
                // before the sale line is built. The price record is added afterwards, even when
                // tag selection opens and is later cancelled.
                sdkProduct.setSellPrice(sdkCurrentPrice.getCurrentPrice());
                ProductDao.getInstance().updateProductData(sdkProduct, 0);
                Product product = new Product(sdkProduct, BigDecimal.ONE);
                if (AppState.posSession.hasAttributePackages(sdkProduct)) {
                    Intent intent = new Intent(selfActivity, ActivityTagChoose.class);
                    intent.putExtra("product", product);
                    startActivityForResult(intent, 4986);
                } else {
                    AppState.posSession.addProduct(product);
                }
                AppState.posSession.currentPrices.add(sdkCurrentPrice);
            }
        } else if (requestCode == 91729 || requestCode == 91315) {
            // The answer is kept as 1 (accepted) or -1 (declined), then the kept grid tap is replayed.
            int answer = resultCode == RESULT_OK ? 1 : -1;
            // 91729 records the pass answer and 91315 the point answer. The replayed tap passes
            // the repeat-tap check again and is ignored only if it comes within 15 ms of the last
            // tap on the same position.
            if (requestCode == 91729) {
                CheckoutCart.applyPassProduct = answer;
            } else {
                CheckoutCart.applyCustomerPoint = answer;
            }
            onPluItemClick(AppState.posSession.pendingIndex);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so it never closes this screen; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @com.squareup.otto.Subscribe
    public void onSericeInitedOK(InitEvent initEvent) {
        // USB printers are registered only for an init event of type 0.
        if (initEvent.getType() == 0) {
            UsbPrinterRegistry.registerPrinters();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        DebugLog.logDebug("onWindowFocusChanged");
        // On first focus, category 0 is selected and the category popup is built in its hidden
        // initial form; later focus changes skip this.
        if (!focusInited) {
            focusInited = true;
            ctgAdapter.selectCategory(0);

            showCategoryPopup(true);
        }
    }

    /**
     * Overridden so that MainHandler, in this package, can call it.
     */
    @Override
    protected void markIdle() {
        super.markIdle();
    }

    @Override
    protected void recycle() {
        // Unregisters from the bus, matching the registration in initContent.
        BusProvider.getInstance().unregister(selfActivity);
    }

    @com.squareup.otto.Subscribe
    public void refrushData(RefreshEvent refreshEvent) {
        // Types 10, 11, 16 and 17 carry the event in obj so that the handler can read it. Type 12
        // sends only the init code, and any other type is ignored.
        int refreshType = refreshEvent.getType();
        if (refreshType == 12) {
            handler.sendEmptyMessage(initMsg);
        } else if (refreshType == 10) {
            Message message = new Message();
            message.what = ctgChangedMsg;
            message.obj = refreshEvent;
            handler.sendMessage(message);
        } else if (refreshType == 11) {
            Message message = new Message();
            message.what = productChangedMsg;
            message.obj = refreshEvent;
            handler.sendMessage(message);
        } else if (refreshType == 16) {
            Message message = new Message();
            message.what = comboChangedMsg;
            message.obj = refreshEvent;
            handler.sendMessage(message);
        } else if (refreshType == 17) {
            Message message = new Message();
            message.what = clearMsg;
            message.obj = refreshEvent;
            handler.sendMessage(message);
        }
    }


    public synchronized void searchByBarcode(String barcode) {

        // Always runs a prefix query within the current category and always opens the selection
        // screen under request 102, even when it finds zero or one match. The current sale mode is
        // passed along.
        ProductDao ctgProductTable = ProductDao.getInstance();
        List<SdkProduct> products = new LinkedList<SdkProduct>();
        // Throws if lastCtgPosition does not index a category with a non-null getSdkCategory.
        long categoryUid = AppState.sdkCategoryOptions.get(lastCtgPosition).getSdkCategory().getUid();
        products = ctgProductTable.queryProducts("barcode like ? AND enable=? AND categoryUid=?", new String[]{barcode + "%", "1", categoryUid + ""});

        Intent intent = new Intent(this, ActivityProductSelect.class);
        intent.putExtra("barcode", barcode);
        intent.putExtra("searchPLUs", (Serializable) products);
        intent.putExtra("saleState", AppState.posSession.saleMode);
        startActivityForResult(intent, 102);
        overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Event
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 计算结果返回后更新购物车视图
     */
    @com.squareup.otto.Subscribe
    public void showResults(CaculateEvent calculateEvent) {
        // Both sale lists are cleared and then refilled from the same result list. refreshAmounts
        // runs only when that list has entries.
        List<Product> productList = calculateEvent.getResultPlus();
        AppState.posSession.sellingData.selectedProducts.clear();
        AppState.posSession.sellingData.resultPlus.clear();
        if (productList != null && productList.size() > 0) {
            AppState.posSession.sellingData.selectedProducts.addAll(productList);
            AppState.posSession.sellingData.resultPlus.addAll(productList);
            refreshAmounts();
        }
    }
}
