/*
 * Builds second-item-discount groups for the products in a basket. A three-table join links active
 * rules to their products and to the group each product belongs to. Rows whose rule fails
 * TimeRuleMatcher.isAllowedOn are dropped, and the rest are folded into one PromotionRule per
 * group uid, each listing its matching products as RuleProduct items. The groups come back as a
 * list in HashMap order, which does not follow the query order.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.discount.strategy.TimeRuleMatcher;
import cn.garravan.valririo.checkout.promotion.PromotionRule;
import cn.garravan.valririo.checkout.promotion.RuleProduct;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionSecondHalfPriceDao extends DatabaseHolder {
    public List<PromotionRule> querySecondHalfPriceGroups(
            Date basketDate,
            List<Long> basketProductUids,
            Long customerUid,
            Long promotionCouponUid
    ) {
        // The map is keyed by group uid, not rule uid, so one promotion rule with two groups
        // yields two entries.
        Map<Long, PromotionRule> secondHalfPriceGroups = new HashMap<>();

        StringBuilder productUidBuilder = new StringBuilder();
        for (int i = 0; i < basketProductUids.size(); i++) {
            productUidBuilder.append("?,");
        }

        if (basketProductUids.size() > 0) {
            productUidBuilder.delete(productUidBuilder.length() - 1, productUidBuilder.length());
        }

        // Only products in the basket are joined, so a group's items hold just the basket products
        // that belong to it, not every product of the group.
        String sql = "select " +
                "pspg.promotionRuleUid, " +
                "pspg.uid as promotionSecondProductHalfPriceGroupUid, " +
                "pspg.secondProductDiscount, " +
                "psp.productUid,pr.cronExpression,pr.excludeDateTime " +
                "from " +
                "promotionrule pr " +
                "inner join promotionsecondproducthalfprice psp on psp.promotionRuleUid = pr.uid " +
                "inner join promotionsecondproducthalfpricegroup pspg on pspg.uid = psp.promotionSecondProductHalfPriceGroupUid " +
                "where " +
                "pr.type like 'promotionsecondproducthalfprice' and pr.startdatetime <= ? and pr.enddatetime > ? and pr.`enable` = 1 and " +
                "(pr.promotionCouponUid is null or pr.promotionCouponUid = 0 or pr.promotionCouponUid = ?) and " +
                "(ifnull(pr.forCustomer, 0) = 0 or (? + 0) > 0 ) " +
                "and psp.productUid in (" + productUidBuilder.toString() + ")";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String strPrintDate = dateFormat.format(basketDate);

        // The placeholders run date, date, coupon, customer, then one per basket product; e.g.
        // three products give seven arguments, with the uids at index 4 to 6.
        String[] args = new String[4 + basketProductUids.size()];
        args[0] = strPrintDate;
        args[1] = strPrintDate;
        args[2] = String.valueOf(promotionCouponUid == null ? 0 : promotionCouponUid);
        args[3] = String.valueOf(customerUid == null ? 0 : customerUid);

        for (int i = 0; i < basketProductUids.size(); i++) {
            args[i + 4] = basketProductUids.get(i) + "";
        }

        Cursor cursor = getDatabase().rawQuery(sql, args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long promotionRuleUid = cursor.getLong(0);
                    long promotionSecondProductHalfPriceGroupUid = cursor.getLong(1);
                    long productUid = cursor.getLong(3);
                    // secondProductDiscount must be non-null numeric text, because it is parsed
                    // before the time check and so even for rows that end up skipped.
                    BigDecimal secondProductDiscount = new BigDecimal(cursor.getString(2));

                    String cron = cursor.getString(4);
                    String excludeDateTime = cursor.getString(5);

                    //判断该规则是否适用
                    boolean allow = TimeRuleMatcher.isAllowedOn(basketDate, cron, excludeDateTime);
                    if (!allow) {
                        cursor.moveToNext();
                        continue;
                    }

                    PromotionRule promotionRule = null;
                    // The first row seen for a group fixes its rule uid and secondProductDiscount,
                    // and later rows for that group only append products. For example, rows (group
                    // 7, product 101) and (group 7, product 102) produce one PromotionRule with
                    // uid 7 and two items.
                    if (!secondHalfPriceGroups.containsKey(promotionSecondProductHalfPriceGroupUid)) {
                        promotionRule = new PromotionRule();
                        promotionRule.setUid(promotionSecondProductHalfPriceGroupUid);
                        promotionRule.setPromotionRuleUid(promotionRuleUid);
                        promotionRule.setItems(new ArrayList<RuleProduct>());
                        promotionRule.setSecondProductDiscount(secondProductDiscount);
                        secondHalfPriceGroups.put(promotionSecondProductHalfPriceGroupUid, promotionRule);
                    }

                    promotionRule = secondHalfPriceGroups.get(promotionSecondProductHalfPriceGroupUid);
                    RuleProduct promotionProduct = new RuleProduct();
                    promotionProduct.setProductUid(productUid);

                    promotionRule.getItems().add(promotionProduct);
                    secondHalfPriceGroups.put(promotionSecondProductHalfPriceGroupUid, promotionRule);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return new ArrayList<>(secondHalfPriceGroups.values());
    }
}
