/*
 * Finds per-product discount rules for the products in a basket. For each rule and product pair,
 * the SQL takes the largest discount among the active promotionproductdiscount rules, and rows
 * that TimeRuleMatcher.isAllowedOn rejects are skipped. The result maps each product uid to a
 * single DiscountRule, which also records whether the rule allows the customer discount on top.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.discount.strategy.TimeRuleMatcher;
import cn.garravan.valririo.checkout.promotion.DiscountRule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionProductDiscountDao extends DatabaseHolder {
    /**
     * productUids must not be null, because its size is read before any query; its values fill the
     * HAVING list as bound arguments after the four fixed ones.
     */
    public Map<Long, DiscountRule> queryProductDiscounts(Date basketDate, List<Long> productUids, Long customerUid, Long promotionCouponUid) {

        Map<Long, DiscountRule> discountRules = new HashMap<>();

        StringBuilder productUidBuilder = new StringBuilder();
        for (int i = 0; i < productUids.size(); i++) {
            productUidBuilder.append("?,");
        }

        if (productUids.size() > 0) {
            productUidBuilder.delete(productUidBuilder.length() - 1, productUidBuilder.length());
        }

        String sql = "select ppd.productUid, max(ppd.discount) as discount, ppd.promotionRuleUid,pr.cronExpression,pr.excludeDateTime,pr.enjoyCustomerDiscount from promotionrule pr inner join promotionproductdiscount ppd on ppd.promotionRuleUid = pr.uid where pr.type like 'promotionproductdiscount' and pr.startdatetime <= ? and pr.enddatetime > ? and pr.`enable` = 1 and (pr.promotionCouponUid is null or pr.promotionCouponUid = 0 or pr.promotionCouponUid = ?) and (ifnull(pr.forCustomer, 0) = 0 or (? + 0) > 0 ) group by ppd.PromotionRuleUid, ppd.productUid having ppd.productUid in (" + productUidBuilder.toString() + ")" + " order by max(ppd.discount) desc";
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String strBasketDate = dateFormat.format(basketDate);

        // The four fixed arguments come first because the date, coupon and customer placeholders
        // appear before the IN list in the SQL; e.g. two products give an array of six, with the
        // uids at index 4 and 5.
        String[] args = new String[4 + productUids.size()];
        args[0] = strBasketDate;
        args[1] = strBasketDate;
        args[2] = String.valueOf(promotionCouponUid == null ? 0 : promotionCouponUid);
        args[3] = String.valueOf(customerUid == null ? 0 : customerUid);
        for (int i = 0; i < productUids.size(); i++) {
            args[i + 4] = productUids.get(i) + "";
        }

        Cursor cursor = getDatabase().rawQuery(sql, args);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    long productUid = cursor.getLong(0);
                    // The aggregate discount is read as text, so BigDecimal keeps the stored
                    // digits exactly instead of going through a double.
                    BigDecimal discount = new BigDecimal(cursor.getString(1));
                    long ruleId = cursor.getLong(2);

                    String cron = cursor.getString(3);
                    String excludeDateTime = cursor.getString(4);

                    boolean allow = TimeRuleMatcher.isAllowedOn(basketDate, cron, excludeDateTime);
                    if (!allow) {
                        cursor.moveToNext();
                        continue;
                    }

                    DiscountRule rule = new DiscountRule();
                    rule.setDiscount(discount);
                    rule.setProductUid(productUid);
                    rule.setPromotionRuleUid(ruleId);

                    long enjoyCustomer = cursor.getLong(5);
                    // Only the value 1 sets enjoyCustomerDiscount; anything else leaves the default.
                    if (enjoyCustomer == 1) {
                        rule.setEnjoyCustomerDiscount(true);
                    }

                    // The map is keyed by product uid, so at most one rule per product is returned
                    // even when several allowed rules cover that product.
                    discountRules.put(productUid, rule);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return discountRules;
    }
}
