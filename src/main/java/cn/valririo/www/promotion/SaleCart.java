/*
 * Holds the checkout state of one sale: the selected product lines, sale mode, suspended receipts,
 * checked lines and running totals, plus helpers that load category products and combo categories
 * from the local database. Most cart edits end in delayRecalculateDiscount, which snapshots
 * selectedProducts into combinedProducts and starts a DiscountRecalcTask. On that background
 * thread recalculateDiscount runs the discount engine and then buildResultList turns its basket
 * item discounts into display Products and totals. Sale modes 0, 1, 2 and 6 use the engine; other
 * modes only copy lines into stagedProducts, and buildResultList returns null for them. The amount
 * field is shared state: recalculateDiscount seeds it and buildResultList adds tag amounts to it,
 * so the two must run in that order.
 */
package cn.valririo.www.promotion;

import android.database.Cursor;
import android.os.AsyncTask;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CategoryDao;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.PromotionRuleDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCategory;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkCurrentPrice;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionComboGroup;
import cn.valririo.www.vo.SdkPromotionRule;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Cart state kept between screens; discountTask and discountCalculator are transient and are not
 * written when the cart is serialized.
 */
public class SaleCart implements Serializable {
    private static final long serialVersionUID = 8478252279650498993L;

    /**
     * 延迟计算优惠的后台任务
     */
    transient AsyncTask<Void, Void, List<Product>> discountTask;

    /**
     * 参与优惠计算的商品列表
     */
    public List<Product> combinedProducts;

    /**
     * 保存状态
     */
    public int saleMode = 0;

    /**
     * 折扣计算器
     */
    public transient DiscountCalculator discountCalculator = DiscountCalculator.getInstance();

    /**
     * 购物篮的商品、折扣结果等
     */
    public CheckoutCart sellingData = new CheckoutCart();

    /**
     * 待挂入的重复牌号
     */
    public String pendingMarkNo = "0";

    /**
     * 当前销售是否取自挂单
     */
    public boolean fromHangReceipt = false;

    /**
     * 记录当前正在操作的plu
     */
    public Product currentProduct;

    /**
     * 挂单产品
     */
    public HangReceipt hangReceipt;

    /**
     * 挂单列表
     */
    public List<HangReceipt> hangReceipts;

    /**
     * 记录当前正在操作的plu的索引
     */
    public int pendingIndex;

    /**
     * 正在修改的要货单uid，0表示新单
     */
    public long editingRequestUid = 0;

    /**
     * 购物篮管理界面中要显示的备注信息
     */
    public String remark = "";

    /**
     * 提交时是否另存为新的要货单
     */
    public boolean cloneRequest = false;

    /**
     * 特价商品列表
     */
    public List<SdkCurrentPrice> currentPrices = new ArrayList<>();

    /**
     * 是否由退货单据打开的结账
     */
    public boolean fromRefundReceipt = false;

    /**
     * 本单的单据uid
     */
    public long ticketUid = -1L;

    /**
     * Set from the discount result total in recalculateDiscount, then raised by each line's tag
     * amount in buildResultList; running buildResultList twice without a recalculation in between
     * adds the tags twice.
     */
    private BigDecimal amount = BigDecimal.ZERO;
    /**
     * Working quantity total for buildResultList, reset there to zero and copied to
     * sellingData.totalQty only when the current task is still live.
     */
    private BigDecimal totalQty = BigDecimal.ZERO;

    /**
     * Membership is decided by Product.equals, through contains and indexOf in checkProduct and
     * uncheckProduct.
     */
    public ArrayList<Product> checkedProducts = new ArrayList<>();

    /**
     * 等待商品将要加入到购物篮时
     */
    public Product pendingProduct;

    /**
     * 把多个相同plu拆分成单个数量的plu
     */
    private void splitByQty(Product plu) {
        // Quantity 2.5 gives intValue 2, so two clones of quantity 1 are added, then one clone of
        // 0.5; quantity 0.4 skips the loop and adds a single 0.4 clone. Each line is a deep copy,
        // so no line shares state with plu or with another line.
        BigDecimal qty = plu.getQty();
        for (int i = 0; i < qty.intValue(); i++) {
            Product pluClone = plu.deepCopy();
            pluClone.setQty(BigDecimal.ONE);
            sellingData.selectedProducts.add(pluClone);
        }

        if (!DecimalUtil.isInteger(qty)) {
            Product temp = plu.deepCopy();
            temp.setQty(qty.subtract(new BigDecimal(qty.intValue())));
            sellingData.selectedProducts.add(temp);
        }
    }

    /**
     * 合并其实为同一个plu的商品
     */
    private void mergeDuplicates() {
        //合并购物篮中相同的PLU
        List<Product> plus = new LinkedList<>();
        for (Product salingPlu : sellingData.selectedProducts) {
            DebugLog.logDebug("XXXXXX salingPlu = " + salingPlu.getSdkProduct().getName());
            // indexOf uses Product.equals, so the first equal line stays and absorbs the quantity
            // of later ones; lines A(1), B(1), A(1) become A(2), B(1), in first-seen order.
            int index = plus.indexOf(salingPlu);
            if (index > -1) {
                Product plu = plus.get(index);
                // The quantity is changed on the existing Product object in place, so any other
                // list holding that object sees the new quantity.
                plu.setQty(plu.getQty().add(salingPlu.getQty()));
            } else {
                plus.add(salingPlu);
            }
        }
        sellingData.selectedProducts = plus;
    }

    /**
     * 查询某个分类下的所有商品。返回的商品列表中，具有相同条码前缀的商品，会被合并到同一个显示条目上，显示价格的时候，以最小与最大方式显示。
     *
     * @param categoryOptionIndex 分类在缓存中的索引
     * @param queryMethod 查询类型，等于3时以true方式查询
     */
    public void reloadCategoryProducts(int categoryOptionIndex, int queryMethod) {
        // The second argument is true only when queryMethod is 3; an out-of-range
        // categoryOptionIndex throws from the list get.
        List<SdkProduct> categoryProducts = ProductDao.getInstance().queryByCategory(AppState.sdkCategoryOptions.get(categoryOptionIndex).getSdkCategory().getUid(), queryMethod == 3);
        // AppState.products is rebuilt from scratch on every call.
        AppState.products.clear();
        Product item;


        BigDecimal sellPricePlu;
        String barcodePlu;
        int lastDashIndex;
        boolean grouped;
        String barcodePre;//条码前缀
        int size_;
        Product product;
        for (SdkProduct sdkProduct : categoryProducts) {
            sellPricePlu = sdkProduct.getSellPrice();

            barcodePlu = sdkProduct.getBarcode();
            // A barcode with a dash is grouped by its prefix up to and including the last dash,
            // e.g. "1001-2" gives prefix "1001-".
            lastDashIndex = barcodePlu.lastIndexOf("-");
            grouped = false;

            if (lastDashIndex > -1) {
                barcodePre = barcodePlu.substring(0, lastDashIndex + 1);
                size_ = AppState.products.size();
                for (int i = 0; i < size_; i++) {
                    product = AppState.products.get(i);
                    // The match tests each entry's own product barcode, not its showBarcode; the
                    // first entry that starts with the prefix absorbs this product.
                    if (product.getSdkProduct().getBarcode().startsWith(barcodePre)) {
                        // Widens the entry's price range: "1001-1" at 5 then "1001-2" at 8 gives
                        // min 5, max 8 and showBarcode "1001-". The else-if is enough because min
                        // never exceeds max.
                        if (sellPricePlu.compareTo(product.getShowMinPrice()) < 0) {
                            product.setShowMinPrice(sellPricePlu);
                        } else if (sellPricePlu.compareTo(product.getShowMaxPrice()) > 0) {
                            product.setShowMaxPrice(sellPricePlu);
                        }
                        product.setShowBarcode(barcodePre);
                        product.setHasMore(true);
                        grouped = true;
                        break;
                    }
                }
            }

            // An ungrouped product becomes its own entry with quantity 1 and a price range of just
            // its own price.
            if (!grouped) {
                item = new Product(sdkProduct, BigDecimal.ONE);
                item.setShowMinPrice(sellPricePlu);
                item.setShowMaxPrice(sellPricePlu);
                item.setShowBarcode(barcodePlu);
                item.setHasMore(false);
                AppState.products.add(item);
            }
        }

        DebugLog.logDebug("result.size = " + AppState.products.size());
    }

    /**
     * 设置指定位置的商品，toCash为true时会触发delayRecaculateDiscount。
     * @param product 目标商品项
     * @param position 要设置的商品在购物篮中的位置
     * @param toCash 是否合并相同商品并重新计算优惠
     */
    public boolean setProductAt(Product product, int position, boolean toCash) {
        // Returns true in every case; totals here are only a quick quantity sum until a
        // recalculation finishes.
        this.currentProduct = product;
        DebugLog.logDebug("QQQQQ pos = " + position);

        List<Product> salingPlus = sellingData.selectedProducts;
        // In either branch of the mode check, a position of zero or more replaces that line and a
        // negative position appends.
        if (GlobalState.combineProducts || saleMode == 3 || saleMode == 4 || saleMode == 5) {
            if (position > -1) {
                salingPlus.set(position, product);
            } else {
                salingPlus.add(product);
            }
        } else {
            //合并同一个PLU
            if (position > -1) {
                salingPlus.set(position, product);
            } else {
                salingPlus.add(product);
            }
        }

        // The sum covers every line including the one just set; merging afterwards only moves
        // quantity between lines, so the sum stays valid, and buildResultList overwrites it later
        // from basket items.
        sellingData.totalQty = BigDecimal.ZERO;
        for (Product plu : salingPlus) {
            sellingData.totalQty = sellingData.totalQty.add(plu.getQty());
        }

        // Without toCash the list is neither merged nor recalculated, so displayed discounts stay
        // as they were until a later edit or refresh.
        if (toCash) {
            mergeDuplicates();
            delayRecalculateDiscount();
        }

        return true;
    }

    /**
     * 判断当前是否用有效的库存可以用来销售该商品
     */
    public boolean hasStockFor(SdkProduct product, BigDecimal qty) {
        // The stock check applies only in sale modes 0, 1 and 6 with the stockBelowZero option
        // equal to 1; every other case returns true.
        if ((saleMode == 0 || saleMode == 1 || saleMode == 6)
                && GlobalState.syncUserOption.getStockBelowZero() == 1) {
            //不允许负库存
            if (product.getStock().signum() <= 0) {
                return false;
            }
            // Consumed is the quantity already in sellingData.resultPlus for the same product plus
            // the requested one; with stock 5, 3 in the cart and 3 requested, 6 exceeds 5 and the
            // sale is refused.
            BigDecimal consumed = BigDecimal.ZERO;
            for (Product p : sellingData.resultPlus) {
                if (p.getSdkProduct().equals(product)) {
                    consumed = consumed.add(p.getQty());
                }
            }

            consumed = consumed.add(qty);
            if (consumed.compareTo(product.getStock()) > 0) {
                return false;
            }

            //     如果此items具有对应的整件消耗商品计算其整件消耗商品消耗后至库存是否为负数
            Product caseBuyProduct = product.getCaseProduct();
            if (caseBuyProduct != null) {
                // A linked case product must also cover consumed times its own qty: consumed 2
                // with case qty 6 needs stock 12 on the case product.
                BigDecimal neededStock = consumed.multiply(caseBuyProduct.getQty());
                BigDecimal stock = caseBuyProduct.getSdkProduct().getStock();
                return neededStock.compareTo(stock) <= 0;
            }
        }

        return true;
    }

    /**
     * 删除指定位置的商品
     * @param position 要删除的商品位置
     */
    public void removeAt(int position) {
        // The removed line is kept as currentProduct; a position outside the list throws
        // IndexOutOfBoundsException before anything changes.
        this.currentProduct = sellingData.selectedProducts.get(position);
        sellingData.selectedProducts.remove(position);

        mergeDuplicates();
        delayRecalculateDiscount();
    }

    /**
     * 修改指定位置的商品。此方法会触发recaculateDiscount
     *
     * @param product 目标商品项
     * @param pos 要设置的商品在购物篮中的位置
     */
    public boolean updateProductAt(Product product, int pos) {
        // Always merges duplicates and schedules a recalculation, since toCash is true.
        return setProductAt(product, pos, true);
    }

    /**
     * 添加商品到购物篮末尾，会触发delayRecaculateDiscount。
     *
     * @param product 目标商品项
     */
    public boolean addProduct(Product product) {
        this.currentProduct = product;
        // With combineProducts the product becomes unit-quantity lines via splitByQty, otherwise
        // one deep copy; either way the caller's object is stored only as currentProduct, and no
        // duplicate merge runs here.
        if (GlobalState.combineProducts) {
            splitByQty(product);
        } else {
            Product add = product.deepCopy();
            sellingData.selectedProducts.add(add);
        }

        delayRecalculateDiscount();
        return true;
    }

    /**
     * 添加完整商品项，会把plu拆分成多个行，并使其数量变为1。
     *
     * @param product 目标商品项
     */
    public boolean addProductSplit(Product product) {
        // Splits regardless of combineProducts, then mergeDuplicates folds lines that are equal
        // under Product.equals before the recalculation starts.
        splitByQty(product);
        mergeDuplicates();
        delayRecalculateDiscount();

        return true;
    }

    public void checkProduct(Product checkedProduct) {
        DebugLog.logDebug("CCCCC checkedProduct.qty = " + checkedProduct.getQty());
        // An equal entry is replaced by the new object, so its latest quantity is kept and the
        // list holds no two equal entries.
        if (checkedProducts.contains(checkedProduct)) {
            int index = checkedProducts.indexOf(checkedProduct);
            checkedProducts.set(index, checkedProduct);
        } else {
            checkedProducts.add(checkedProduct);
        }
    }

    public void uncheckProduct(Product plu) {
        // Removes only the first equal entry; an absent product leaves the list unchanged.
        int index = checkedProducts.indexOf(plu);
        if (index > -1) {
            checkedProducts.remove(index);
        }
    }

    /**
     * 判断当前商品是否可以销售
     *
     * @param product 目标商品
     * @return 如果可以销售则返回true，否则返回false
     */
    public boolean canSellProduct(Product product) {
        // Stock is the only rule checked here.
        return hasStockFor(product.getSdkProduct(), product.getQty());
    }
    /**
     * 特价商品
     *
     * @param sdkProduct 要判断的产品
     * @return sdkProduct可以特价销售则返回true，否则返回false
     */
    public boolean applyCurrentPrice(SdkProduct sdkProduct) {
        boolean canBeCurrentProudct = false;

        //如果有特价商品，就按照特价方式输出
        for (SdkCurrentPrice price : AppState.posSession.currentPrices) {
            if (price.getProductUid() == sdkProduct.getUid()) {
                // The passed product's sell price is overwritten in place with the first matching
                // special price.
                sdkProduct.setSellPrice(price.getCurrentPrice());
                canBeCurrentProudct = true;
                break;
            }
        }

        return canBeCurrentProudct;
    }

    /**
     * 判断当前商品是否在需要过码商品列表中。
     * @param sdkProduct 需要判断的商品
     * @return 如果在过码商品列表中则返回true，否则返回false
     */
    public boolean isInPassList(SdkProduct sdkProduct) {
        boolean canBePassProduct = false;

        List<ProductDetail> passProducts = AppState.posSession.sellingData.passProducts;
        // A null or empty pass list means no product qualifies.
        if (passProducts != null && passProducts.size() > 0) {
            for (ProductDetail passProduct : passProducts) {
                if (passProduct.getProductUid() == sdkProduct.getUid()) {
                    canBePassProduct = true;
                    break;
                }
            }
        }

        return canBePassProduct;
    }

    /**
     * 判断当前商品是否可以积分换购
     * @param sdkProduct 需要判断的商品
     * @return 如果可以积分换购，则返回true，否则返回false
     */
    public boolean isPointExchangeable(SdkProduct sdkProduct) {
        boolean canBePointSale = false;
        // Exchange needs a logged-in session member, an enabled rule of exchange type 2, enough
        // points for one product and the product uid in the exchange list; failing any check
        // returns false.
        if (AppState.posSession.sellingData.loginMember != null
                && GlobalState.pointExchangeRule != null
                && GlobalState.pointExchangeRule.getEnablePointExchange() == 1
                && GlobalState.pointExchangeRule.getPointExchangeType() == 2) {
            if (AppState.posSession.sellingData.loginMember.getPoint().compareTo(GlobalState.pointExchangeRule.getPointExchangeOneProduct()) >= 0) {
                for (PointExchangeProduct pointExchangeProduct : GlobalState.customerPointExchangeProducts) {
                    if (pointExchangeProduct.getProductUid() == sdkProduct.getUid()) {
                        canBePointSale = true;
                        break;
                    }
                }
            }
        }

        return canBePointSale;
    }

    /**
     * 判断当前商品是否有绑定的包装
     * @param sdkProduct 需要判断的商品
     * @return 有绑定的包装，则返回true，否则返回false
     */
    public boolean hasAttributePackages(SdkProduct sdkProduct) {
        // Packages count only when functionMode equals 4.
        return (GlobalState.functionMode == 4 && sdkProduct.getAttributePackages().size() > 0);
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Same as any edit: the current task is cancelled and a new one started.
        delayRecalculateDiscount();
    }

    /**
     * 计算优惠等
     */
    public void recalculateDiscount() {
        // combinedProducts is a copy of selectedProducts taken on the main thread by
        // delayRecalculateDiscount; this method runs on the background task thread.
        List<Product> products = combinedProducts != null ? combinedProducts : new ArrayList<>(sellingData.selectedProducts);
        // A null combinedProducts falls back to a copy of selectedProducts, which is stored so the
        // rest of the method and later calls see the same list.
        combinedProducts = products;
        DebugLog.logDebug("XXXXX combinedProducts.size = " + combinedProducts.size());

        for (Product plu : combinedProducts) {
            String guiderName = null;
            if (plu.getSdkGuider() == null) {
                guiderName = "null";
            } else {
                guiderName = plu.getSdkGuider().getName();
            }
            DebugLog.logDebug("recaculateDiscount name = " + plu.getSdkProduct().getName() + ", qty = " + plu.getQty() + ", rmk = " + plu.getRemarks() + ", guider = " + guiderName);
        }

        // An empty cart returns early, leaving discountResult, amount and point totals from the
        // last run in place.
        if (combinedProducts.size() == 0) {
            return;
        }

        // Only modes 0, 1, 2 and 6 go through the discount engine; other modes put every line into
        // stagedProducts.
        if (saleMode == 0 || saleMode == 1 || saleMode == 2 || saleMode == 6) {
            // The calculator field is transient, so a deserialized cart has it null and fetches it
            // again here.
            if (discountCalculator == null) {
                discountCalculator = DiscountCalculator.getInstance();
            }
            sellingData.discountResult = discountCalculator.calculate(combinedProducts, sellingData.loginMember, sellingData.sdkPromotionCoupon);
            amount = sellingData.discountResult.calcTotalAmount();
            DebugLog.logDebug("XXXXX sellingData.discountResult = " + sellingData.discountResult);
            DebugLog.logDebug("XXXXX sellingData.discountResult.amount = " + amount);

            // Point figures come from the engine's customer point applier only when the session
            // has a logged-in member; otherwise both are reset to zero.
            if (AppState.posSession.sellingData.loginMember != null) {
                DiscountResult pointDiscountResult = sellingData.discountResult.getCustomerPointApplier().getDiscountResult();
                sellingData.spentCustomerPoint = pointDiscountResult.getSpentCustomerPoint();
                sellingData.appliedMoneyFromCustomerPoint = pointDiscountResult.getAppliedMoneyFromCustomerPoint();
            } else {
                sellingData.spentCustomerPoint = BigDecimal.ZERO;
                sellingData.appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
            }
        } else {
            //其他模式下，把商品列表复制到赠送商品列表中
            sellingData.stagedProducts.clear();
            sellingData.stagedProducts.addAll(combinedProducts);
        }
    }

    /**
     * 更新购物观视图层相关的数据源。
     */
    public List<Product> buildResultList() {
        DebugLog.logDebug("sallingData.salingPlus.size() = " + sellingData.selectedProducts.size());

        List<Product> result = new LinkedList<>();

        // An empty cart zeroes both totals, clears resultPlus and returns an empty list rather
        // than null.
        if (sellingData.selectedProducts.size() == 0) {
            sellingData.totalQty = BigDecimal.ZERO;
            sellingData.amount = BigDecimal.ZERO;
            sellingData.resultPlus.clear();
        } else {
            // Other sale modes get a null result and totals stay unchanged.
            if (saleMode == 0 || saleMode == 1 || saleMode == 2 || saleMode == 6) {
                //设置购物篮中的商品
                Product plu;
                BasketItem basketItem;

                List<BasketItem> sdkBasketItems;
                List<SdkProductAttribute> sdkTags;
                BasketItemDiscount basketItemDiscount;
                long productUid;
                SdkProduct sdkProduct;
                BigDecimal productAmount;
                BigDecimal tagAmount;
                Long hangItemUid;
                Long hangTicketUid;

                Long passProductUid;
                SdkCustomerPassProductCost scpcp;
                List<DiscountType> discountTypes;
                //把商品都添加到result中，缺省状态用null值填充
                int basketItemSize = sellingData.discountResult.getBasketItemDiscounts().size();
                DebugLog.logDebug("XXXXX basketItemSize = " + basketItemSize);
                // One null slot per basket item across all discounts, so an "order" property can
                // be used as an index with set; discounts holding 2 and 1 items give three slots.
                for (int i = 0; i < basketItemSize; i++) {
                    BasketItemDiscount discount = sellingData.discountResult.getBasketItemDiscounts().get(i);
                    int qty_ = discount.getBasketItems().size();
                    for (int yy = 0; yy < qty_; yy++) {
                        result.add(null);
                    }
                }

                //把真实产品项设置到结果中对应的索引位置
                int index;
                SdkGuider sdkGuider;
                Product eqPlu;
                String orderStr;
                int order;

                Product oldPlu;
                BigDecimal additiveAmount;

                //遍历购物蓝的商品
                totalQty = BigDecimal.ZERO;
                sellingData.passProductAmount = BigDecimal.ZERO;
                for (int i = 0; i < basketItemSize; i++) {
                    basketItemDiscount = sellingData.discountResult.getBasketItemDiscounts().get(i);
                    //获取SDK计算的产品数据项
                    sdkBasketItems = basketItemDiscount.getBasketItems();
                    DebugLog.logDebug("sdkBasketItems.size = " + sdkBasketItems.size());

                    //计算商品项数量
                    for (BasketItem bi : sdkBasketItems) {
                        totalQty = totalQty.add(bi.getQuantity());
                    }

                    for (int j = 0; j < sdkBasketItems.size(); j++) {
                        productAmount = BigDecimal.ZERO;
                        //商品标签的总金额
                        tagAmount = BigDecimal.ZERO;
                        basketItem = sdkBasketItems.get(j);
                        DebugLog.logDebug("basketItem = " + basketItem.getProductUid() + ",size = " + basketItem.getQuantity());
                        PropertyBag propertyBag = basketItem.getPropertyBag();
                        // Line details travel in the basket item's property bag under the keys
                        // tags, hang_item_uid, hang_ticket_uid, guider, remarks and order.
                        sdkTags = (List<SdkProductAttribute>) propertyBag.getProperty("tags");
                        hangItemUid = (Long) propertyBag.getProperty("hang_item_uid", 0);
                        hangTicketUid = (Long) propertyBag.getProperty("hang_ticket_uid", 0);
                        sdkGuider = propertyBag.getProperty("guider", SdkGuider.class);

                        //计算商品标签（商品包装）的金额
                        if (sdkTags != null && sdkTags.size() > 0) {
                            for (SdkProductAttribute sdkProductAttribute : sdkTags) {
                                DebugLog.logDebug("sdkTag = " + sdkProductAttribute);
                                // Each tag adds its value times the item quantity: tags of 1.5 and
                                // 0.5 on quantity 2 give 4.
                                tagAmount = tagAmount.add(new BigDecimal(sdkProductAttribute.getAttributeValue()).multiply(basketItem.getQuantity()));
                            }
                        }

                        //获取产品数据
                        productUid = basketItem.getProductUid();
                        // A fresh product is loaded by uid for every basket item and its price
                        // replaced by the engine's sell price, so result lines never share the
                        // cart's Product objects.
                        sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{productUid + ""});
                        sdkProduct.setSellPrice(basketItem.getSellPrice());
                        //创建购物篮商品
                        plu = new Product(sdkProduct, basketItem.getQuantity());

                        //计算单个商品项的金额
                        discountTypes = basketItemDiscount.getDiscountTypes();
                        DebugLog.logDebug("nnnnnn discountTypes = " + discountTypes);
                        boolean hasDiscountType = false;
                        // A line counts as discounted when any type other than NONE is present or
                        // the discount percent differs from 100; a null or empty type list always
                        // means undiscounted.
                        if (discountTypes != null && discountTypes.size() > 0) {
                            for (DiscountType discountType : discountTypes) {
                                DebugLog.logDebug("nnnnnn discountType = " + discountType.name());
                                if (!discountType.equals(DiscountType.NONE) || basketItemDiscount.getDiscount().compareTo(DecimalUtil.HUNDRED) != 0) {
                                    hasDiscountType = true;
                                    break;
                                }
                            }
                        }

                        if (hasDiscountType) {
                            // Amount is price times quantity times percent over 100 plus tags:
                            // price 10, quantity 2, percent 80 and tags 4 give 16 + 4 = 20.
                            productAmount = basketItemDiscount.getBasketItemSellPrice().multiply(basketItem.getQuantity()).multiply(basketItemDiscount.getDiscount()).divide(DecimalUtil.HUNDRED).add(tagAmount);
                            plu.setAmount(productAmount);
                            plu.setDiscountTypes(discountTypes);
                            if (discountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT)) {
                                plu.setManualDiscount(basketItem.getManualDiscount());
                            } else if (discountTypes.contains(DiscountType.CUSTOMER_PASS_PRODUCT_DISCOUNT)) {
                                // Pass product amounts are summed without tags and later
                                // subtracted from the cart amount.
                                sellingData.passProductAmount = sellingData.passProductAmount.add(productAmount).subtract(tagAmount);
                            } else {
                                plu.setPromotionDiscount(basketItemDiscount.getDiscount());
                            }
                            DebugLog.logDebug("DDDDDDDD dst = " + plu.getDiscountTypes());
                            // A null rule uid becomes 0; the promotion percent is set for every
                            // discounted line, whichever branch above ran.
                            plu.setPromotionUid(basketItemDiscount.getPromotionRuleUid() == null ? 0L : basketItemDiscount.getPromotionRuleUid().longValue());
                            plu.setPromotionDiscount(basketItemDiscount.getDiscount());
                        } else {
                            DebugLog.logDebug("DDDDDDDD nnnn");
                            // Undiscounted lines cost price times quantity plus tags, with rule
                            // uid 0 and percent 100.
                            productAmount = basketItemDiscount.getBasketItemSellPrice().multiply(basketItem.getQuantity()).add(tagAmount);
                            plu.setAmount(productAmount);
                            DebugLog.logDebug("nnnnnn getBasketItemSellPrice = " + basketItemDiscount.getBasketItemSellPrice());
                            DebugLog.logDebug("nnnnnn getDiscount = " + basketItemDiscount.getDiscount());
                            DebugLog.logDebug("nnnnnn productAmount = " + productAmount);
                            plu.setDiscountTypes(discountTypes);
                            plu.setPromotionUid(0L);
                            plu.setPromotionDiscount(DecimalUtil.HUNDRED);
                        }
                        plu.setTags(sdkTags);
                        plu.setRemarks(propertyBag.getProperty("remarks", String.class));
                        passProductUid = basketItemDiscount.getAppliedCustomerPassProductUid();
                        DebugLog.logDebug("XXXXXX passProductUid = " + passProductUid);
                        // The planned use count is the discount's quantity cut to an int, e.g. 2.7
                        // becomes 2.
                        if (passProductUid != null && passProductUid != 0) {
                            scpcp = new SdkCustomerPassProductCost();
                            scpcp.setUid(passProductUid);
                            scpcp.setUseTime(basketItemDiscount.getQuantity().intValue());
                            //预计本单次使用时间
                            plu.setSdkCustomerPassProductCost(scpcp);
                        }

                        if (GlobalState.combineProducts) {
                            // The order value must parse as an int and lie inside the result list,
                            // or parseInt or get throws.
                            orderStr = propertyBag.getProperty("order", String.class);
                            if (orderStr != null && !orderStr.equals("")) {
                                index = result.indexOf(plu);
                                order = Integer.parseInt(orderStr);
                                DebugLog.logDebug("XXXXXX index = " + index);
                                DebugLog.logDebug("XXXXXX order = " + order);
                                // With no equal line yet, the product takes its order slot when
                                // that slot is empty and is appended when it is taken.
                                if (index == -1) {
                                    eqPlu = result.get(order);
                                    if (eqPlu != null) {
                                        result.add(plu);
                                    } else {
                                        result.set(order, plu);
                                    }
                                } else {
                                    //合并同一个PLU
                                    oldPlu = result.get(index);
                                    DebugLog.logDebug("KKKKKK oldPlu = " + oldPlu);
                                    DebugLog.logDebug("KKKKKK oldPlu.name = " + oldPlu.getSdkProduct().getName());
                                    DebugLog.logDebug("KKKKKK oldPlu.qty = " + oldPlu.getQty());
                                    DebugLog.logDebug("KKKKKK basketItem = " + basketItem);
                                    DebugLog.logDebug("KKKKKK basketItem.qty = " + basketItem.getQuantity());
                                    // An equal line absorbs this item's quantity and amount; if it
                                    // sits after its order slot and that slot is still empty, it
                                    // moves there, e.g. index 2 with empty slot 0 moves to 0 and
                                    // leaves slot 2 null.
                                    oldPlu.setQty(oldPlu.getQty().add(basketItem.getQuantity()));
                                    additiveAmount = oldPlu.getAmount().add(plu.getAmount());
                                    oldPlu.setAmount(additiveAmount);
                                    if (index > order && result.get(order) == null) {
                                        result.set(order, oldPlu);
                                        result.set(index, null);
                                    } else {
                                        result.set(index, oldPlu);
                                    }
                                }
                            } else {
                                result.add(plu);
                            }
                        } else {
                            orderStr = propertyBag.getProperty("order", String.class);
                            if (orderStr != null && !orderStr.equals("")) {
                                order = Integer.parseInt(orderStr);
                                DebugLog.logDebug("XXXXXX order = " + order);
                                // Without combining, the order slot is overwritten whatever it
                                // holds.
                                result.set(order, plu);
                            } else {
                                result.add(plu);
                            }
                        }

                        DebugLog.logDebug("XXXXXX tagAmount = " + tagAmount);
                        DebugLog.logDebug("XXXXXX amount = " + amount);
                        // Tag amounts raise the cart amount seeded by recalculateDiscount.
                        if (tagAmount.compareTo(BigDecimal.ZERO) != 0) {
                            //格式化显示中，所有标签（商品包装）的总金额
                            amount = amount.add(tagAmount);
                        }

                        plu.setHangItemUid(hangItemUid);
                        plu.setHangReceiptUid(hangTicketUid);
                        plu.setSdkGuider(sdkGuider);
                    }
                }

                List<Product> removes = new LinkedList<>();
                // Slots never filled, or emptied by a move, are dropped here so the result holds
                // only real lines.
                for (Product pl : result) {
                    if (pl == null) {
                        removes.add(pl);
                    }
                }
                result.removeAll(removes);

                // Totals are published only while the current task is live; a cancelled task, or a
                // call with no task at all, returns null and leaves the totals unchanged.
                if (discountTask != null && !discountTask.isCancelled()) {
                    sellingData.amount = amount.subtract(sellingData.passProductAmount);
                    sellingData.totalQty = totalQty;
                } else {
                    result = null;
                }
            } else {
                result = null;
            }
        }

        return result;
    }

    /**
     * 清空购物车中被勾选的条目
     */
    public void clearChecked() {
        checkedProducts.clear();
    }

    /**
     * 计算可用的优惠
     */
    public void delayRecalculateDiscount() {
        DebugLog.logDebug("XXXXXX delayRecaculateDiscount");
        // Cancelling with interruption means the older task's checks against discountTask see the
        // replacement task once the field is reassigned.
        if (discountTask != null) {
            discountTask.cancel(true);
        }

        // The list is copied so the background task iterates a list that later edits to
        // selectedProducts do not resize; the Product objects themselves are shared.
        combinedProducts = new ArrayList<>(sellingData.selectedProducts);
        // A new task is created each time because an AsyncTask instance can execute only once.
        discountTask = new DiscountRecalcTask(this);
        discountTask.execute();
    }

    public List<SdkPromotionComboGroup> queryComboGroups() {
        List<SdkPromotionComboGroup> sdkPromotionComboGroups = new ArrayList<>();

        // 查询所有分类下的组合
        String todayStr = TimeUtil.getDateTimeStr();
        Cursor cursor = DatabaseManager.getDatabase().rawQuery("select * from promotioncombogroup inner join promotionrule pr" +
                " where showInCategory = 1 AND " +
                "promotionRuleUid = pr.uid AND pr.type like 'promotioncombo' AND pr.enable = 1 AND pr.startDatetime <= ? AND pr.endDatetime >= ?", new String[]{todayStr, todayStr});
        if (cursor != null && cursor.getCount() > 0) {
            SdkPromotionComboGroup sdkPromotionComboGroup;
            cursor.moveToFirst();
            PromotionRuleDao ruleDao = PromotionRuleDao.getInstance();
            long groupUid;
            long promotionRuleUid;
            String comboName;
            int showInCategory;
            String comboPrice;
            while (!cursor.isAfterLast()) {
                // Columns are read by position from select *, so this depends on the column order
                // of promotioncombogroup; columns 0 and 2 are read and discarded.
                cursor.getLong(0);
                groupUid = cursor.getLong(1);
                cursor.getLong(2);
                promotionRuleUid = cursor.getLong(3);
                comboName = cursor.getString(4);
                comboPrice = cursor.getString(5);
                showInCategory = cursor.getInt(6);

                SdkPromotionRule promotionRule = null;
                // The rule is looked up again by uid and stays null if none is found.
                ArrayList<SdkPromotionRule> promotionRules = ruleDao.queryRules("uid=?", new String[]{promotionRuleUid + ""});
                if (promotionRules.size() > 0) {
                    promotionRule = promotionRules.get(0);
                }

                sdkPromotionComboGroup = new SdkPromotionComboGroup();
                sdkPromotionComboGroup.setUid(groupUid);
                sdkPromotionComboGroup.setSdkPromotionRule(promotionRule);
                sdkPromotionComboGroup.setComboName(comboName);
                sdkPromotionComboGroup.setComboPrice(new BigDecimal(comboPrice));
                sdkPromotionComboGroup.setShowInCategory(showInCategory);

                sdkPromotionComboGroups.add(sdkPromotionComboGroup);

                cursor.moveToNext();
            }
        }
        // The cursor is closed even when it returned no rows.
        if (cursor != null) {
            cursor.close();
        }

        return sdkPromotionComboGroups;
    }

    public List<SdkCategoryOption> buildCategoryOptions() {
        List<SdkCategoryOption> options = new LinkedList<>();

        List<SdkPromotionComboGroup> sdkPromotionComboGroups = queryComboGroups();
        // Any active combo group adds a combo pseudo-category with uid 0 at the front of the list.
        if (sdkPromotionComboGroups.size() > 0) {
            SdkCategory category = new SdkCategory(0L);
            category.setEnable(1);
            category.setName(UiStrings.comboCategory);
            options.add(0, new SdkCategoryOption(category, DecimalUtil.HUNDRED, UiStrings.comboCategory, 0, -1, 0));
        }

        options.addAll(CategoryDao.getInstance().queryCategoryOptions());

        // Capped at 100 entries: one combo entry plus 120 categories gives 121, cut to the combo
        // entry and the first 99 categories.
        if (options.size() > 100) {
            options = options.subList(0, 100);
        }
        DebugLog.logDebug("XXXXXXX categoryOptions = " + options.size());

        return options;
    }
}
