/*
 * Keeps held orders in step across the HangReceiptTable store, the in-memory GlobalState caches
 * and the socket order format, and derives each restaurant table's display state from them.
 * GlobalState.hangReceipts holds the flat receipt list, sameIdMap groups receipts under a shared
 * sameId, and tableUidMap lists the sameIds on each table uid. The table objects inside
 * GlobalState.sdkRestaurantAreas carry the shown state, count and amount. Incoming orders are
 * converted by toHangReceipt or toLocalReceipt, stored by addReceiptToCache or
 * addReceiptAndRefresh, and printed by sendReceiptToPrinters. Carts are packed into
 * SocketHangOrder and HangTicket objects for HangClient.enqueue, removal and table-exchange
 * methods change the store and then edit the maps and table objects in place, and
 * refreshTableStates rebuilds table display from the two maps.
 */
package cn.valririo.www.config;

import android.content.Context;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItem;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.garravan.valririo.checkout.vo.PropertyBag;
import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.app.AppConfig;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CashierStore;
import cn.valririo.www.database.CateDao;
import cn.valririo.www.database.HangOrderItemDao;
import cn.valririo.www.database.HangReceiptTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.database.RestaurantAreaDao;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.TableChangeReceipt;
import cn.valririo.www.hardware.receipt.TableReceiptJob;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.promotion.CheckoutCart;
import cn.valririo.www.promotion.DiscountCalculator;
import cn.valririo.www.promotion.SaleCart;
import cn.valririo.www.res.StringResources;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkKitchenProductItem;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.SocketHangOrder;
import cn.valririo.www.mo.SocketHangOrderItem;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkCustomerCategory;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductAttribute4Hang;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * 管理挂单与桌台在本地数据和 Socket 协议数据之间的转换、组装与状态刷新。
 */
public class HangManager {
    private static final Gson gson = JsonUtil.getGson();

    /**
     * Every insert, update and delete in this class goes through this shared HangReceiptTable
     * instance, except the delete loop in removeReceiptsBySameIds, which fetches the instance
     * again. The GlobalState maps are edited alongside the store and are not reloaded from it
     * here.
     */
    private static HangReceiptTable receiptDao = HangReceiptTable.getInstance();

    private static HangReceipt cachedReceipt = null;

    /**
     * 合并多张挂单的商品项与总金额。
     */
    public static HangReceipt mergeReceipts(List<HangReceipt> hangReceipts) {
        // Builds one combined receipt from a group. Header fields come from the first receipt, the
        // amount is the plain sum of every receipt's amount, and the product list holds deep
        // copies of all products in list order. A null or empty list produces no receipt at all.
        // Example: receipts of 30 and 12.5 holding 2 and 3 products give one receipt of 42.5 with
        // 5 products.
        HangReceipt hangReceipt = null;

        if (hangReceipts != null && hangReceipts.size() > 0) {
            hangReceipt = new HangReceipt();

            // The first receipt supplies uid, time, markNO, sameId, count and tables, so the
            // merged receipt prints under the first receipt's identity.
            HangReceipt protoHangReceipt = hangReceipts.get(0);
            hangReceipt.setCnt(protoHangReceipt.getCnt());
            hangReceipt.setDatetime(protoHangReceipt.getDatetime());
            hangReceipt.setMarkNO(protoHangReceipt.getMarkNO());
            hangReceipt.setSameId(protoHangReceipt.getSameId());
            hangReceipt.setSdkCustomer(protoHangReceipt.getSdkCustomer());
            hangReceipt.setSdkRestaurantTables(protoHangReceipt.getSdkRestaurantTables());
            hangReceipt.setTableUids(protoHangReceipt.getTableUids());
            hangReceipt.setUid(protoHangReceipt.getUid());
            hangReceipt.setProducts(new LinkedList<Product>());

            BigDecimal amount = BigDecimal.ZERO;
            for (HangReceipt hr : hangReceipts) {
                amount = amount.add(hr.getAmount());

                // The customer comes from the first receipt that has one, so a group whose first
                // receipt has no customer still prints with the customer of a later receipt.
                if (hangReceipt.getSdkCustomer() == null && hr.getSdkCustomer() != null) {
                    hangReceipt.setSdkCustomer(hr.getSdkCustomer());
                }

                // Deep copies let the merged list be printed and changed without altering the
                // Product objects that the source receipts, and the caches holding them, still
                // own.
                for (Product product : hr.getProducts()) {
                    hangReceipt.getProducts().add(product.deepCopy());
                }
            }

            // The cashier uid of the new object is read back here. Only while it is still 0 does
            // it take the first receipt's cashier, which sendReceiptToPrinters uses to look up the
            // printed cashier name.
            if (hangReceipt.getCashierUid() == 0) {
                hangReceipt.setCashierUid(protoHangReceipt.getCashierUid());
            }

            hangReceipt.setAmount(amount);
        }

        return hangReceipt;
    }

    /**
     * 根据同一 sameId 的挂单清理台位占用与缓存数据。
     */
    public static void removeSameIdReceipts(List<HangReceipt> receipts) {
        // Clears whole sameId groups. For each given receipt it deletes every stored receipt of
        // the receipt's group, then updates the tables of the area holding its first table, and
        // last drops the group from sameIdMap and from GlobalState.hangReceipts. A receipt whose
        // sameId has no group in sameIdMap is passed over.
        for (HangReceipt hangReceipt : receipts) {
            long sameId = hangReceipt.getSameId();

            // Looking the group up by sameId means that a receipt from any position in the group
            // removes all of it. A second receipt of a group already removed in this loop finds no
            // entry and does nothing.
            List<HangReceipt> delHangReceipts = GlobalState.sameIdMap.get(sameId);
            if (delHangReceipts != null && delHangReceipts.size() > 0) {
                DebugLog.logDebug("delHangReceipts.size = " + delHangReceipts.size());

                for (HangReceipt hr : delHangReceipts) {
                    receiptDao.deleteHangReceipt(hr);
                }

                SdkRestaurantArea targetRestaurantArea = null;
                List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
                for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                    // Only the first table's area uid picks the area, so all tables of the receipt
                    // are handled as belonging to that one area.
                    if (sra.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                        targetRestaurantArea = sra;
                        break;
                    }
                }
                // This return leaves the whole method, so later receipts in the list are not
                // processed and this group stays in both maps.
                if (targetRestaurantArea == null) {
                    return;
                }

                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    // tableUidMap gives the sameIds currently sharing this table. Its size chooses
                    // between clearing the table and only taking this group's share off it.
                    List<Long> sameIds = GlobalState.tableUidMap.get(sdkRestaurantTable.getUid());
                    List<SdkRestaurantTable> targetSdkRestaurantTables = targetRestaurantArea.getSdkRestaurantTables();

                    // Only this group held the table, so its display values go back to empty and
                    // its tableUidMap entry is removed. Tables of a combined group share one
                    // sameIds list, so each of them reaches this branch in turn and is cleared.
                    if (sameIds.size() == 1) {
                        for (SdkRestaurantTable srt : targetSdkRestaurantTables) {
                            if (srt.getUid() == sdkRestaurantTable.getUid()) {
                                srt.setAmount(BigDecimal.ZERO);
                                srt.setCnt(0);
                                srt.setDatetime("");
                                srt.setSameId(-1L);
                                srt.setShowState(SdkRestaurantTable.SHOW_STATE_NONE);
                            }
                        }

                        GlobalState.tableUidMap.remove(sdkRestaurantTable.getUid());
                    } else if (sameIds.size() > 1) {
                        for (SdkRestaurantTable srt : targetSdkRestaurantTables) {
                            if (srt.getUid() == sdkRestaurantTable.getUid()) {
                                srt.setCnt(srt.getCnt() - hangReceipt.getCnt());
                                if (sameIds.size() == 2) {
                                    // Finds the sameId of the other group. Example: with sameIds
                                    // [111, 222], removing 111 gives st 222. If the receipts of
                                    // group 222 hold 20 and 15, the table shows 35 and
                                    // SHOW_STATE_SINGLE.
                                    long st = -1;
                                    for (Long si : sameIds) {
                                        if (hangReceipt.getSameId() != si) {
                                            st = si;
                                            break;
                                        }
                                    }
                                    List<HangReceipt> residualHangReceipts = GlobalState.sameIdMap.get(st);
                                    BigDecimal residualAmount = BigDecimal.ZERO;
                                    for (HangReceipt hr : residualHangReceipts) {
                                        residualAmount = residualAmount.add(hr.getAmount());
                                    }
                                    srt.setAmount(residualAmount);
                                    srt.setShowState(SdkRestaurantTable.SHOW_STATE_SINGLE);
                                }
                            }
                        }

                        // Removes this group's sameId by value from the table's list and leaves
                        // the other groups on the table.
                        sameIds.remove((Long) hangReceipt.getSameId());
                    }
                }

                // The group entry and its receipts leave the caches only after every table has
                // been updated, because the two-group case above still reads the remaining group
                // from sameIdMap.
                GlobalState.sameIdMap.remove(hangReceipt.getSameId());
                GlobalState.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * 按 sameId 列表删除挂单（合并后以状态 1 打印），并返回是否找到了挂单。
     */
    public static final boolean removeReceiptsBySameIds(List<Long> sameIdList) {
        // Deletes every receipt whose sameId is in the list, in two passes. First, the matches in
        // the flat GlobalState.hangReceipts list are merged, printed as a deletion, deleted from
        // the store and dropped from the list. Then, when areas exist, the full groups from
        // sameIdMap are handed to removeSameIdReceipts to clear table state. Returns true when
        // either pass found a receipt.
        boolean result = false;
        List<HangReceipt> delHangReceipts = new ArrayList<HangReceipt>(10);
        for (int i = 0; i < GlobalState.hangReceipts.size(); i++) {
            HangReceipt hangReceipt = GlobalState.hangReceipts.get(i);
            // The contains check keeps a receipt that appears twice in the flat list from being
            // merged, printed and deleted twice.
            if (sameIdList.contains(hangReceipt.getSameId()) && !delHangReceipts.contains(hangReceipt)) {
                delHangReceipts.add(hangReceipt);
                result = true;
            }
        }

        // mergeReceipts returns null for an empty list, so printing happens only when at least
        // one receipt matched.
        HangReceipt hangReceipt = mergeReceipts(delHangReceipts);
        if (hangReceipt != null) {
            // Status 1 makes sendReceiptToPrinters send the kitchen output as ORDER_STATE_DEL.
            // Because the status is not 0, the customer ticket and table receipt are skipped.
            hangReceipt.setStatus(1);
            sendReceiptToPrinters(hangReceipt, false, false);
        }

        for (HangReceipt hangReceipt_ : delHangReceipts) {
            DebugLog.logDebug("removeHangReceiptBySameIds delHangReceipt");
            HangReceiptTable.getInstance().deleteHangReceipt(hangReceipt_);
        }

        GlobalState.hangReceipts.removeAll(delHangReceipts);
        // The list is emptied and reused to collect the groups for the table pass.
        delHangReceipts.clear();

        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            for (Long sameId : sameIdList) {
                // Groups are taken from sameIdMap, which may also hold receipts absent from the
                // flat list. A group found here sets the result even when the first pass matched
                // nothing.
                List<HangReceipt> tmpList = GlobalState.sameIdMap.get(sameId);
                if (tmpList != null) {
                    delHangReceipts.addAll(tmpList);
                    result = true;
                }
            }

            removeSameIdReceipts(delHangReceipts);
        }

        return result;
    }

    /**
     * 过滤不属于当前桌台区域的挂单并去重，同步数量。
     */
    public static List<HangReceipt> filterValidReceipts(List<HangReceipt> hangReceipts) {
        // Keeps the receipts that fit the current layout and drops duplicates, keeping the first
        // occurrence and the input order. Without restaurant areas, only receipts without tables
        // are kept and duplicates are those sharing a markNO, ignoring case. With areas, only
        // receipts whose first table belongs to a known area are kept and duplicates are those
        // sharing a sameId. Null or empty input gives an empty list.
        List<HangReceipt> newHangReceipts = new LinkedList<HangReceipt>();
        HangReceipt hangReceipt = null;

        if (hangReceipts != null && hangReceipts.size() != 0) {
            int oldSize = hangReceipts.size();
            DebugLog.logDebug("XXXXX oldReceipts.size = " + oldSize);
            for (int i = 0; i < oldSize; i++) {
                hangReceipt = hangReceipts.get(i);
                DebugLog.logDebug("XXXXXXXX hangReceipt.getSdkRestaurantTables() = " + hangReceipt.getSdkRestaurantTables());

                List<SdkRestaurantTable> srts = hangReceipt.getSdkRestaurantTables();
                // Without areas a receipt tied to tables is skipped, and with areas a receipt
                // without tables is skipped instead.
                if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() == 0) {
                    if (srts != null && srts.size() > 0) {
                        continue;
                    }
                } else {
                    if (srts == null || srts.size() == 0) {
                        continue;
                    }

                    // The area is found by a linear scan over the current areas. If r reaches the
                    // list size, no area matched and the receipt is skipped.
                    long areaUid = hangReceipt.getSdkRestaurantTables().get(0).getRestaurantAreaUid();
                    int r = 0;
                    for (; r < GlobalState.sdkRestaurantAreas.size(); r++) {
                        if (GlobalState.sdkRestaurantAreas.get(r).getUid() == areaUid) {
                            break;
                        }
                    }

                    if (r == GlobalState.sdkRestaurantAreas.size()) {
                        continue;
                    }
                }

                // The first accepted receipt has nothing to compare against and is added directly.
                if (newHangReceipts.size() == 0) {
                    DebugLog.logDebug("XXXXX hangReceipt.sameId = " + hangReceipt.getSameId());
                    newHangReceipts.add(hangReceipt);
                    continue;
                }

                int size = newHangReceipts.size();
                int j = 0;
                for (; j < size; j++) {
                    HangReceipt tmpHangReceipt = newHangReceipts.get(j);
                    // The same area test as above picks the duplicate key for each comparison:
                    // markNO without areas, sameId with them.
                    if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() <= 0) {
                        if (tmpHangReceipt.getMarkNO().equalsIgnoreCase(hangReceipt.getMarkNO())) {
                            // A duplicate is not added, but when the kept receipt has count 0 and
                            // the duplicate has a non-zero count, that count is copied over.
                            // Example: kept receipt count 0 and a later duplicate count 4 gives
                            // the kept receipt count 4. A further duplicate with count 6 then
                            // changes nothing.
                            if (tmpHangReceipt.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                tmpHangReceipt.setCnt(hangReceipt.getCnt());
                            }

                            break;
                        }
                    } else {
                        if (tmpHangReceipt.getSameId() == hangReceipt.getSameId()) {
                            if (tmpHangReceipt.getCnt() == 0 && hangReceipt.getCnt() != 0) {
                                tmpHangReceipt.setCnt(hangReceipt.getCnt());
                            }

                            break;
                        }
                    }
                }

                // j equals size only when the loop ran out without a break, which means no kept
                // receipt shares the key and this receipt is new.
                if (size == j) {
                    DebugLog.logDebug("YYYYY hangReceipt.sameId = " + hangReceipt.getSameId());
                    newHangReceipts.add(hangReceipt);
                }
            }
        }

        return newHangReceipts;
    }

    /**
     * 将折扣结果拆解为结算所需的商品明细与总额。
     */
    public static CheckoutSummary buildPromotionResult(DiscountResult discountResult, List<Product> oldPlus) {
        // Turns a calculator DiscountResult back into Product lines and a total. Each basket item
        // of each BasketItemDiscount becomes a Product priced from the sell price, quantity,
        // discount percent and attribute surcharges, and carries the hang identifiers stored in
        // its property bag. Items with an "order" property are placed at that index so line order
        // survives; the rest are appended. An empty oldPlus gives amount 0 and no products, and
        // discountResult is not read.
        BigDecimal amount = BigDecimal.ZERO;
        List<Product> resultPlus = new LinkedList<Product>();

        if (oldPlus.size() > 0) {
            // The calculator's total is the starting amount, and each item's tag surcharge is
            // added to it further down.
            amount = discountResult.calcTotalAmount();

            DebugLog.logDebug("amount = " + amount);
            BigDecimal promotionAmount = BigDecimal.ZERO;
            int count = discountResult.getBasketItemDiscounts().size();
            int m1 = 0;
            int m2 = 0;

            // One null placeholder per basket item creates the slots that "order" indexes are set
            // into. Example: discounts with 2 and 1 basket items give [null, null, null], and an
            // item with order "2" goes to index 2. Unfilled placeholders are removed at the end,
            // and items without an order land after the slots.
            for (m1 = 0; m1 < count; m1++) {
                List<BasketItem> basketItems = discountResult.getBasketItemDiscounts().get(m1).getBasketItems();
                int size = basketItems.size();
                for (m2 = 0; m2 < size; m2++) {
                    resultPlus.add(null);
                }
            }

            for (m1 = 0; m1 < count; m1++) {
                BasketItemDiscount promotion = discountResult.getBasketItemDiscounts().get(m1);

                for (BasketItem basketItem : promotion.getBasketItems()) {
                    BigDecimal tagAmount = BigDecimal.ZERO;
                    DebugLog.logDebug("basketItem = " + basketItem.getProductUid() + ",size = " + basketItem.getQuantity() + ",sellPrice = " + basketItem.getSellPrice());

                    PropertyBag propertyBag = basketItem.getPropertyBag();
                    // The property bag carries these values through the calculator: the tags, the
                    // held line uid and receipt uid (defaulting to 0), and the guider. The casts
                    // expect exactly these stored types, and any other stored type throws
                    // ClassCastException.
                    List<SdkProductAttribute> propertyTags = (List<SdkProductAttribute>) propertyBag.getProperty("tags");
                    Long hangItemUid = (Long) propertyBag.getProperty("hang_item_uid", 0);
                    Long hangTicketUid = (Long) propertyBag.getProperty("hang_ticket_uid", 0);
                    SdkGuider sdkGuider = propertyBag.getProperty("guider", SdkGuider.class);

                    // Each attribute value is a price per unit and is multiplied by the basket
                    // quantity. Example: tags worth 2 and 0.5 with quantity 3 give 7.5. A value
                    // that is not a number makes new BigDecimal throw NumberFormatException.
                    if (propertyTags != null && propertyTags.size() > 0) {
                        for (SdkProductAttribute sst : propertyTags) {
                            DebugLog.logDebug("sdkTag = " + sst);
                            BigDecimal price = new BigDecimal(sst.getAttributeValue());
                            tagAmount = tagAmount.add(price.multiply(basketItem.getQuantity()));
                        }
                    }

                    long productUid = basketItem.getProductUid();
                    // The product row is loaded again by uid and its sell price is replaced with
                    // the basket's, so the Product shows the calculator's price rather than the
                    // stored one.
                    SdkProduct sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{productUid + ""});
                    sdkProduct.setSellPrice(basketItem.getSellPrice());
                    Product plu = new Product(sdkProduct, basketItem.getQuantity());
                    List<DiscountType> oldDiscountTypes = promotion.getDiscountTypes();
                    DebugLog.logDebug("nnnnnn discountTypes = " + oldDiscountTypes);

                    // A discount counts as present when any type is not NONE, or when a NONE type
                    // comes with a discount other than 100. Example: [NONE] at 100 gives no
                    // discount, while [NONE] at 90 or [ITEM_MANUAL_DISCOUNT] gives one.
                    boolean haveDiscount = false;
                    if (oldDiscountTypes != null && oldDiscountTypes.size() > 0) {
                        for (DiscountType dt : oldDiscountTypes) {
                            DebugLog.logDebug("nnnnnn discountType = " + dt.name());
                            if (dt.equals(DiscountType.NONE) && promotion.getDiscount().compareTo(DecimalUtil.HUNDRED) == 0) {
                                continue;
                            }

                            haveDiscount = true;
                            break;
                        }
                    }

                    if (haveDiscount) {
                        BigDecimal plusDisPrice = promotion.getBasketItemSellPrice();
                        // The line amount is sell price × quantity × discount ÷ 100, plus
                        // surcharges. Example: price 10, quantity 2, discount 80 and tags 6 give
                        // 10 × 2 × 80 ÷ 100 = 16, plus 6 = 22. Dividing by 100 always ends in a
                        // finite decimal, so divide without a scale cannot throw here.
                        BigDecimal plusAmount = plusDisPrice.multiply(basketItem.getQuantity()).multiply(promotion.getDiscount()).divide(DecimalUtil.HUNDRED);
                        plusAmount = plusAmount.add(tagAmount);
                        plu.setAmount(plusAmount);

                        plu.setDiscountTypes(oldDiscountTypes);
                        // The manual discount is copied only when the manual discount type is
                        // present. Otherwise the Product keeps the value its constructor gave it.
                        if (oldDiscountTypes.contains(DiscountType.ITEM_MANUAL_DISCOUNT)) {
                            plu.setManualDiscount(basketItem.getManualDiscount());
                        }

                        DebugLog.logDebug("DDDDDDDD getDiscount = " + promotion.getDiscount());
                        DebugLog.logDebug("DDDDDDDD dst = " + plu.getDiscountTypes());

                        // A null rule uid is stored as 0, the same value the branch without a
                        // discount writes.
                        plu.setPromotionUid(promotion.getPromotionRuleUid() == null ? 0 : promotion.getPromotionRuleUid());
                        plu.setPromotionDiscount(promotion.getDiscount());
                    } else {
                        DebugLog.logDebug("DDDDDDDD nnnn");
                        BigDecimal plusDisPrice = promotion.getBasketItemSellPrice();
                        BigDecimal plusAmount = plusDisPrice.multiply(basketItem.getQuantity());
                        plusAmount = plusAmount.add(tagAmount);
                        plu.setAmount(plusAmount);

                        DebugLog.logDebug("nnnnnn getBasketItemSellPrice = " + promotion.getBasketItemSellPrice());
                        DebugLog.logDebug("nnnnnn getDiscount = " + promotion.getDiscount());
                        DebugLog.logDebug("nnnnnn productAmount = " + plusAmount);
                        plu.setDiscountTypes(oldDiscountTypes);
                        plu.setPromotionUid(0L);
                        plu.setPromotionDiscount(DecimalUtil.HUNDRED);
                    }

                    plu.setTags(propertyTags);
                    plu.setRemarks(propertyBag.getProperty("remarks", String.class));
                    int index = -1;
                    int order = -1;
                    String orderStr = "";

                    // With mergeSameProducts set, an item equal to one already placed is folded
                    // into it, adding quantities and amounts; equality is Product.equals, used
                    // through indexOf. A new item goes to its order slot, or is appended when that
                    // slot is already filled.
                    if (GlobalState.mergeSameProducts) {
                        orderStr = propertyBag.getProperty("order", String.class);
                        if (orderStr == null || orderStr.equals("")) {
                            resultPlus.add(plu);
                        } else {
                            index = resultPlus.indexOf(plu);
                            // Integer.parseInt throws NumberFormatException for a non-numeric
                            // order. An order at or past the list's current size makes get or set
                            // throw IndexOutOfBoundsException, and the same holds in the branch
                            // without merging.
                            order = Integer.parseInt(orderStr);
                            DebugLog.logDebug("XXXXXX index = " + index);
                            DebugLog.logDebug("XXXXXX order = " + order);

                            if (index == -1) {
                                // The slot is already taken when another item or an earlier merge
                                // filled it, and appending then keeps both lines.
                                if (resultPlus.get(order) != null) {
                                    resultPlus.add(plu);
                                } else {
                                    resultPlus.set(order, plu);
                                }
                            } else {
                                Product oldPlu = resultPlus.get(index);
                                DebugLog.logDebug("KKKKKK oldPlu = " + oldPlu);
                                DebugLog.logDebug("KKKKKK oldPlu.name = " + oldPlu.getSdkProduct().getName());

                                DebugLog.logDebug("KKKKKK oldPlu.qty = " + oldPlu.getQty());
                                DebugLog.logDebug("KKKKKK basketItem = " + basketItem);
                                DebugLog.logDebug("KKKKKK basketItem.qty = " + basketItem.getQuantity());

                                // Example: an existing line with quantity 1 and amount 10, plus a
                                // new item with quantity 2 and amount 20, gives quantity 3 and
                                // amount 30.
                                oldPlu.setQty(oldPlu.getQty().add(basketItem.getQuantity()));
                                oldPlu.setAmount(oldPlu.getAmount().add(plu.getAmount()));
                                // When the merged line sits after this item's slot and that slot
                                // is still empty, the line moves up to the slot and leaves a null
                                // behind for the final sweep. Example: a line at index 3 with
                                // order 1 and index 1 empty moves to index 1, and index 3 becomes
                                // null.
                                if (index > order && resultPlus.get(order) == null) {
                                    resultPlus.set(order, oldPlu);
                                    resultPlus.set(index, null);
                                } else {
                                    resultPlus.set(index, oldPlu);
                                }
                            }
                        }
                    } else {
                        // Without merging, an item with an order overwrites its slot, so of two
                        // items sharing an order only the later one remains.
                        orderStr = propertyBag.getProperty("order", String.class);
                        if (orderStr == null || orderStr.equals("")) {
                            resultPlus.add(plu);
                        } else {
                            order = Integer.parseInt(orderStr);
                            DebugLog.logDebug("XXXXXX order = " + order);
                            resultPlus.set(order, plu);
                        }
                    }

                    DebugLog.logDebug("XXXXXX tagAmount = " + tagAmount);
                    DebugLog.logDebug("XXXXXX amount = " + amount);

                    // Surcharges raise the running total item by item, and a zero tag amount
                    // leaves it untouched. Example: a calculator total of 50 and two items with
                    // tags 6 and 0 give 56.
                    amount = tagAmount.compareTo(BigDecimal.ZERO) != 0 ? amount.add(tagAmount) : amount;
                    plu.setHangItemUid(hangItemUid);
                    plu.setHangReceiptUid(hangTicketUid);
                    plu.setSdkGuider(sdkGuider);
                    // The served flag and time stay with the held line they belong to.
                    for (Product oldPlu : oldPlus) {
                        if (hangItemUid != 0 && oldPlu.getHangItemUid() == hangItemUid) {
                            plu.setFlag(oldPlu.getFlag());
                            plu.setServingtime(oldPlu.getServingtime());
                        }
                    }
                }
            }

            // removeAll with this list of nulls removes every null left in the slots. The placed
            // products stay in slot order, followed by the appended ones.
            LinkedList<Product> nullProducts = new LinkedList<>();
            for (Product plu : resultPlus) {
                if (plu == null) {
                    nullProducts.add(plu);
                }
            }

            resultPlus.removeAll(nullProducts);
        }

        CheckoutSummary result = new CheckoutSummary();
        result.setAmount(amount);
        result.setProducts(resultPlus);
        return result;
    }

    /**
     * 将网络挂单对象转换为本地挂单对象，并重新计算优惠。
     */
    public static HangReceipt toHangReceipt(SocketHangOrder socketHangOrder, boolean setCountZero) {
        // Rebuilds a HangReceipt from a received SocketHangOrder and reprices it. Each item
        // becomes a Product with its own line amount, then the whole list runs through
        // DiscountCalculator and buildPromotionResult, whose products and total go into the
        // receipt. Returns null as soon as one item's product uid is not found in ProductDao, so a
        // partly known order is rejected whole. setCountZero gives the receipt count 0 instead of
        // the order's count.
        List<SocketHangOrderItem> socketHangOrderItems = socketHangOrder.getItems();
        List<Product> plist = new ArrayList<>();
        HangReceipt hangReceipt = null;
        ProductDao productDao = ProductDao.getInstance();
        for (SocketHangOrderItem socketHangOrderItem : socketHangOrderItems) {
            DebugLog.logDebug("77889ZZZZ socketHangOrderItem.n = " + socketHangOrderItem.getProductName());
            List<SdkProduct> sdkProducts = productDao.queryProducts("uid=?", new String[]{socketHangOrderItem.getProductUid() + ""});
            DebugLog.logDebug("sdkProducts.s = " + sdkProducts.size());
            if (sdkProducts.size() <= 0) {
                return hangReceipt;
            }

            SdkProduct sdkProduct = sdkProducts.get(0);

            // A specified price in the item overrides the stored sell price on the freshly loaded
            // product object.
            BigDecimal sellPrice = socketHangOrderItem.getSpecifiedPrice();
            if (sellPrice != null) {
                sdkProduct.setSellPrice(sellPrice);
            }
            DebugLog.logDebug("sdkProduct.n = " + sdkProduct.getName());
            Product plu = new Product(sdkProduct, socketHangOrderItem.getQuantity());
            plu.setRemarks(socketHangOrderItem.getRemark());
            List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
            List<SdkProductAttribute4Hang> existingRemarks = socketHangOrderItem.getExistingRemarks();
            BigDecimal tagAmount = BigDecimal.ZERO;
            if (existingRemarks != null && existingRemarks.size() > 0) {
                for (SdkProductAttribute4Hang socketProductTag : existingRemarks) {
                    SdkProductAttribute sdkProductAttribute = new SdkProductAttribute(socketProductTag);
                    sdkProductAttributes.add(sdkProductAttribute);

                    // Tag values are parsed with DecimalUtil.parseDecimalOrZero and summed per
                    // unit; the sum is multiplied by quantity further down.
                    tagAmount = tagAmount.add(DecimalUtil.parseDecimalOrZero(sdkProductAttribute.getAttributeValue()));
                }
            }

            plu.setTags(sdkProductAttributes);

            // The sign of the item discount carries the manual discount type. A value of 0 or more
            // means type 0 with that value, and a negative value means type 1 with its absolute
            // value. Example: -85 gives type 1 and 85. The senders in this class encode it the
            // same way.
            plu.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);
            plu.setManualDiscount(socketHangOrderItem.getDiscount().signum() >= 0 ? socketHangOrderItem.getDiscount() : socketHangOrderItem.getDiscount().negate());

            // The line amount is price × quantity, times discount ÷ 100 when the discount is not
            // 100, plus the tag total × quantity. Example: price 12, quantity 2, discount 90 and
            // tag 1 give 24 × 90 ÷ 100 = 21.6, plus 1 × 2 = 23.6.
            BigDecimal amount = sdkProduct.getSellPrice().multiply(plu.getQty());
            if (plu.getManualDiscount().compareTo(DecimalUtil.HUNDRED) != 0) {
                amount = amount.multiply(plu.getManualDiscount()).divide(DecimalUtil.HUNDRED);
            }

            if (tagAmount.compareTo(BigDecimal.ZERO) != 0) {
                amount = amount.add(tagAmount.multiply(plu.getQty()));
            }

            plu.setHangItemUid(socketHangOrderItem.getUid());
            plu.setHangReceiptUid(socketHangOrder.getUid());
            plu.setAmount(amount);
            plist.add(plu);
        }

        DebugLog.logDebug("77889ZZZZ start caculate");
        // The calculator sees the order's customer, and the summary's products, not plist, become
        // the receipt's products together with the summary amount.
        DiscountResult discountResult = DiscountCalculator.getInstance().calculate(plist, socketHangOrder.getSdkCustomer(), false);
        CheckoutSummary summary = buildPromotionResult(discountResult, plist);
        for (Product p : plist) {
            DebugLog.logDebug("ZZZZZZZ product.name = " + p.getSdkProduct().getName() + ", amount = " + p.getAmount());
        }
        DebugLog.logDebug("77889ZZZZ end caculate");

        List<SdkRestaurantTable> sdkRestaurantTables = socketHangOrder.getSdkRestaurantTables();

        SdkRestaurantArea restaurantArea = socketHangOrder.getSdkRestaurantArea();
        // Every table gets the order's area name and uid, so later lookups by the first table's
        // area uid find that area.
        if (restaurantArea != null && sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                sdkRestaurantTable.setRestaurantAreaName(restaurantArea.getName());
                sdkRestaurantTable.setRestaurantAreaUid(restaurantArea.getUid());
            }
        }

        hangReceipt = new HangReceipt(socketHangOrder.getUid(), socketHangOrder.getDatetime(), socketHangOrder.getMarkNO(), summary.products, socketHangOrder.getSdkCustomer(), sdkRestaurantTables);
        hangReceipt.setAmount(summary.amount);
        hangReceipt.setFlag(socketHangOrder.getFlag());
        hangReceipt.setServingTime(socketHangOrder.getServingTime());
        hangReceipt.setCashierUid(socketHangOrder.getCashierUid());
        // receiveAddOnOrder passes true, so an added batch counts 0 and the group's count stays
        // with its earlier receipt.
        if (setCountZero) {
            hangReceipt.setCnt(0);
        } else {
            hangReceipt.setCnt(socketHangOrder.getCount());
        }

        hangReceipt.setSameId(socketHangOrder.getSameId());
        return hangReceipt;
    }

    /**
     * 构建挂单/合台/拆台任务对象。
     */
    private static HangTicket buildHangTicket(int hangAction, String markNO, CheckoutCart sellingData, int cnt, List<SdkRestaurantTable> sdkRestaurantTables) {
        // Packs a cart into a HangTicket of type 0 with the given hang action. Each cart line
        // becomes a SocketHangOrderItem. The order carries the logged-in cashier, the markNO,
        // member, tables and count, and fresh timestamp ids for its own identifiers. Its area is a
        // name and uid copy of the GlobalState area matched by the first table's area uid, or an
        // area of uid 0 when there are no tables.
        List<SocketHangOrderItem> socketHangOrderItems = new ArrayList<>();

        long timestamp = DecimalUtil.generateTimestampId();
        // The discount sent with each line is the member's category discount when a category with
        // a non-zero uid exists, otherwise the member's own discount, and 100 when no member is
        // logged in.
        BigDecimal customerDiscount = DecimalUtil.HUNDRED;
        String now = TimeUtil.getDateTimeStr();
        if (sellingData.loginMember != null) {
            SdkCustomerCategory sdkCustomerCategory = sellingData.loginMember.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = sellingData.loginMember.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }

        for (Product plu : sellingData.resultPlus) {
            SdkProduct sdkProduct = plu.getSdkProduct();
            DebugLog.logDebug("999000 dst = " + plu.getManualDiscount());
            List<SdkProductAttribute4Hang> socketProductTags = new ArrayList<>();
            if (plu.getTags() != null && plu.getTags().size() > 0) {
                for (SdkProductAttribute sdkProductAttribute : plu.getTags()) {
                    socketProductTags.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            List<Long> guideUids = new ArrayList<>();
            guideUids.add(plu.getSdkGuider() != null ? plu.getSdkGuider().getUid() : 0);
            // The manual discount goes out signed: as is for MANUALDIACOUNTTYPE_DIS and negated
            // otherwise, which toHangReceipt and toLocalReceipt read back through its sign. All
            // lines share one timestamp value and each gets its own fresh id.
            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(
                    plu.getManualDiacountType() == Product.MANUALDIACOUNTTYPE_DIS ? plu.getManualDiscount() : plu.getManualDiscount().negate(),
                    customerDiscount, plu.getAmount(), null, timestamp, sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(), sdkProduct.getCustomerPrice(), sdkProduct.getName(),
                    sdkProduct.getSellPrice(), sdkProduct.getUid(), plu.getPromotionUid(), plu.getQty(),
                    DecimalUtil.generateTimestampId(), plu.getRemarks(), socketProductTags, 0, now, guideUids
            );
            // The specified price carries the cart's sell price, which toHangReceipt and
            // toLocalReceipt put over the stored price on the other side.
            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            socketHangOrderItems.add(socketHangOrderItem);
        }

        SocketHangOrder socketHangOrder = new SocketHangOrder(
                GlobalState.cashierData.getLoginCashier().getUid(),
                TimeUtil.getDateTimeStr(),
                null,
                null,
                socketHangOrderItems,
                0,
                null,
                null,
                sellingData.amount,
                null,
                0,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                markNO,
                DecimalUtil.generateTimestampId(),
                sellingData.loginMember,
                sdkRestaurantTables,
                cnt,
                DecimalUtil.generateTimestampId(),
                0,
                now
        );

        // An order without tables gets an area of uid 0. Otherwise only a copy with the matched
        // area's name and uid is sent, not the area object with its table list.
        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea targetRestaurantArea = null;
            for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                if (sra.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    targetRestaurantArea = sra;
                    break;
                }
            }

            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
            if (targetRestaurantArea.getUid() != 0) {
                restaurantArea.setName(targetRestaurantArea.getName());
                restaurantArea.setUid(targetRestaurantArea.getUid());
            }

            socketHangOrder.setSdkRestaurantArea(restaurantArea);
        }

        HangTicket ticket = new HangTicket();
        ticket.setAccount(GlobalState.account.getAccount());
        // Type 0 together with a hang action. sendAddOnOrder and hangCurrentCart send type 2 and
        // set no action.
        ticket.setType(0);
        ticket.setHangAction(hangAction);
        ticket.setMarkNO(markNO);
        ticket.setSdkSocketOrder(socketHangOrder);
        return ticket;
    }

    /**
     * 将网络返回的 SameId 映射表转换为本地挂单结构。
     */
    private static Map<Long, List<HangReceipt>> toLocalSameIdMap(Map<Long, List<SocketHangOrder>> socketSameIdMap) {
        // Converts each group with toLocalReceipt. Null input gives an empty map, and orders that
        // fail conversion are skipped, so a group whose orders all fail stays as an empty list
        // under its sameId.
        Map<Long, List<HangReceipt>> sameIdMap = new HashMap<>();
        if (socketSameIdMap == null) {
            return sameIdMap;
        }

        Set<Long> sameIds = socketSameIdMap.keySet();
        for (Long sameId : sameIds) {
            List<SocketHangOrder> socketHangOrders = socketSameIdMap.get(sameId);
            List<HangReceipt> hangReceipts = new LinkedList<>();
            for (SocketHangOrder socketHangOrder : socketHangOrders) {
                HangReceipt hangReceipt = toLocalReceipt(socketHangOrder);
                if (hangReceipt == null) {
                    DebugLog.logDebug("net2Local == null");
                    continue;
                }

                hangReceipts.add(hangReceipt);
            }

            sameIdMap.put(sameId, hangReceipts);
        }

        return sameIdMap;
    }

    /**
     * 向 Host 发送拆台挂单任务。
     */
    public static void splitTables(CheckoutCart sellingData, int count, List<SdkRestaurantTable> sdkRestaurantTables) {
        // Table orders carry markNO "0". Only the action constant differs from combineTables and
        // from the single hang sent by hangOrderByMode.
        HangTicket hangTicket = buildHangTicket(HangJob.HANGACTION_SPLIT, "0", sellingData, count, sdkRestaurantTables);
        HangClient.enqueue(hangTicket);
    }

    /**
     * 为已有同号挂单追加加菜内容。
     */
    public static void addToHangReceipt(HangReceipt targetHangReceipt, CheckoutCart sellingData) {
        // Adds the cart as another receipt in the target's sameId group, with a new uid and time,
        // the target's markNO and tables, count 0 so that table counts are not raised, and flag 0.
        // addReceiptAndRefresh reprices the whole group, and then only the new receipt is printed.
        List<Product> plist = new ArrayList<>();
        // The cart's own Product objects receive the new item uids and become the receipt's
        // products as they are.
        for (Product plu : sellingData.resultPlus) {
            // 为加菜条目生成唯一挂单项 ID。
            plu.setHangItemUid(DecimalUtil.generateTimestampId());
            plist.add(plu);
        }

        // 生成新的挂单数据，并复用原挂单的 sameId。
        SdkCustomer sdkCustomer = sellingData.loginMember;

        DebugLog.logDebug("addHangeReceipt targetHangReceipt.uid = " + targetHangReceipt.getUid());
        HangReceipt hangReceipt = new HangReceipt(
                DecimalUtil.generateTimestampId(),
                TimeUtil.getDateTimeStr(),
                targetHangReceipt.getMarkNO(),
                plist,
                sdkCustomer,
                targetHangReceipt.getSdkRestaurantTables()
        );

        hangReceipt.setAmount(sellingData.amount);
        long sameId = targetHangReceipt.getSameId();
        hangReceipt.setCnt(0);
        hangReceipt.setSameId(sameId);
        hangReceipt.setFlag(0);
        hangReceipt.setServingTime(TimeUtil.getDateTimeStr());

        // 更新本地缓存并同步刷新台位/汇总数据。
        addReceiptAndRefresh(hangReceipt);

        sendReceiptToPrinters(hangReceipt, false, false);
    }

    /**
     * 以指定状态打印单个商品的挂单单据。
     */
    public static void sendProductStatus(HangReceipt hangReceipt, Product hangProduct, int status) {
        // Prints one product line under the receipt's header with the given status. Status 1
        // prints as a deletion and 2 as a modification in the kitchen output, and any non-zero
        // status skips the customer ticket. The product is deep-copied, so the print job gets its
        // own Product object.
        HangReceipt newHangReceipt = hangReceipt.deepCloneWithoutProducts();
        List<Product> products = new ArrayList<>();
        products.add(hangProduct.deepCopy());
        newHangReceipt.setProducts(products);

        newHangReceipt.setStatus(status);
        sendReceiptToPrinters(newHangReceipt, false, false);
    }

    /**
     * 根据打印机配置打印挂单的厨房单与小票。
     */
    public static void sendReceiptToPrinters(HangReceipt hangReceipt, boolean recall, boolean isFromOthers) {
        // Queues print jobs for a receipt on BackgroundTaskExecutor. Unless recall is set, kitchen
        // output is routed by per-product kitchen attributes (kitchens 1 to 3 plus a default list)
        // or, with GlobalState.isDemo, by the printer uids of each product's categories. The
        // receipt status chooses normal, deleted or modified kitchen orders. Only status 0 adds
        // the customer ticket and possibly the table receipt, and recall changes only the kitchen
        // part.
        BackgroundTaskExecutor backgroundTaskExecutor = BackgroundTaskExecutor.getInstance();

        SdkTicket sdkTicket = new SdkTicket(hangReceipt.getUid());
        sdkTicket.setDatetime(TimeUtil.getDateTimeStr());

        SdkCashier account = GlobalState.cashierData.getLoginCashier();
        // The printed cashier is the one stored on the receipt. When no cashier row has that uid,
        // the logged-in cashier is used instead.
        List<SdkCashier> sdkCashiers = CashierStore.getInstance().findCashiers("uid=?", new String[]{hangReceipt.getCashierUid() + ""});
        if (sdkCashiers == null || sdkCashiers.size() <= 0) {
            sdkTicket.setSdkCashier(account);
        } else {
            sdkTicket.setSdkCashier(sdkCashiers.get(0));
        }

        sdkTicket.setSdkCustomer(hangReceipt.getSdkCustomer());
        sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.CURRENT.getSdkTicketDeliveryType());
        sdkTicket.setTotalAmount(hangReceipt.getAmount());

        // This second setter replaces the CURRENT type set above, so kitchen orders built from
        // this ticket report the HANG delivery type.
        sdkTicket.setSdkTicketDeliveryType(SdkTicketDeliveryTypeEnum.HANG.getSdkTicketDeliveryType());
        Ticket ticket = new Ticket(sdkTicket, null, null, null, null, 0, 0);
        ticket.setSdkRestaurantTables(hangReceipt.getSdkRestaurantTables());
        ticket.setMarkNO(hangReceipt.getMarkNO());

        List<Product> plist = hangReceipt.getProducts();
        if (!recall) {
            int status = hangReceipt.getStatus();
            // Status 0, or any value other than 1 and 2, prints as a normal order.
            int orderState = KitchenOrder.ORDER_STATE_NORMAL;
            if (status == 1) {
                orderState = KitchenOrder.ORDER_STATE_DEL;
            } else if (status == 2) {
                orderState = KitchenOrder.ORDER_STATE_MDF;
            }

            if (!GlobalState.isDemo) {
                List<Product> defPlist = new ArrayList<>();
                List<Product> plist1 = new ArrayList<>();
                List<Product> plist2 = new ArrayList<>();
                List<Product> plist3 = new ArrayList<>();

                // Attributes 2, 3 and 4 set to "y" (ignoring case) route a product to kitchens 1,
                // 2 and 3, and defPlist gets each routed product once. Example: a product flagged
                // for kitchens 2 and 3 lands in plist2, plist3 and once in defPlist. A product
                // with no flag reaches no kitchen list.
                for (Product product : plist) {
                    boolean added = false;
                    String kitchen1 = product.getSdkProduct().getAttribute2();
                    if (kitchen1 != null && kitchen1.equalsIgnoreCase("y")) {
                        plist1.add(product);
                        defPlist.add(product);
                        added = true;
                    }

                    String kitchen2 = product.getSdkProduct().getAttribute3();
                    if (kitchen2 != null && kitchen2.equalsIgnoreCase("y")) {
                        plist2.add(product);
                        if (!added) {
                            defPlist.add(product);
                            added = true;
                        }
                    }

                    String kitchen3 = product.getSdkProduct().getAttribute4();
                    if (kitchen3 != null && kitchen3.equalsIgnoreCase("y")) {
                        plist3.add(product);
                        if (!added) {
                            defPlist.add(product);
                        }
                    }
                }

                // The three print types are reused for all four lists, and their index is moved
                // before each later block. Kitchen 1 relies on the constructor's index 1, so its
                // block must stay first.
                SupportPrintType printerType = new SupportPrintType(UnmergedTicketPrinter.class, 1L);
                SupportPrintType printerType1 = new SupportPrintType(MergedTicketPrinter.class, 1L);
                SupportPrintType kitchenOrderType = new SupportPrintType(KitchenOrder.class, 1L);
                if (plist1.size() > 0) {
                    // A kitchen order is sent only when the executor supports KitchenOrder at this
                    // index. Ticket printers are checked separately, so either, both or neither
                    // may print.
                    if (backgroundTaskExecutor.isSupported(kitchenOrderType)) {
                        sendKitchenOrder(ticket, plist1, null, 1, orderState);
                    }

                    // printOne picks unmerged or merged tickets for kitchens 1 to 3.
                    // The default list uses printOneZero instead.
                    if (GlobalState.printOne) {
                        boolean enableMultiPrint = backgroundTaskExecutor.isSupported(printerType);
                        if (enableMultiPrint) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(ticket, plist1, 1);
                            unmergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addIndexedJob(unmergedTicketPrinter, 1);
                        }
                    } else {
                        boolean enableMultiPrint1 = backgroundTaskExecutor.isSupported(printerType1);
                        if (enableMultiPrint1) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(ticket, plist1, 1);
                            mergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addIndexedJob(mergedTicketPrinter, 1);
                        }
                    }
                }

                if (plist2.size() > 0) {
                    printerType.setIndex(2);
                    printerType1.setIndex(2);
                    kitchenOrderType.setIndex(2);

                    if (backgroundTaskExecutor.isSupported(kitchenOrderType)) {
                        sendKitchenOrder(ticket, plist2, null, 2, orderState);
                    }

                    if (GlobalState.printOne) {
                        boolean enableMultiPrint = backgroundTaskExecutor.isSupported(printerType);
                        if (enableMultiPrint) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(ticket, plist2, 2);
                            unmergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addIndexedJob(unmergedTicketPrinter, 2);
                        }
                    } else {
                        boolean enableMultiPrint1 = backgroundTaskExecutor.isSupported(printerType1);
                        if (enableMultiPrint1) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(ticket, plist2, 2);
                            mergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addIndexedJob(mergedTicketPrinter, 2);
                        }
                    }
                }

                if (plist3.size() > 0) {
                    printerType.setIndex(3);
                    printerType1.setIndex(3);
                    kitchenOrderType.setIndex(3);

                    if (backgroundTaskExecutor.isSupported(kitchenOrderType)) {
                        sendKitchenOrder(ticket, plist3, null, 3, orderState);
                    }

                    if (GlobalState.printOne) {
                        boolean enableMultiPrint = backgroundTaskExecutor.isSupported(printerType);
                        if (enableMultiPrint) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(ticket, plist3, 3);
                            unmergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addIndexedJob(unmergedTicketPrinter, 3);
                        }
                    } else {
                        boolean enableMultiPrint1 = backgroundTaskExecutor.isSupported(printerType1);
                        if (enableMultiPrint1) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(ticket, plist3, 3);
                            mergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addIndexedJob(mergedTicketPrinter, 3);
                        }
                    }
                }

                // The default list uses index 0 for its support checks and kitchen order, and
                // queues its ticket printers with addJob instead of an indexed job.
                if (defPlist.size() > 0) {
                    printerType.setIndex(0);
                    printerType1.setIndex(0);
                    kitchenOrderType.setIndex(0);

                    if (backgroundTaskExecutor.isSupported(kitchenOrderType)) {
                        sendKitchenOrder(ticket, defPlist, null, 0, orderState);
                    }

                    if (GlobalState.printOneZero) {
                        boolean enableMultiPrint = backgroundTaskExecutor.isSupported(printerType);
                        if (enableMultiPrint) {
                            UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(ticket, defPlist, 0);
                            unmergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addJob(unmergedTicketPrinter);
                        }
                    } else {
                        boolean enableMultiPrint1 = backgroundTaskExecutor.isSupported(printerType1);
                        if (enableMultiPrint1) {
                            MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(ticket, defPlist, 0);
                            mergedTicketPrinter.setPrintMode(status);
                            backgroundTaskExecutor.addJob(mergedTicketPrinter);
                        }
                    }
                }
            } else {
                CateDao cateDao = CateDao.getInstance();
                Map<Long, List<Product>> printerProducts = new HashMap<Long, List<Product>>();
                // Each product is added to the list of every printer uid named by any of its
                // categories. A product can therefore reach several printers, and land twice on
                // one printer when two categories list it.
                for (Product product : plist) {
                    List<SyncCate> syncCates = cateDao.queryCates("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                    if (syncCates.size() > 0) {
                        for (SyncCate syncCate : syncCates) {
                            String printerUids = syncCate.getPrinterUids();
                            if (printerUids != null && !printerUids.equals("")) {
                                // printerUids is a comma-separated list of numbers. Long.parseLong
                                // throws NumberFormatException on any entry that is not a plain
                                // number, such as one with spaces around it.
                                String[] split = printerUids.split(",");
                                for (String printerUid : split) {
                                    Long realPrinterUid = Long.parseLong(printerUid);
                                    List<Product> currentPlist = printerProducts.get(realPrinterUid);
                                    if (currentPlist == null) {
                                        currentPlist = new ArrayList<>(5);
                                    }

                                    currentPlist.add(product);

                                    printerProducts.put(realPrinterUid, currentPlist);
                                }
                            }
                        }
                    }
                }

                Set<Long> printerUids = printerProducts.keySet();
                // Each printer's list goes to the first local printer with that uid. Device type 0
                // prints ticket copies, unmerged for print type 0 and merged otherwise, and any
                // other device type gets a kitchen order indexed by the printer uid. A uid with no
                // local printer prints nothing.
                for (Long printerUid : printerUids) {
                    List<Product> currentList = printerProducts.get(printerUid);
                    if (currentList == null || currentList.size() == 0) {
                        continue;
                    }

                    for (LocalUserPrinter localUserPrinter : GlobalState.localPrinters) {
                        long uid = localUserPrinter.getSyncUserPrinter().getUid();
                        if (uid == printerUid) {
                            if (localUserPrinter.getDeviceType() == 0) {
                                if (localUserPrinter.getSyncUserPrinter().getPrintType() == 0) {
                                    UnmergedTicketPrinter unmergedTicketPrinter = new UnmergedTicketPrinter(ticket, currentList, printerUid);
                                    unmergedTicketPrinter.setPrintMode(status);
                                    backgroundTaskExecutor.addIndexedJob(unmergedTicketPrinter, printerUid);
                                    break;
                                } else {
                                    MergedTicketPrinter mergedTicketPrinter = new MergedTicketPrinter(ticket, currentList, printerUid);
                                    mergedTicketPrinter.setPrintMode(status);
                                    backgroundTaskExecutor.addIndexedJob(mergedTicketPrinter, printerUid);
                                    break;
                                }
                            } else {
                                sendKitchenOrder(ticket, currentList, null, uid, orderState);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Only a receipt with status 0 adds the customer ticket with all its products, whether or
        // not recall is set.
        if (hangReceipt.getStatus() == 0) {
            backgroundTaskExecutor.addJob(new TicketPrinter(ticket, plist));
            // The table receipt is printed when functionMode is non-zero, when Bluetooth is
            // enabled, or when the receipt did not come from another device.
            if (GlobalState.functionMode != 0 || GlobalState.hostPrintHangTable || !isFromOthers) {
                backgroundTaskExecutor.addJob(new TableReceiptJob(ticket, plist));
            }
        }
    }

    /**
     * 处理收到的新挂单消息。
     */
    public static void receiveHangOrder(SocketHangOrder socketHangOrder) {
        // Converts the order with repricing and the order's own count, stores it with
        // addReceiptToCache, and prints it as coming from another device. An order naming an
        // unknown product is dropped without caching or printing.
        HangReceipt hangReceipt = toHangReceipt(socketHangOrder, false);
        if (hangReceipt == null) {
            return;
        }

        // 更新内存缓存并刷新台位/汇总数据。
        addReceiptToCache(hangReceipt);

        // 打印挂单单据。
        sendReceiptToPrinters(hangReceipt, false, true);
    }

    /**
     * 处理服务端返回的挂单/台位数据并更新缓存。
     */
    public static void handleHangReceiptRespond(SocketHangReceiptRespond socketHangReceiptRespond) {
        // Applies one half of the state per response. A VERSIONTYPE_PAIHAO response replaces the
        // flat receipt list with the converted orders, sorted by HangReceipt's natural order. Any
        // other version replaces tableUidMap and sameIdMap and then recomputes table display. The
        // other half is left as it was, and orders that fail conversion are skipped.
        if (socketHangReceiptRespond.getVersionType() == HangJob.VERSIONTYPE_PAIHAO) {
            List<SocketHangOrder> socketHangOrders = socketHangReceiptRespond.getSocketHangOrders();
            List<HangReceipt> hangReceipts = new LinkedList<HangReceipt>();
            if (socketHangOrders != null && socketHangOrders.size() > 0) {
                for (SocketHangOrder socketHangOrder : socketHangOrders) {
                    DebugLog.logDebug("XXXXX socketHangOrder.markNO = " + socketHangOrder.getMarkNO());
                    HangReceipt hangReceipt = toLocalReceipt(socketHangOrder);
                    if (hangReceipt == null) {
                        DebugLog.logDebug("net2Local == null");
                        continue;
                    }

                    hangReceipts.add(hangReceipt);
                }
            }

            Collections.sort(hangReceipts);
            GlobalState.hangReceipts = hangReceipts;
        } else {
            // Tables show the received groups only after refreshTableStates recomputes each table
            // from the new maps.
            GlobalState.tableUidMap = socketHangReceiptRespond.getTableUidMap();
            GlobalState.sameIdMap = toLocalSameIdMap(socketHangReceiptRespond.getSameIdMap());
            DebugLog.logDebug("tableUidMap = " + GlobalState.tableUidMap);
            DebugLog.logDebug("sameIdMap = " + GlobalState.sameIdMap);

            refreshTableStates();
        }
    }

    /**
     * 构建并分发厨打单。
     */
    public static void sendKitchenOrder(Ticket ticket, List<Product> plist, List<SdkTicketItem> sdkTicketItems, long kitchenIndex, int orderState) {
        // Builds one KitchenOrder and queues it at kitchenIndex. Items come from plist when it is
        // non-empty, otherwise from sdkTicketItems. With both empty, the order has no items but is
        // still queued. Customer info, the order type, and a number name built from the tables or
        // the markNO are added.
        SdkTicket sdkTicket = ticket.getSdkTicket();

        // The Stack is used only as a List here, so items keep insertion order.
        List<SdkKitchenProductItem> sdkKitchenProductItems = new Stack<>();

        DebugLog.logDebug("products = " + plist);
        DebugLog.logDebug("ticketItems = " + sdkTicketItems);

        if (plist != null && plist.size() > 0) {
            DebugLog.logDebug("products.size = " + plist.size());
            for (Product product : plist) {
                SdkKitchenProductItem sdkKitchenProductItem = new SdkKitchenProductItem();
                SdkProduct sdkProduct = product.getSdkProduct();
                sdkKitchenProductItem.setUid(sdkProduct.getUid());
                sdkKitchenProductItem.setName(sdkProduct.getName());
                sdkKitchenProductItem.setPrice(product.getAmount());
                sdkKitchenProductItem.setQty(product.getQty());
                sdkKitchenProductItem.setRemarks(product.getRemarks());
                sdkKitchenProductItem.setSdkProductAttributes(product.getTags());
                sdkKitchenProductItem.setOrderUid(sdkTicket.getUid());
                sdkKitchenProductItem.setDatetime(sdkTicket.getDatetime());
                sdkKitchenProductItems.add(sdkKitchenProductItem);
            }
        } else if (sdkTicketItems != null && sdkTicketItems.size() > 0) {
            DebugLog.logDebug("ticketItems.size = " + sdkTicketItems.size());
            for (SdkTicketItem sdkTicketItem : sdkTicketItems) {
                SdkKitchenProductItem sdkKitchenProductItem = new SdkKitchenProductItem();

                SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();
                sdkKitchenProductItem.setUid(sdkProduct.getUid());
                sdkKitchenProductItem.setName(sdkProduct.getName());
                sdkKitchenProductItem.setPrice(sdkTicketItem.getTotalAmount());
                sdkKitchenProductItem.setQty(sdkTicketItem.getQuantity());
                sdkKitchenProductItem.setRemarks(sdkTicketItem.getRemarks());
                sdkKitchenProductItem.setSdkProductAttributes(sdkTicketItem.getSdkProductAttributes());
                sdkKitchenProductItem.setOrderUid(sdkTicket.getUid());
                sdkKitchenProductItem.setDatetime(sdkTicket.getDatetime());
                sdkKitchenProductItems.add(sdkKitchenProductItem);
            }
        }

        Context context = ManagerApp.getAppContext();
        KitchenOrder kitchenOrder = new KitchenOrder();
        kitchenOrder.setProductItems(sdkKitchenProductItems);
        kitchenOrder.setUid(sdkTicket.getUid());
        kitchenOrder.setAccount(GlobalState.account.getAccount());
        kitchenOrder.setPassword(GlobalState.account.getPassword());
        kitchenOrder.setCashierName(sdkTicket.getSdkCashier().getName());
        kitchenOrder.setMealnotice(0);
        kitchenOrder.setPayMethods(ticket.getSdkTicketpayments());
        kitchenOrder.setDatetime(sdkTicket.getDatetime());
        kitchenOrder.setOrderState(orderState);

        SdkTicketDeliveryType deliveryType = ticket.getSdkTicket().getSdkTicketDeliveryType();
        kitchenOrder.setOrderType(deliveryType == null ? null : deliveryType.getName());

        SdkCustomer sdkCustomer = ticket.getSdkTicket().getSdkCustomer();
        // Customer info is written only for a customer with a non-zero uid, as name/category.
        // Example: a category discount of 90 gives the category name, "/90" and the dst_str text,
        // while 100 gives the category name alone. Without a category, the null_str text takes the
        // category's place, again followed by the customer's own discount when it is not 100.
        if (sdkCustomer != null && sdkCustomer.getUid() != 0) {
            String customerCategoryStr = "";
            SdkCustomerCategory sdkCustomerCategory = sdkCustomer.getSdkCustomerCategory();
            if (sdkCustomerCategory != null && sdkCustomerCategory.getUid() != 0) {
                BigDecimal customerCategoryDiscount = sdkCustomerCategory.getDiscount();

                if (customerCategoryDiscount != null && customerCategoryDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    customerCategoryStr = sdkCustomerCategory.getName() + "/" + DecimalUtil.toStringOrZero(customerCategoryDiscount) + context.getString(StringResources.dst_str);
                } else {
                    customerCategoryStr = sdkCustomerCategory.getName();
                }
            } else {
                BigDecimal customerDiscount = sdkCustomer.getDiscount();
                if (customerDiscount.compareTo(DecimalUtil.HUNDRED) != 0) {
                    customerCategoryStr = context.getString(StringResources.null_str) + "/" + DecimalUtil.toStringOrZero(customerDiscount) + context.getString(StringResources.dst_str);
                } else {
                    customerCategoryStr = context.getString(StringResources.null_str);
                }
            }

            String customerInfo = sdkCustomer.getName() + "/" + customerCategoryStr;
            kitchenOrder.setCustomerInfo(customerInfo);
        }

        String numberName = "";
        List<SdkRestaurantTable> sdkRestaurantTables = ticket.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            // Sorting a copy leaves the ticket's own table list order unchanged.
            sdkRestaurantTables = new ArrayList<>(sdkRestaurantTables);
            Collections.sort(sdkRestaurantTables);
            StringBuilder restaurantTablesBuilder = new StringBuilder(32);
            String prevAreaName = "";
            // The area name is written once for each run of tables in the same area. Example:
            // sorted tables A1 and A2 in area Hall and B1 in area Room build
            // "Hall-A1,A2,Room-B1,", and dropping the last comma gives "Hall-A1,A2,Room-B1".
            for (int i = 0; i < sdkRestaurantTables.size(); i++) {
                SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(i);
                String restaurantAreaName = sdkRestaurantTable.getRestaurantAreaName();
                // A table without an area name is looked up in RestaurantAreaDao by its area uid.
                // When no area is found the name is empty, and the entry may start with a bare
                // dash.
                if (restaurantAreaName == null || restaurantAreaName.equals("")) {
                    long restaurantAreaUid = sdkRestaurantTable.getRestaurantAreaUid();
                    List<SdkRestaurantArea> sdkRestaurantAreas = RestaurantAreaDao.getInstance().query("uid=?", new String[]{restaurantAreaUid + ""});
                    if (sdkRestaurantAreas != null && sdkRestaurantAreas.size() > 0) {
                        restaurantAreaName = sdkRestaurantAreas.get(0).getName();
                    } else {
                        restaurantAreaName = "";
                    }
                }

                if (i == 0 || !prevAreaName.equals(restaurantAreaName)) {
                    restaurantTablesBuilder.append(restaurantAreaName).append("-");
                } else {
                    restaurantAreaName = prevAreaName;
                }

                restaurantTablesBuilder.append(sdkRestaurantTable.getName() + ",");
                prevAreaName = restaurantAreaName;
            }

            if (restaurantTablesBuilder.length() > 0) {
                restaurantTablesBuilder.deleteCharAt(restaurantTablesBuilder.length() - 1);
            }

            DebugLog.logDebug("SBSBSBSBSSB:" + restaurantTablesBuilder);
            numberName = restaurantTablesBuilder.toString();
        } else {
            // 无桌台时使用 markNO；为空或 "0" 时回退为流水号或默认编号。
            numberName = ticket.getMarkNO();
            if (numberName == null || numberName.equals("") || numberName.equals("0")) {
                if (GlobalState.useDefaultMarkno) {
                    numberName = InputFilters.lastChars(sdkTicket.getSn(), 4);
                } else {
                    numberName = AppConfig.defaultNumberName;
                }
            }
        }

        kitchenOrder.setNumberName(numberName);
        BackgroundTaskExecutor.getInstance().addIndexedJob(kitchenOrder, kitchenIndex);

        DebugLog.logDebug("kitchenOrder index = " + kitchenIndex);
        DebugLog.logDebug("kitchenOrder = " + kitchenOrder.toPrintStrings());
    }

    /**
     * 打印台位换台小票。
     */
    private static void printTableExchange(SdkRestaurantTable oldSdkRestaurantTable, SdkRestaurantTable newSdkRestaurantTable) {
        // Queues table-change slips for the printers that handle any product now on the new table.
        // Products are gathered through tableUidMap under the new table's uid, so the map entry
        // must already be moved when this runs. Without GlobalState.isDemo, kitchens 1 to 3 are
        // chosen by the same product attributes as in sendReceiptToPrinters, and index 0 gets a
        // slip whenever any kitchen does. With it, every distinct printer uid from the products'
        // categories gets one slip.
        List<Product> plist = new ArrayList<>(16);

        long tableId = newSdkRestaurantTable.getUid();
        List<Long> sameIds = GlobalState.tableUidMap.get(tableId);
        for (Long sameId : sameIds) {
            List<HangReceipt> tmpHangReceipts = GlobalState.sameIdMap.get(sameId);
            for (HangReceipt hr : tmpHangReceipts) {
                plist.addAll(hr.getProducts());
            }
        }

        boolean haveKitchen1Printer = false;
        boolean haveKitchen2Printer = false;
        boolean haveKitchen3Printer = false;

        if (!GlobalState.isDemo) {
            // Each flag is checked only until it is found, but the loop still visits every
            // product.
            for (Product plu : plist) {
                if (!haveKitchen1Printer) {
                    String attribute2 = plu.getSdkProduct().getAttribute2();
                    if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                        haveKitchen1Printer = true;
                        DebugLog.logDebug("kitchen1HaveToPrint");
                    }
                }

                if (!haveKitchen2Printer) {
                    String attribute3 = plu.getSdkProduct().getAttribute3();
                    if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                        haveKitchen2Printer = true;
                        DebugLog.logDebug("kitchen2HaveToPrint");
                    }
                }

                if (!haveKitchen3Printer) {
                    String attribute4 = plu.getSdkProduct().getAttribute4();
                    if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                        haveKitchen3Printer = true;
                        DebugLog.logDebug("kitchen3HaveToPrint");
                    }
                }
            }

            if (haveKitchen1Printer) {
                BackgroundTaskExecutor.getInstance().addIndexedJob(new TableChangeReceipt(oldSdkRestaurantTable, newSdkRestaurantTable, 1), 1);
            }

            if (haveKitchen2Printer) {
                BackgroundTaskExecutor.getInstance().addIndexedJob(new TableChangeReceipt(oldSdkRestaurantTable, newSdkRestaurantTable, 2), 2);
            }

            if (haveKitchen3Printer) {
                BackgroundTaskExecutor.getInstance().addIndexedJob(new TableChangeReceipt(oldSdkRestaurantTable, newSdkRestaurantTable, 3), 3);
            }

            if (haveKitchen1Printer || haveKitchen2Printer || haveKitchen3Printer) {
                BackgroundTaskExecutor.getInstance().addIndexedJob(new TableChangeReceipt(oldSdkRestaurantTable, newSdkRestaurantTable, 0), 0);
            }
        } else {
            CateDao cateDao = CateDao.getInstance();
            List<Long> printerUids = new ArrayList<>(6);
            for (Product product : plist) {
                List<SyncCate> syncCates = cateDao.queryCates("productUid=?", new String[]{product.getSdkProduct().getUid() + ""});
                if (syncCates.size() > 0) {
                    for (SyncCate syncCate : syncCates) {
                        String cateUids = syncCate.getPrinterUids();
                        if (cateUids != null && !cateUids.equals("")) {
                            String[] split = cateUids.split(",");
                            for (String printerUidStr : split) {
                                Long printerUid_ = Long.parseLong(printerUidStr);
                                // contains keeps each printer uid once, so a printer listed by
                                // several products or categories gets a single slip.
                                if (!printerUids.contains(printerUid_)) {
                                    printerUids.add(printerUid_);
                                    DebugLog.logDebug("realPrinterUid = " + printerUid_);
                                }
                            }
                        }
                    }
                }
            }

            for (Long uid : printerUids) {
                BackgroundTaskExecutor.getInstance().addIndexedJob(new TableChangeReceipt(oldSdkRestaurantTable, newSdkRestaurantTable, uid), uid);
            }
        }
    }

    /**
     * 不指定桌台挂单。
     */
    public static void hangOrder(String markNO, CheckoutCart sellingData, int cnt) {
        // Passes no tables, so the order is held under its markNO alone.
        hangOrderByMode(markNO, sellingData, cnt, null);
    }

    /**
     * 在本机用购物车内容新建挂单并打印。
     */
    public static void hangOrderLocally(String markNO, CheckoutCart sellingData, int cnt, List<SdkRestaurantTable> sdkRestaurantTables) {
        // Holds the cart on this device. Every cart Product gets a fresh hang item uid in place.
        // The new receipt gets a fresh uid and sameId, the given count and tables, and the
        // logged-in cashier. addReceiptToCache then updates the store, maps and tables, and the
        // receipt is printed as local.
        List<Product> resultPlus = sellingData.resultPlus;
        SdkCustomer loginMember = sellingData.loginMember;

        List<Product> plist = new ArrayList<>();
        for (Product plu : resultPlus) {
            // 为每个挂单项生成唯一 ID。
            plu.setHangItemUid(DecimalUtil.generateTimestampId());
            plist.add(plu);
        }

        String datetime = TimeUtil.getDateTimeStr();
        HangReceipt hangReceipt = new HangReceipt(
                DecimalUtil.generateTimestampId(), datetime, markNO, plist, loginMember, sdkRestaurantTables
        );
        hangReceipt.setAmount(sellingData.amount);
        hangReceipt.setCnt(cnt);
        hangReceipt.setSameId(DecimalUtil.generateTimestampId());
        hangReceipt.setSdkRestaurantTables(sdkRestaurantTables);
        hangReceipt.setFlag(0);
        hangReceipt.setServingTime(TimeUtil.getDateTimeStr());
        hangReceipt.setCashierUid(GlobalState.cashierData.getLoginCashier().getUid());

        // 更新缓存与台位/汇总数据。
        addReceiptToCache(hangReceipt);

        sendReceiptToPrinters(hangReceipt, false, false);
    }

    /**
     * 换台：迁移挂单占用关系并刷新台位状态。
     */
    public static int exchangeTables(SdkRestaurantTable oldSdkRestaurantTable, SdkRestaurantTable newSdkRestaurantTable) {
        // Moves a single-group table's hold to an empty table. Returns 1 when the source is empty,
        // 2 when it is combined, 3 when it is split, 4 when the target is not empty, and 0 after
        // moving. Only a SHOW_STATE_SINGLE source onto a SHOW_STATE_NONE target gets past the
        // checks.
        DebugLog.logDebug("DDDDDD exchangeTables");
        if (oldSdkRestaurantTable.getShowState() == SdkRestaurantTable.SHOW_STATE_NONE) {
            //源桌台为空桌
            return 1;
        } else if (oldSdkRestaurantTable.getShowState() == SdkRestaurantTable.SHOW_STATE_COMBINE) {
            //源桌台合台桌
            return 2;
        } else if (oldSdkRestaurantTable.getShowState() == SdkRestaurantTable.SHOW_STATE_SPLIT) {
            //源桌台拆台桌
            return 3;
        }

        if (newSdkRestaurantTable.getShowState() != SdkRestaurantTable.SHOW_STATE_NONE) {
            //目的桌台非空桌
            return 4;
        }

        long oldTableId = oldSdkRestaurantTable.getUid();
        // One list holding the new table is shared by every receipt moved below, and it is written
        // to the store for each of them.
        List<SdkRestaurantTable> sdkRestaurantTables = new ArrayList<SdkRestaurantTable>();
        sdkRestaurantTables.add(newSdkRestaurantTable);

        List<Long> sameIds = GlobalState.tableUidMap.get(oldTableId);
        for (Long sameId : sameIds) {
            List<HangReceipt> tmpHangReceipts = GlobalState.sameIdMap.get(sameId);
            for (HangReceipt hangReceipt : tmpHangReceipts) {
                hangReceipt.setSdkRestaurantTables(sdkRestaurantTables);
                receiptDao.updateHangReceiptTables(hangReceipt);
            }
        }

        // The sameIds list is re-keyed from the old table uid to the new one, with its group order
        // unchanged.
        GlobalState.tableUidMap.remove(oldTableId);
        GlobalState.tableUidMap.put(newSdkRestaurantTable.getUid(), sameIds);

        // The new table takes the old one's amount, count and time before the old table's values
        // are cleared. Swapping the two blocks would copy the cleared values.
        newSdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_SINGLE);
        newSdkRestaurantTable.setAmount(oldSdkRestaurantTable.getAmount());
        newSdkRestaurantTable.setCnt(oldSdkRestaurantTable.getCnt());
        newSdkRestaurantTable.setDatetime(oldSdkRestaurantTable.getDatetime());

        oldSdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_NONE);
        oldSdkRestaurantTable.setAmount(BigDecimal.ZERO);
        oldSdkRestaurantTable.setCnt(0);
        oldSdkRestaurantTable.setDatetime("");

        // Printing runs last because it reads the groups through tableUidMap under the new table's
        // uid.
        printTableExchange(oldSdkRestaurantTable, newSdkRestaurantTable);

        DebugLog.logDebug("DDDDDD exchangeTables success");
        return 0;
    }

    /**
     * Turns receipts into socket orders for a response, the reverse of toLocalReceipt. Each line
     * keeps its hang item uid, flag and serving time, and each order keeps the receipt's uid,
     * count, sameId and cashier. The area is looked up by the first table's area uid and sent as a
     * name and uid copy, with uid 0 when nothing matches. When there is more than one order, they
     * are sorted with HangOrderComparator for the version type.
     */
    private static List<SocketHangOrder> toSocketHangOrders(List<HangReceipt> hangReceipts, int versionType) {
        List<SocketHangOrder> socketHangOrders = new ArrayList<>();

        for (HangReceipt hangReceipt : hangReceipts) {
            SdkCustomer loginMember = hangReceipt.getSdkCustomer();
            BigDecimal customerDiscount = DecimalUtil.HUNDRED;
            if (loginMember != null) {
                SdkCustomerCategory sdkCustomerCategory = loginMember.getSdkCustomerCategory();
                if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                    customerDiscount = loginMember.getDiscount();
                } else {
                    customerDiscount = sdkCustomerCategory.getDiscount();
                }
            }

            List<SocketHangOrderItem> socketHangOrderItems = new ArrayList<>();
            // The receipt's uid fills both the per-item slot and the order slot that the cart
            // senders fill with fresh ids, so the order and its lines keep the receipt's identity.
            long timestamp = hangReceipt.getUid();
            List<Product> plist = hangReceipt.getProducts();

            BigDecimal amount = BigDecimal.ZERO;
            String now = TimeUtil.getDateTimeStr();
            for (Product plu : plist) {
                SdkProduct sdkProduct = plu.getSdkProduct();
                DebugLog.logDebug("999000 dst = " + plu.getManualDiscount());

                List<SdkProductAttribute4Hang> socketProductTags = new ArrayList<>();
                if (plu.getTags() != null && plu.getTags().size() > 0) {
                    for (SdkProductAttribute sdkProductAttribute : plu.getTags()) {
                        socketProductTags.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                    }
                }

                List<Long> guideUids = new ArrayList<>();
                guideUids.add(plu.getSdkGuider() != null ? plu.getSdkGuider().getUid() : 0);

                SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(
                        plu.getManualDiacountType() == Product.MANUALDIACOUNTTYPE_DIS ? plu.getManualDiscount() : plu.getManualDiscount().negate(),
                        customerDiscount, plu.getAmount(), null, timestamp, sdkProduct.getBuyPrice(),
                        sdkProduct.getIsCustomerDiscount(), sdkProduct.getCustomerPrice(), sdkProduct.getName(),
                        sdkProduct.getSellPrice(), sdkProduct.getUid(), plu.getPromotionUid(), plu.getQty(),
                        DecimalUtil.generateTimestampId(), plu.getRemarks(), socketProductTags, 0, now, guideUids);
                socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
                // Unlike the senders for new carts, existing lines send their flag, serving time
                // and hang item uid, which toLocalReceipt copies back onto the Products.
                socketHangOrderItem.setFlag(plu.getFlag());
                socketHangOrderItem.setServingtime(plu.getServingtime());
                socketHangOrderItem.setUid(plu.getHangItemUid());
                socketHangOrderItems.add(socketHangOrderItem);
            }

            amount.add(hangReceipt.getAmount());

            SocketHangOrder socketHangOrder = new SocketHangOrder(
                    hangReceipt.getCashierUid(),
                    hangReceipt.getDatetime(),
                    null,
                    null,
                    socketHangOrderItems,
                    0,
                    null,
                    null,
                    hangReceipt.getAmount(),
                    null,
                    0,
                    Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                    0,
                    0,
                    0,
                    hangReceipt.getMarkNO(),
                    timestamp,
                    loginMember,
                    hangReceipt.getSdkRestaurantTables(),
                    hangReceipt.getCnt(),
                    hangReceipt.getSameId(),
                    0,
                    now
            );

            List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
                socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
            } else {
                SdkRestaurantArea targetRestaurantArea = new SdkRestaurantArea(0L);
                for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                    if (sra.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                        targetRestaurantArea = sra;
                        break;
                    }
                }

                SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(0L);
                if (targetRestaurantArea.getUid() != 0) {
                    sdkRestaurantArea.setName(targetRestaurantArea.getName());
                    sdkRestaurantArea.setUid(targetRestaurantArea.getUid());
                }

                socketHangOrder.setSdkRestaurantArea(sdkRestaurantArea);
            }

            socketHangOrders.add(socketHangOrder);
        }

        if (socketHangOrders.size() > 1) {
            Collections.sort(socketHangOrders, new HangOrderComparator(versionType));
        }

        return socketHangOrders;
    }

    /**
     * Converts each group with toSocketHangOrders in VERSIONTYPE_TABLE order. The map must not be
     * null, since its keySet is read directly.
     */
    private static Map<Long, List<SocketHangOrder>> toSocketSameIdMap(Map<Long, List<HangReceipt>> hashMap) {
        Map<Long, List<SocketHangOrder>> socketSameIdMap = new HashMap<>();
        Set<Long> sameIds = hashMap.keySet();
        for (Long sameId : sameIds) {
            List<HangReceipt> hangReceipts = hashMap.get(sameId);
            List<SocketHangOrder> socketHangOrders = toSocketHangOrders(hangReceipts, HangJob.VERSIONTYPE_TABLE);

            socketSameIdMap.put(sameId, socketHangOrders);
        }

        return socketSameIdMap;
    }

    /**
     * 向 Host 发送合台挂单任务。
     */
    public static void combineTables(CheckoutCart sellingData, int count, List<SdkRestaurantTable> sdkRestaurantTables) {
        // The same as splitTables, but with the combine action.
        HangTicket hangTicket = buildHangTicket(HangJob.HANGACTION_COMBINE, "0", sellingData, count, sdkRestaurantTables);
        HangClient.enqueue(hangTicket);
    }

    /**
     * 将购物车内容作为已有挂单的加菜发送到 Host 端。
     */
    public static void sendAddOnOrder(HangReceipt hangReceipt, CheckoutCart sellingData) {
        // Sends the cart as an addition to an existing order: a HangTicket of type 2 with no
        // action, carrying the target's markNO, tables and sameId, count 0, and the cart's member
        // and amount. Lines are encoded as in buildHangTicket, and the order's area follows the
        // same lookup by the first table's area uid.
        DebugLog.logDebug("XXXXXXXX hang host order");
        List<SocketHangOrderItem> socketHangOrderItems = new ArrayList<>();

        long timestamp = DecimalUtil.generateTimestampId();
        BigDecimal customerDiscount = DecimalUtil.HUNDRED;
        String now = TimeUtil.getDateTimeStr();
        if (sellingData.loginMember != null) {
            SdkCustomerCategory sdkCustomerCategory = sellingData.loginMember.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = sellingData.loginMember.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }

        for (Product plu : sellingData.resultPlus) {
            SdkProduct sdkProduct = plu.getSdkProduct();
            DebugLog.logDebug("999111 dst = " + plu.getManualDiscount());
            List<SdkProductAttribute4Hang> socketProductTags = new ArrayList<>();
            if (plu.getTags() != null && plu.getTags().size() > 0) {
                for (SdkProductAttribute sdkProductAttribute : plu.getTags()) {
                    socketProductTags.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            List<Long> guideUids = new ArrayList<>();
            guideUids.add(plu.getSdkGuider() != null ? plu.getSdkGuider().getUid() : 0);
            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(
                    plu.getManualDiacountType() == Product.MANUALDIACOUNTTYPE_DIS ? plu.getManualDiscount() : plu.getManualDiscount().negate(),
                    customerDiscount, plu.getAmount(), null, timestamp, sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(), sdkProduct.getCustomerPrice(), sdkProduct.getName(),
                    sdkProduct.getSellPrice(), sdkProduct.getUid(), plu.getPromotionUid(), plu.getQty(),
                    DecimalUtil.generateTimestampId(), plu.getRemarks(), socketProductTags, 0, now, guideUids);
            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            socketHangOrderItems.add(socketHangOrderItem);
        }

        String markNO = hangReceipt.getMarkNO();
        SocketHangOrder socketHangOrder = new SocketHangOrder(
                GlobalState.cashierData.getLoginCashier().getUid(),
                TimeUtil.getDateTimeStr(),
                null,
                null,
                socketHangOrderItems,
                0,
                null,
                null,
                sellingData.amount,
                null,
                0,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                markNO,
                timestamp,
                sellingData.loginMember,
                hangReceipt.getSdkRestaurantTables(),
                0,
                hangReceipt.getSameId(),
                0,
                now);

        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea targetRestaurantArea = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                if (sra.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    targetRestaurantArea = sra;
                    break;
                }
            }

            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
            if (targetRestaurantArea.getUid() != 0) {
                restaurantArea.setName(targetRestaurantArea.getName());
                restaurantArea.setUid(targetRestaurantArea.getUid());
            }

            socketHangOrder.setSdkRestaurantArea(restaurantArea);
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(GlobalState.account.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(markNO);
        hangTicket.setSdkSocketOrder(socketHangOrder);

        HangClient.enqueue(hangTicket);
    }

    /**
     * 将收到的加菜挂单加入本地、刷新同单金额并打印。
     */
    public static void receiveAddOnOrder(SocketHangOrder socketHangOrder) {
        // Converts the order with its count forced to 0, then adds it to its sameId group through
        // addReceiptAndRefresh so that the whole group is repriced. It is then printed as coming
        // from another device. An order with unknown products is dropped.
        HangReceipt hangReceipt = toHangReceipt(socketHangOrder, true);
        if (hangReceipt == null) {
            return;
        }
        hangReceipt.setCnt(0);

        addReceiptAndRefresh(hangReceipt);

        sendReceiptToPrinters(hangReceipt, false, true);
    }

    /**
     * 根据当前连接模式选择挂单处理方式（本地/Host）。
     */
    public static void hangOrderByMode(String markNO, CheckoutCart sellingData, int cnt, List<SdkRestaurantTable> sdkRestaurantTables) {
        // functionMode 0 handles the order locally, and 1 or 3 sends it to the host. Any other
        // value does nothing.
        if (GlobalState.functionMode == 0) {
            hangOrderLocally(markNO, sellingData, cnt, sdkRestaurantTables);
        } else if (GlobalState.functionMode == 1 || GlobalState.functionMode == 3) {
            DebugLog.logDebug("XXXXXXXX hang host order");
            HangTicket hangTicket = buildHangTicket(HangJob.HANGACTION_SINGLE, markNO, sellingData, cnt, sdkRestaurantTables);
            HangClient.enqueue(hangTicket);
        }
    }

    /**
     * 按单号（及时间）删除缓存与数据库中的挂单。
     */
    public static void removeReceipts(List<HangReceipt> receipts, boolean singleMark) {
        // Removes receipts from the store and the flat list by markNO, compared ignoring case.
        // With singleMark, every receipt with that markNO goes; otherwise only the first receipt
        // whose markNO and datetime both match. sameIdMap, tableUidMap and the table objects are
        // not touched.
        for (HangReceipt deletedHangReceipt : receipts) {
            String markNO = deletedHangReceipt.getMarkNO();
            String datetime = deletedHangReceipt.getDatetime();
            List<HangReceipt> delHangReceipts = new ArrayList<>();
            for (HangReceipt hangReceipt : GlobalState.hangReceipts) {
                if (singleMark) {
                    if (hangReceipt.getMarkNO().equalsIgnoreCase(markNO)) {
                        delHangReceipts.add(hangReceipt);
                    }
                } else if (hangReceipt.getMarkNO().equalsIgnoreCase(markNO) && hangReceipt.getDatetime().equals(datetime)) {
                    delHangReceipts.add(hangReceipt);
                    break;
                }
            }

            if (delHangReceipts.size() > 0) {
                for (HangReceipt hr : delHangReceipts) {
                    receiptDao.deleteHangReceipt(hr);
                }

                GlobalState.hangReceipts.removeAll(delHangReceipts);
            }
        }
    }

    /**
     * 将网络挂单对象转换为本地挂单对象（含台位信息与日志输出）。
     */
    public static HangReceipt toLocalReceipt(SocketHangOrder socketHangOrder) {
        // Converts a socket order without repricing. Line amounts come from each item's net amount
        // and the receipt amount from the order's net amount, and each line keeps its flag,
        // serving time, hang item uid and order uid. Returns null as soon as one product uid is
        // missing from ProductDao. handleHangReceiptRespond and toLocalSameIdMap use it, so
        // received state keeps the sender's amounts.
        List<SocketHangOrderItem> socketHangOrderItems = socketHangOrder.getItems();
        List<Product> plist = new ArrayList<>();
        ProductDao productDao = ProductDao.getInstance();
        HangReceipt hangReceipt = null;
        for (SocketHangOrderItem socketHangOrderItem : socketHangOrderItems) {
            DebugLog.logDebug("77889XXXX socketHangOrderItem.n = " + socketHangOrderItem.getProductName());
            List<SdkProduct> sdkProducts = productDao.queryProducts("uid=?", new String[]{socketHangOrderItem.getProductUid() + ""});
            DebugLog.logDebug("sdkProducts.s = " + sdkProducts.size());
            if (sdkProducts.size() <= 0) {
                return hangReceipt;
            }

            SdkProduct sdkProduct = sdkProducts.get(0);

            BigDecimal sellPrice = socketHangOrderItem.getSpecifiedPrice();
            if (sellPrice != null) {
                sdkProduct.setSellPrice(sellPrice);
            }
            DebugLog.logDebug("sdkProduct.n = " + sdkProduct.getName());
            Product plu = new Product(sdkProduct, socketHangOrderItem.getQuantity());
            plu.setRemarks(socketHangOrderItem.getRemark());
            List<SdkProductAttribute> sdkProductAttributes = new ArrayList<>();
            List<SdkProductAttribute4Hang> existingRemarks = socketHangOrderItem.getExistingRemarks();
            if (existingRemarks != null && existingRemarks.size() > 0) {
                for (SdkProductAttribute4Hang socketProductTag : existingRemarks) {
                    SdkProductAttribute sdkProductAttribute = new SdkProductAttribute(socketProductTag);
                    sdkProductAttributes.add(sdkProductAttribute);
                }
            }
            plu.setTags(sdkProductAttributes);
            plu.setManualDiacountType(socketHangOrderItem.getDiscount().signum() >= 0 ? 0 : 1);
            plu.setManualDiscount(socketHangOrderItem.getDiscount().signum() >= 0 ? socketHangOrderItem.getDiscount() : socketHangOrderItem.getDiscount().negate());
            plu.setAmount(socketHangOrderItem.getNetAmount());

            plu.setFlag(socketHangOrderItem.getFlag());
            plu.setServingtime(socketHangOrderItem.getServingtime());

            plu.setHangItemUid(socketHangOrderItem.getUid());
            // The line's receipt uid comes from the item's order uid, which toSocketHangOrders
            // fills with the receipt's uid.
            plu.setHangReceiptUid(socketHangOrderItem.getOrderUid());
            plist.add(plu);
        }

        List<SdkRestaurantTable> sdkRestaurantTables = socketHangOrder.getSdkRestaurantTables();
        SdkRestaurantArea restaurantArea = socketHangOrder.getSdkRestaurantArea();
        if (restaurantArea != null && sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable table : sdkRestaurantTables) {
                table.setRestaurantAreaName(restaurantArea.getName());
                table.setRestaurantAreaUid(restaurantArea.getUid());
            }
        }

        DebugLog.logDebug("YYYYYY socketHangOrder.getMarkNO() = " + socketHangOrder.getMarkNO());
        hangReceipt = new HangReceipt(socketHangOrder.getUid(), socketHangOrder.getDatetime(), socketHangOrder.getMarkNO(), plist, socketHangOrder.getSdkCustomer(), sdkRestaurantTables);

        SdkRestaurantArea sdkRestaurantArea = socketHangOrder.getSdkRestaurantArea();
        List<SdkRestaurantTable> sdkRestaurantTables1 = socketHangOrder.getSdkRestaurantTables();
        if (sdkRestaurantArea != null && sdkRestaurantTables1 != null && sdkRestaurantTables1.size() > 0) {
            for (SdkRestaurantTable table : sdkRestaurantTables1) {
                table.setRestaurantAreaUid(sdkRestaurantArea.getUid());
            }
        }

        hangReceipt.setSdkRestaurantTables(sdkRestaurantTables1);
        // The count is the order's own, unlike the forced 0 used for added batches.
        hangReceipt.setCnt(socketHangOrder.getCount());
        hangReceipt.setAmount(socketHangOrder.getNetAmount());
        hangReceipt.setSameId(socketHangOrder.getSameId());

        hangReceipt.setFlag(socketHangOrder.getFlag());
        hangReceipt.setServingTime(socketHangOrder.getServingTime());
        hangReceipt.setCashierUid(socketHangOrder.getCashierUid());

        return hangReceipt;
    }

    /**
     * 将当前购物车按指定桌台挂起。
     */
    public static void hangTables(CheckoutCart sellingData, int cnt, List<SdkRestaurantTable> sdkRestaurantTables) {
        // Table orders are held under markNO "0" and are told apart by their tables.
        hangOrderByMode("0", sellingData, cnt, sdkRestaurantTables);
    }

    /**
     * 将当前购物车发送到 Host 端挂单。
     */
    public static void hangCurrentCart(int cnt) {
        // Sends the whole session cart to be held. The cart's lines, member, amount and tables,
        // the session's pending markNO and the given count go into a HangTicket of type 2 with no
        // action. The sameId slot is 0 here, where buildHangTicket sends a fresh id.
        DebugLog.logDebug("XXXXXXXX hang host order");

        SaleCart saleCart = AppState.posSession;
        CheckoutCart sellingData = saleCart.sellingData;
        // markNO is the session's pendingMarkNo.
        String markNO = saleCart.pendingMarkNo;

        List<Product> resultPlus = sellingData.resultPlus;
        SdkCustomer loginMember = sellingData.loginMember;
        List<SdkRestaurantTable> sdkRestaurantTables = sellingData.sdkRestaurantTables;

        List<SocketHangOrderItem> socketHangOrderItems = new ArrayList<>();
        long timestamp = DecimalUtil.generateTimestampId();
        BigDecimal customerDiscount = DecimalUtil.HUNDRED;
        String now = TimeUtil.getDateTimeStr();
        if (loginMember != null) {
            SdkCustomerCategory sdkCustomerCategory = loginMember.getSdkCustomerCategory();
            if (sdkCustomerCategory == null || sdkCustomerCategory.getUid() == 0) {
                customerDiscount = loginMember.getDiscount();
            } else {
                customerDiscount = sdkCustomerCategory.getDiscount();
            }
        }

        for (Product plu : resultPlus) {
            SdkProduct sdkProduct = plu.getSdkProduct();
            DebugLog.logDebug("999111 dst = " + plu.getManualDiscount());
            List<SdkProductAttribute4Hang> socketProductTags = new ArrayList<>();
            if (plu.getTags() != null && plu.getTags().size() > 0) {
                for (SdkProductAttribute sdkProductAttribute : plu.getTags()) {
                    socketProductTags.add(new SdkProductAttribute4Hang(sdkProductAttribute));
                }
            }

            List<Long> guideUids = new ArrayList<>();
            guideUids.add(plu.getSdkGuider() != null ? plu.getSdkGuider().getUid() : 0);
            SocketHangOrderItem socketHangOrderItem = new SocketHangOrderItem(
                    plu.getManualDiacountType() == Product.MANUALDIACOUNTTYPE_DIS ? plu.getManualDiscount() : plu.getManualDiscount().negate(),
                    customerDiscount, plu.getAmount(), null, timestamp, sdkProduct.getBuyPrice(),
                    sdkProduct.getIsCustomerDiscount(), sdkProduct.getCustomerPrice(), sdkProduct.getName(),
                    sdkProduct.getSellPrice(), sdkProduct.getUid(), plu.getPromotionUid(), plu.getQty(),
                    DecimalUtil.generateTimestampId(), plu.getRemarks(), socketProductTags, 0, now, guideUids);
            socketHangOrderItem.setSpecifiedPrice(sdkProduct.getSellPrice());
            socketHangOrderItems.add(socketHangOrderItem);
        }

        SocketHangOrder socketHangOrder = new SocketHangOrder(
                GlobalState.cashierData.getLoginCashier().getUid(),
                TimeUtil.getDateTimeStr(),
                null,
                null,
                socketHangOrderItems,
                0,
                null,
                null,
                sellingData.amount,
                null,
                0,
                Ticket.PayMothor.PAYTYPE_CASH.getMethorName(),
                0,
                0,
                0,
                markNO,
                DecimalUtil.generateTimestampId(),
                loginMember,
                sdkRestaurantTables,
                cnt,
                0,
                0,
                now
        );

        if (sdkRestaurantTables == null || sdkRestaurantTables.size() == 0) {
            socketHangOrder.setSdkRestaurantArea(new SdkRestaurantArea(0L));
        } else {
            SdkRestaurantArea targetRestaurantArea = new SdkRestaurantArea(0L);
            for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                if (sra.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                    targetRestaurantArea = sra;
                    break;
                }
            }

            SdkRestaurantArea restaurantArea = new SdkRestaurantArea(0L);
            if (targetRestaurantArea.getUid() != 0) {
                restaurantArea.setName(targetRestaurantArea.getName());
                restaurantArea.setUid(targetRestaurantArea.getUid());
            }

            socketHangOrder.setSdkRestaurantArea(restaurantArea);
        }

        HangTicket hangTicket = new HangTicket();
        hangTicket.setAccount(GlobalState.account.getAccount());
        hangTicket.setType(2);
        hangTicket.setMarkNO(markNO);
        hangTicket.setSdkSocketOrder(socketHangOrder);

        HangClient.enqueue(hangTicket);
    }

    /**
     * 构建返回给客户端的挂单/台位数据包。
     */
    public static SocketHangReceiptRespond buildHangReceiptRespond(int versionType) {
        // Builds the response that handleHangReceiptRespond reads: a success status of type 1
        // carrying either the flat receipt list, for VERSIONTYPE_PAIHAO, or the sameId groups with
        // tableUidMap for any other version. Each branch sets the other part to null.
        SocketHangReceiptRespond socketHangReceiptRespond = new SocketHangReceiptRespond();
        socketHangReceiptRespond.setAccount(GlobalState.account.getAccount());
        socketHangReceiptRespond.setStatus("success");
        socketHangReceiptRespond.setType(1);
        socketHangReceiptRespond.setMessage("success");
        socketHangReceiptRespond.setVersionType(versionType);
        if (versionType == HangJob.VERSIONTYPE_PAIHAO) {
            socketHangReceiptRespond.setSocketHangOrders(toSocketHangOrders(GlobalState.hangReceipts, HangJob.VERSIONTYPE_PAIHAO));
            socketHangReceiptRespond.setSameIdMap(null);
            socketHangReceiptRespond.setTableUidMap(null);
        } else {
            DebugLog.logDebug("ManagerComm.tableUidMap = " + GlobalState.tableUidMap);
            socketHangReceiptRespond.setSocketHangOrders(null);
            socketHangReceiptRespond.setSameIdMap(toSocketSameIdMap(GlobalState.sameIdMap));
            socketHangReceiptRespond.setTableUidMap(GlobalState.tableUidMap);
        }

        return socketHangReceiptRespond;
    }

    /**
     * 根据台位查询对应的本地挂单列表。
     */
    public static List<HangReceipt> getReceiptsByTable(SdkRestaurantTable sdkRestaurantTable) {
        // Returns the receipts of every sameId group on the table, group by group, in the table's
        // sameIds order. It returns null rather than an empty list when there are no areas or the
        // table has no groups. A sameId without a group is skipped.
        List<HangReceipt> hangReceipts = null;
        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() != 0) {
            List<Long> sameIds = GlobalState.tableUidMap.get(sdkRestaurantTable.getUid());
            if (sameIds != null && sameIds.size() > 0) {
                hangReceipts = new ArrayList<>();
                for (Long sameId : sameIds) {
                    DebugLog.logDebug("XXXXX sameId = " + sameId);
                    List<HangReceipt> tmpHangReceipts = GlobalState.sameIdMap.get(sameId);
                    if (tmpHangReceipts != null) {
                        hangReceipts.addAll(tmpHangReceipts);
                    }
                }

                DebugLog.logDebug("hangReceipts = " + hangReceipts);
            }
        }

        return hangReceipts;
    }

    /**
     * 将单张挂单写入数据库、内存与台位缓存。
     */
    private static void addReceiptToCache(HangReceipt hangReceipt) {
        // Stores a receipt as a new group. The store row is written first. With areas, sameIdMap
        // gets a one-element list under the sameId, replacing any list already there, and
        // tableUidMap records the sameId. Table display is then updated according to the number of
        // tables, and last the receipt joins GlobalState.hangReceipts.
        receiptDao.insertHangReceipt(hangReceipt);

        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        int cnt = hangReceipt.getCnt();
        String datetime = hangReceipt.getDatetime();
        long sameId = hangReceipt.getSameId();
        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            List<HangReceipt> tmpHangReceipts = new ArrayList<>();
            tmpHangReceipts.add(hangReceipt);
            GlobalState.sameIdMap.put(sameId, tmpHangReceipts);

            if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
                SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);

                // The first table decides the tableUidMap change. With no entry, one new list is
                // stored under every table of the receipt, so combined tables share it. With an
                // entry, the sameId is appended to that list only, which is how a single table
                // becomes split.
                List<Long> sameIds = GlobalState.tableUidMap.get(sdkRestaurantTable.getUid());
                if (sameIds == null) {
                    sameIds = new ArrayList<>();
                    sameIds.add(sameId);
                    for (SdkRestaurantTable srt : sdkRestaurantTables) {
                        GlobalState.tableUidMap.put(srt.getUid(), sameIds);
                    }
                } else {
                    sameIds.add(sameId);
                }

                SdkRestaurantArea targetRestaurantArea = null;
                for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                    if (sra.getUid() == sdkRestaurantTable.getRestaurantAreaUid()) {
                        targetRestaurantArea = sra;
                        break;
                    }
                }

                // Returning here also skips adding the receipt to GlobalState.hangReceipts,
                // although the store row and sameIdMap are already written.
                if (targetRestaurantArea == null) {
                    return;
                }

                List<SdkRestaurantTable> targetSdkRestaurantTables = targetRestaurantArea.getSdkRestaurantTables();
                // A single table goes from NONE to SINGLE, from SINGLE to SPLIT, and stays SPLIT,
                // adding count and amount when it is already occupied. Example: a single table
                // with count 4 and amount 100 that receives count 2 and amount 50 becomes split,
                // with 6 and 150.
                if (sdkRestaurantTables.size() == 1) {
                    for (SdkRestaurantTable srt : targetSdkRestaurantTables) {
                        if (srt.getUid() == sdkRestaurantTable.getUid()) {
                            if (srt.getShowState() == SdkRestaurantTable.SHOW_STATE_NONE) {
                                srt.setShowState(SdkRestaurantTable.SHOW_STATE_SINGLE);
                                srt.setCnt(cnt);
                                srt.setAmount(hangReceipt.getAmount());
                                srt.setDatetime(datetime);
                                srt.setSameId(DecimalUtil.generateTimestampId());
                            } else if (srt.getShowState() == SdkRestaurantTable.SHOW_STATE_SINGLE) {
                                srt.setShowState(SdkRestaurantTable.SHOW_STATE_SPLIT);
                                srt.setCnt(srt.getCnt() + cnt);
                                srt.setAmount(hangReceipt.getAmount().add(srt.getAmount()));
                                srt.setDatetime(datetime);
                                srt.setSameId(DecimalUtil.generateTimestampId());
                            } else if (srt.getShowState() == SdkRestaurantTable.SHOW_STATE_SPLIT) {
                                srt.setCnt(srt.getCnt() + cnt);
                                srt.setAmount(hangReceipt.getAmount().add(srt.getAmount()));
                                srt.setDatetime(datetime);
                                srt.setSameId(DecimalUtil.generateTimestampId());
                            }
                            break;
                        }
                    }
                } else {
                    // With several tables, all of them become COMBINE. Count is added, amount is
                    // set to this receipt's amount, the first table is the host, and every other
                    // table shows the host's name as combineMsg.
                    for (SdkRestaurantTable srt : sdkRestaurantTables) {
                        for (SdkRestaurantTable srt_ : targetSdkRestaurantTables) {
                            if (srt_.getUid() == srt.getUid()) {
                                srt_.setShowState(SdkRestaurantTable.SHOW_STATE_COMBINE);
                                srt_.setCnt(srt_.getCnt() + cnt);
                                srt_.setAmount(hangReceipt.getAmount());
                                srt_.setDatetime(datetime);
                                boolean isHost = sdkRestaurantTable.getUid() == srt_.getUid();
                                srt_.setIsHost(isHost);
                                String combineMsg = isHost ? "" : sdkRestaurantTable.getName();
                                srt_.setCombineMsg(combineMsg);
                                break;
                            }
                        }
                    }
                }
            }
        }

        GlobalState.hangReceipts.add(hangReceipt);
    }

    /**
     * 将挂单加入并刷新同号汇总与台位统计。
     */
    private static void addReceiptAndRefresh(HangReceipt hangReceipt) {
        // Adds a receipt to an existing group and reprices the group as one order. With areas, the
        // receipt joins the sameId list and all the group's products run through
        // DiscountCalculator with the first customer found. The priced lines are split back per
        // receipt by their hang receipt uid, and each receipt's products and amount are rewritten
        // in the store. Every table of the new receipt then shows the group total, and the receipt
        // joins GlobalState.hangReceipts at the end.
        SdkCustomer loginMember = hangReceipt.getSdkCustomer();

        receiptDao.insertHangReceipt(hangReceipt);
        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
            List<HangReceipt> tmpHangReceipts = GlobalState.sameIdMap.get(hangReceipt.getSameId());
            if (tmpHangReceipts == null) {
                tmpHangReceipts = new ArrayList<>();
                tmpHangReceipts.add(hangReceipt);
                GlobalState.sameIdMap.put(hangReceipt.getSameId(), tmpHangReceipts);
            } else {
                tmpHangReceipts.add(hangReceipt);
            }

            List<Product> plist = new LinkedList<>();
            for (HangReceipt hr : tmpHangReceipts) {
                List<Product> products = hr.getProducts();
                for (Product product : products) {
                    // Tagging each product with its receipt's uid lets the priced lines be sorted
                    // back to their receipts below.
                    product.setHangReceiptUid(hr.getUid());
                }

                plist.addAll(products);

                // The new receipt's customer is preferred; otherwise the first receipt in the
                // group that has one supplies it.
                if (loginMember == null && hr.getSdkCustomer() != null) {
                    loginMember = hr.getSdkCustomer();
                }
            }

            DiscountResult discountResult = DiscountCalculator.getInstance().calculate(plist, loginMember, false);
            CheckoutSummary summary = buildPromotionResult(discountResult, plist);
            DebugLog.logDebug("refreshPromotionResults amount = " + summary.getAmount());

            for (HangReceipt hr : tmpHangReceipts) {
                long hangReceiptUid = hr.getUid();
                List<Product> hangProducts = new ArrayList<>(10);
                BigDecimal amount = BigDecimal.ZERO;
                // A priced line goes to the receipt whose uid it carries. Example: receipts 1 and
                // 2 priced to lines of 10 and 5 for receipt 1 and 8 for receipt 2 give amounts 15
                // and 8.
                for (Product product : summary.products) {
                    if (product.getHangReceiptUid() != hangReceiptUid) {
                        continue;
                    }

                    hangProducts.add(product);
                    amount = amount.add(product.getAmount());
                }

                hr.setProducts(hangProducts);
                hr.setAmount(amount);
                receiptDao.updateHangReceipt(hr);
                HangOrderItemDao.getInstance().updateItems(hr);
            }

            GlobalState.sameIdMap.put(hangReceipt.getSameId(), tmpHangReceipts);
            List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
            SdkRestaurantTable sdkRestaurantTable = sdkRestaurantTables.get(0);
            SdkRestaurantArea targetRestaurantArea = null;
            for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
                if (sra.getUid() == sdkRestaurantTable.getRestaurantAreaUid()) {
                    targetRestaurantArea = sra;
                    break;
                }
            }

            // An unknown area returns before the flat list is updated, as in addReceiptToCache.
            if (targetRestaurantArea == null) {
                return;
            }

            List<SdkRestaurantTable> targetSdkRestaurantTables = targetRestaurantArea.getSdkRestaurantTables();
            // Each table of the receipt is set to summary.amount, the group's repriced total.
            if (sdkRestaurantTables.size() == 1) {
                for (SdkRestaurantTable srt : targetSdkRestaurantTables) {
                    if (srt.getUid() == sdkRestaurantTable.getUid()) {
                        srt.setAmount(summary.amount);
                        break;
                    }
                }
            } else {
                for (SdkRestaurantTable srt : sdkRestaurantTables) {
                    for (SdkRestaurantTable srt_ : targetSdkRestaurantTables) {
                        if (srt_.getUid() == srt.getUid()) {
                            srt_.setAmount(summary.amount);
                            break;
                        }
                    }
                }
            }
        }

        GlobalState.hangReceipts.add(hangReceipt);
    }


    /**
     * 删除单张挂单并同步台位统计。
     */
    public static void removeReceipt(HangReceipt hangReceipt) {
        // Removes one receipt from its group. A group of one is cleared whole by
        // removeSameIdReceipts. Otherwise the receipt is deleted from the store and from the
        // group, the remaining receipts are repriced together and rewritten, and each table of the
        // receipt gets its amount refreshed.
        long sameId = hangReceipt.getSameId();
        List<HangReceipt> tmpHangReceipts = GlobalState.sameIdMap.get(sameId);
        if (tmpHangReceipts.size() == 1) {
            removeSameIdReceipts(tmpHangReceipts);
            return;
        }

        // A non-zero count is handed to the receipt at index 1 and saved with
        // updateHangReceiptCount, so the count is not lost with the removed receipt. Example:
        // removing the receipt with count 4 from a group of three gives the second receipt count
        // 4.
        if (tmpHangReceipts.size() > 1 && hangReceipt.getCnt() != 0) {
            HangReceipt firstHangReceipt = tmpHangReceipts.get(1);
            firstHangReceipt.setCnt(hangReceipt.getCnt());
            receiptDao.updateHangReceiptCount(firstHangReceipt);
        }

        receiptDao.deleteHangReceipt(hangReceipt);

        // Matching by uid removes every entry for this receipt from the group list, even when the
        // list holds a different object with the same uid.
        List<HangReceipt> delHangReceipts = new ArrayList<>();
        for (HangReceipt hr : tmpHangReceipts) {
            if (hr.getUid() == hangReceipt.getUid()) {
                delHangReceipts.add(hr);
            }
        }

        tmpHangReceipts.removeAll(delHangReceipts);
        GlobalState.sameIdMap.put(sameId, tmpHangReceipts);

        List<SdkRestaurantTable> sdkRestaurantTables = hangReceipt.getSdkRestaurantTables();
        SdkRestaurantArea targetRestaurantArea = null;
        for (SdkRestaurantArea sra : GlobalState.sdkRestaurantAreas) {
            if (sra.getUid() == sdkRestaurantTables.get(0).getRestaurantAreaUid()) {
                targetRestaurantArea = sra;
                break;
            }
        }

        if (targetRestaurantArea == null) {
            return;
        }

        List<Product> plist = new LinkedList<>();
        SdkCustomer loginMember = null;
        // The remaining receipts are repriced together as in addReceiptAndRefresh, using the first
        // customer found in the group.
        for (HangReceipt hr : tmpHangReceipts) {
            List<Product> products = hr.getProducts();
            for (Product product : products) {
                product.setHangReceiptUid(hr.getUid());
            }

            plist.addAll(products);

            if (loginMember == null && hr.getSdkCustomer() != null) {
                loginMember = hr.getSdkCustomer();
            }
        }

        DiscountResult discountResult = DiscountCalculator.getInstance().calculate(plist, loginMember, false);
        CheckoutSummary summary = buildPromotionResult(discountResult, plist);
        DebugLog.logDebug("refreshPromotionResults amount = " + String.valueOf(summary.amount));

        for (HangReceipt hr : tmpHangReceipts) {
            long hangReceiptUid = hr.getUid();
            List<Product> hangProducts = new ArrayList<>(10);
            BigDecimal amount = BigDecimal.ZERO;
            for (Product product : summary.products) {
                if (product.getHangReceiptUid() != hangReceiptUid) {
                    continue;
                }

                hangProducts.add(product);
                amount = amount.add(product.getAmount());
            }

            hr.setProducts(hangProducts);
            hr.setAmount(amount);
            receiptDao.updateHangReceipt(hr);
            HangOrderItemDao.getInstance().updateItems(hr);
        }

        GlobalState.sameIdMap.put(hangReceipt.getSameId(), tmpHangReceipts);

        for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
            List<Long> sameIds = GlobalState.tableUidMap.get(sdkRestaurantTable.getUid());
            List<SdkRestaurantTable> targetSdkRestaurantTables = targetRestaurantArea.getSdkRestaurantTables();
            // A table holding only this group takes the recalculated total. A split table keeps
            // its count and state, because this group remains, and takes the sum of all its groups.
            if (sameIds.size() == 1) {
                for (SdkRestaurantTable srt : targetSdkRestaurantTables) {
                    if (srt.getUid() == sdkRestaurantTable.getUid()) {
                        srt.setAmount(summary.amount);
                    }
                }
            } else if (sameIds.size() > 1) {
                for (SdkRestaurantTable srt : targetSdkRestaurantTables) {
                    if (srt.getUid() == sdkRestaurantTable.getUid()) {
                        BigDecimal tableAmount = BigDecimal.ZERO;
                        for (Long si : sameIds) {
                            List<HangReceipt> groupHangReceipts = GlobalState.sameIdMap.get(si);
                            for (HangReceipt hr : groupHangReceipts) {
                                tableAmount = tableAmount.add(hr.getAmount());
                            }
                        }

                        srt.setAmount(tableAmount);
                    }
                }
            }
        }
    }

    /**
     * 以默认参数挂起当前购物车。
     */
    public static void hangCurrentCartDefault() {
        hangCurrentCart(0);
    }

    /**
     * 根据 tableUidMap/sameIdMap 刷新台位展示状态。
     */
    public static void refreshTableStates() {
        // Recomputes every table's display from tableUidMap and sameIdMap. Nothing happens while
        // either the areas or tableUidMap is null, and an empty area list or empty map resets
        // every table. Otherwise each table is reset when it has no groups, shown single or
        // combined with one group, and split with several.
        if (GlobalState.sdkRestaurantAreas == null || GlobalState.tableUidMap == null) {
            return;
        }

        if (GlobalState.sdkRestaurantAreas.size() == 0 || GlobalState.tableUidMap.size() == 0) {
            for (SdkRestaurantArea sdkRestaurantArea : GlobalState.sdkRestaurantAreas) {
                List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
                for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                    sdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_NONE);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1);
                }
            }

            return;
        }

        Map<Long, List<Long>> tableUidMap = GlobalState.tableUidMap;
        Map<Long, List<HangReceipt>> sameIdMap = GlobalState.sameIdMap;

        for (SdkRestaurantArea sdkRestaurantArea : GlobalState.sdkRestaurantAreas) {
            List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                DebugLog.logDebug("sdkRestaurantTable = " + sdkRestaurantArea.getName() + sdkRestaurantTable.getName());
                long uid = sdkRestaurantTable.getUid();
                List<Long> sameIds = tableUidMap.get(uid);
                DebugLog.logDebug("getSameIds = " + sameIds);

                if (sameIds != null) {
                    // With one group, the amount is the sum over the group's receipts, while count
                    // and time come from its first receipt. Example: receipts of 40, 10 and 5 with
                    // counts 2, 0 and 0 give amount 55 and count 2.
                    if (sameIds.size() == 1) {
                        List<HangReceipt> hangReceipts = sameIdMap.get(sameIds.get(0));
                        BigDecimal amount = BigDecimal.ZERO;

                        DebugLog.logDebug("receipts = " + hangReceipts);
                        for (HangReceipt hangReceipt : hangReceipts) {
                            DebugLog.logDebug("hangReceipt.getAmount() = " + hangReceipt.getAmount());
                            amount = amount.add(hangReceipt.getAmount());
                        }

                        HangReceipt hangReceipt = hangReceipts.get(0);

                        sdkRestaurantTable.setDatetime(hangReceipt.getDatetime());
                        sdkRestaurantTable.setCnt(hangReceipt.getCnt());
                        sdkRestaurantTable.setAmount(amount);

                        List<SdkRestaurantTable> sdkRestaurantTables_ = hangReceipt.getSdkRestaurantTables();
                        DebugLog.logDebug("XXXXXX tables.size() = " + sdkRestaurantTables_.size());
                        // A first receipt with several tables makes this table combined. That
                        // receipt's first table is the host, and the other tables show its name.
                        if (sdkRestaurantTables_.size() > 1) {
                            sdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_COMBINE);

                            boolean isHost = sdkRestaurantTables_.get(0).getUid() == uid;
                            sdkRestaurantTable.setIsHost(isHost);
                            String str = isHost ? "" : sdkRestaurantTables_.get(0).getName();
                            sdkRestaurantTable.setCombineMsg(str);
                        } else {
                            sdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_SINGLE);
                        }

                        DebugLog.logDebug("XXXX sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                    } else if (sameIds.size() > 1) {
                        sdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_SPLIT);

                        int cnt = 0;
                        BigDecimal amount = BigDecimal.ZERO;

                        for (Long sameId : sameIds) {
                            List<HangReceipt> hangReceipts = sameIdMap.get(sameId);
                            if (hangReceipts != null && hangReceipts.size() > 0) {
                                for (HangReceipt hangReceipt : hangReceipts) {
                                    cnt += hangReceipt.getCnt();
                                    amount = amount.add(hangReceipt.getAmount());
                                }
                            }
                        }

                        sdkRestaurantTable.setCnt(cnt);
                        sdkRestaurantTable.setAmount(amount);
                        DebugLog.logDebug("YYYY sdkRestaurantTable.ss = " + sdkRestaurantTable.getShowState());
                    } else {
                        sdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_NONE);
                        sdkRestaurantTable.setCnt(0);
                        sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                        sdkRestaurantTable.setCombineMsg("");
                        sdkRestaurantTable.setDatetime("");
                        sdkRestaurantTable.setIsHost(false);
                        sdkRestaurantTable.setSameId(-1);
                    }
                } else {
                    sdkRestaurantTable.setShowState(SdkRestaurantTable.SHOW_STATE_NONE);
                    sdkRestaurantTable.setCnt(0);
                    sdkRestaurantTable.setAmount(BigDecimal.ZERO);
                    sdkRestaurantTable.setCombineMsg("");
                    sdkRestaurantTable.setDatetime("");
                    sdkRestaurantTable.setIsHost(false);
                    sdkRestaurantTable.setSameId(-1);
                }
            }
        }
    }
}
