/*
 * Loads the redemption rules a basket qualifies for. These are active promotionproductredemption
 * rules whose required total is at most the basket amount, listed largest threshold first and
 * filtered by TimeRuleMatcher.isAllowedOn. Each kept row becomes a RedemptionRule with its
 * threshold, products-and-count text, redemption price and rule uid.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.discount.strategy.TimeRuleMatcher;
import cn.garravan.valririo.checkout.promotion.RedemptionRule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionProductRedemptionDao extends DatabaseHolder {
    public List<RedemptionRule> queryProductRedemptions(Date basketDate, BigDecimal basketAmount, Long customerUid, Long promotionCouponUid) {

        List<RedemptionRule> rules = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String strBasketDate = dateFormat.format(basketDate);

        // The list order follows the descending requireTotalAmount; e.g. with thresholds 50, 100
        // and 200 and a basket of 120, the list holds the 100 rule and then the 50 rule.
        String sql = "select ppr.requireTotalAmount, ppr.redemptionProductsAndCount, ppr.redemptionPrice, ppr.promotionRuleUid,pr.cronExpression,pr.excludeDateTime from promotionrule pr inner join promotionproductredemption ppr on ppr.promotionRuleUid = pr.uid where pr.type like 'promotionproductredemption' and pr.startdatetime <= ? and pr.enddatetime > ? and pr.`enable` = 1 and ppr.requireTotalAmount <= ? and (pr.promotionCouponUid is null or pr.promotionCouponUid = 0 or pr.promotionCouponUid = ?) and (ifnull(pr.forCustomer, 0) = 0 or (? + 0) > 0 ) order by ppr.requireTotalAmount desc";
        // A null coupon or customer uid is bound as "0", so coupon-bound and customer-only rules
        // drop out while rules with no coupon and no customer flag still match.
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{strBasketDate, strBasketDate, basketAmount.toString(), String.valueOf(promotionCouponUid == null ? 0 : promotionCouponUid), String.valueOf(customerUid == null ? 0 : customerUid)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String cron = cursor.getString(4);
                    String excludeDateTime = cursor.getString(5);

                    boolean allow = TimeRuleMatcher.isAllowedOn(basketDate, cron, excludeDateTime);
                    if (!allow) {
                        cursor.moveToNext();
                        continue;
                    }

                    RedemptionRule rule = new RedemptionRule();

                    // requireTotalAmount and redemptionPrice are parsed from their text form, so
                    // each must be stored as non-null numeric text for BigDecimal to accept it.
                    rule.setRequireTotalAmount(new BigDecimal(cursor.getString(0)));
                    rule.setRedemptionProductsAndCount(cursor.getString(1));
                    rule.setRedemptionPrice(new BigDecimal(cursor.getString(2)));
                    rule.setPromotionRuleUid(cursor.getLong(3));

                    rules.add(rule);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return rules;
    }
}
