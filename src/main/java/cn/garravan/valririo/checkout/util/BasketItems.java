/*
 * Static helpers for lists of basket items: matching, filtering, summing, copying, merging by
 * product uid, parsing a compact text form and taking quantities away. Lookups go through
 * ItemMatcher implementations, and whole-item comparison goes through isSameItem. filter and the
 * find methods return the list's own items, while merge and copyAll return new items built by
 * copyTo, and the two removal methods shrink the list they are given.
 */
package cn.garravan.valririo.checkout.util;

import cn.garravan.valririo.checkout.vo.BasketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BasketItems {

    /**
     * Fills a new item through copyTo, so merge and copyAll work on new item objects rather than
     * on the caller's.
     */
    public static BasketItem copyItem(BasketItem source) {
        BasketItem result = new BasketItem();
        copyTo(source, result);
        return result;
    }

    public static BasketItem findFirstByProductUid(List<BasketItem> items, long productUid) {
        return findFirstMatching(items, new ProductUidMatcher(productUid));
    }

    /**
     * Walks the list in order and returns the first item the matcher accepts, or null when none
     * does, including for an empty list.
     */
    public static BasketItem findFirstMatching(List<BasketItem> items, ItemMatcher matcher) {
        for (int i = 0; i < items.size(); i++) {
            BasketItem item = items.get(i);
            if (matcher.matches(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sums quantity times sell price and gives zero for an empty collection; for example 2 × 3.50
     * plus 1 × 4.00 gives 11.00.
     */
    public static BigDecimal totalAmount(Collection<BasketItem> items) {
        BigDecimal result = BigDecimal.ZERO;
        for (BasketItem item : items) {
            result = result.add(item.getQuantity().multiply(item.getSellPrice()));
        }
        return result;
    }

    /**
     * Left items are copied in first, then each right item adds its quantity to the copy with the
     * same uid or is copied in. For example left {7: 2} and right {7: 3, 9: 1} give {7: 5, 9: 1}.
     * Two left items with one uid are not summed: the later copy replaces the earlier one.
     */
    public static Map<Long, BasketItem> merge(List<BasketItem> left, List<BasketItem> right) {
        Map<Long, BasketItem> result = new HashMap<>();
        for (BasketItem item : left) {
            result.put(item.getProductUid(), copyItem(item));
        }
        for (BasketItem item : right) {
            if (result.containsKey(item.getProductUid())) {
                BasketItem existing = result.get(item.getProductUid());
                existing.setQuantity(existing.getQuantity().add(item.getQuantity()));
            } else {
                result.put(item.getProductUid(), copyItem(item));
            }
        }
        return result;
    }

    public static void copyTo(BasketItem source, BasketItem target) {
        target.setProductUid(source.getProductUid());
        target.setQuantity(source.getQuantity());
        target.setSellPrice(source.getSellPrice());
        target.setCustomerDiscount(source.getCustomerDiscount());
        target.setManualDiscount(source.getManualDiscount());
        target.setPropertyBag(source.getPropertyBag());
        target.setRewardPoint(source.getRewardPoint());
        target.setDisableEntireDiscount(source.isDisableEntireDiscount());
        target.setAdditionalPrice(source.getAdditionalPrice());
        target.setIsPoint(source.getIsPoint());
        target.setBarcode(source.getBarcode());
    }

    // Takes the given quantity away from the items of the product, removing items that drop to zero.
    public static void removeQuantity(List<BasketItem> items, long productUid, BigDecimal quantity) {
        // remaining is what this pass takes from the current item, and leftover is what later
        // items must still supply. For example, with items of 2 and 5 of the product and 4 to
        // remove, the first drops to zero and is removed, then 2 comes off the second, leaving 3.
        // If the items hold less than asked, all of them are removed and the rest is dropped.
        BigDecimal remaining = quantity;
        int i = 0;
        while (i < items.size()) {
            BasketItem item = items.get(i);
            if (item.getProductUid() == productUid) {
                boolean stop = true;
                BigDecimal leftover = remaining;
                if (item.getQuantity().compareTo(remaining) < 0) {
                    stop = false;
                    leftover = remaining.subtract(item.getQuantity());
                    remaining = item.getQuantity();
                }
                item.setQuantity(item.getQuantity().subtract(remaining));
                if (item.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                    // Removing shifts later items left, so i is stepped back to visit the item now
                    // at this index.
                    items.remove(item);
                    i--;
                }
                if (stop) break;
                remaining = leftover;
            }
            i++;
        }
    }

    /**
     * Compares by value with compareTo, so 1.0 equals 1.00; two nulls are equal, one null is not.
     */
    private static boolean equalsNullable(BigDecimal left, BigDecimal right) {
        if (left == null) return right == null;
        if (right == null) return false;
        return left.compareTo(right) == 0;
    }

    public static BasketItem findSame(List<BasketItem> items, BasketItem target) {
        for (int i = 0; i < items.size(); i++) {
            BasketItem item = items.get(i);
            if (isSameItem(target, item)) {
                return item;
            }
        }
        return null;
    }

    public static BigDecimal totalQuantity(Collection<BasketItem> items) {
        BigDecimal result = BigDecimal.ZERO;
        for (BasketItem item : items) {
            result = result.add(item.getQuantity());
        }
        return result;
    }

    /**
     * Returns every item of the product in list order, as the list's own objects rather than
     * copies.
     */
    public static List<BasketItem> filterByProductUid(List<BasketItem> items, long productUid) {
        return filter(items, new ProductUidChecker(productUid));
    }

    public static List<BasketItem> filter(List<BasketItem> items, ItemMatcher matcher) {
        List<BasketItem> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            BasketItem item = items.get(i);
            if (matcher.matches(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Items count as the same line when product uid, customer discount, manual discount, sell
     * price and additional price all match by value. Property bags match only when they are the
     * same object or both have empty maps, so separate bags with equal entries do not match, and a
     * null bag beside a non-null one throws NullPointerException.
     */
    private static boolean isSameItem(BasketItem left, BasketItem right) {
        return left.getProductUid() == right.getProductUid()
                && equalsNullable(left.getCustomerDiscount(), right.getCustomerDiscount())
                && equalsNullable(left.getManualDiscount(), right.getManualDiscount())
                && left.getProductUid() == right.getProductUid()
                && equalsNullable(left.getSellPrice(), right.getSellPrice())
                && equalsNullable(left.getAdditionalPrice(), right.getAdditionalPrice())
                && (left.getPropertyBag() == right.getPropertyBag()
                || (left.getPropertyBag().toMap().size() == 0 && right.getPropertyBag().toMap().size() == 0));
    }

    /**
     * additionalRate is a percentage of the per-unit additional price: 2.00 × 10 / 100 = 0.20,
     * times quantity 3 gives 0.60. Dividing by 100 always ends exactly, so the unscaled divide
     * cannot throw.
     */
    public static BigDecimal calcAdditionalAmount(BasketItem item, BigDecimal additionalRate) {
        BigDecimal result = item.getAdditionalPrice().multiply(additionalRate).divide(BigDecimal.valueOf(100)).multiply(item.getQuantity());
        return result;

    }

    /**
     * Works like removeQuantity, but matches items with isSameItem and takes removing's own
     * quantity, so only lines with equal prices, discounts and property bag are reduced.
     */
    public static void removeQuantityOf(List<BasketItem> items, BasketItem removing) {
        BigDecimal remaining = removing.getQuantity();
        int i = 0;

        while (i < items.size()) {
            BasketItem item = items.get(i);

            if(isSameItem(item, removing)){
                boolean stop = true;
                BigDecimal leftover = remaining;

                if(item.getQuantity().compareTo(remaining) < 0){
                    stop = false;
                    leftover = remaining.subtract(item.getQuantity());
                    remaining = item.getQuantity();
                }

                item.setQuantity(item.getQuantity().subtract(remaining));

                if(item.getQuantity().compareTo(BigDecimal.ZERO) == 0){
                    items.remove(item);
                    i--;
                }

                if(stop)
                    break;

                remaining = leftover;
            }

            i++;
        }
    }

    /**
     * Reads uid:quantity entries separated by |; for example "12:2|15:0.5" gives product 12 with
     * quantity 2 and product 15 with 0.5. Entries with fewer than two parts are skipped, extra
     * parts are ignored, and a non-numeric value throws NumberFormatException.
     */
    public static List<BasketItem> parseItems(String input) {
        List<BasketItem> result = new ArrayList<>();

        if(input == null || input.length() == 0)
            return result;

        String[] productList = input.split("\\|");

        for (String s: productList) {
            String[] vals = s.split(":");

            if(vals.length < 2)
                continue;

            long productUid = Long.parseLong(vals[0]);
            BigDecimal quantity = new BigDecimal(vals[1]);

            BasketItem basketItem = new BasketItem();
            basketItem.setProductUid(productUid);
            basketItem.setQuantity(quantity);

            result.add(basketItem);
        }

        return result;
    }

    public static List<BasketItem> copyAll(List<BasketItem> original) {
        List<BasketItem> copied = new ArrayList<>();

        for (BasketItem item: original) {
            copied.add(copyItem(item));
        }

        return copied;
    }

    /**
     * Keeps list order and duplicates.
     */
    public static List<Long> productUids(List<BasketItem> items) {
        List<Long> result = new ArrayList<>();

        for (BasketItem item: items) {
            result.add(item.getProductUid());
        }

        return result;
    }
}
