/*
 * Finds the one cash back rule a basket qualifies for. The SQL filters rules by date window,
 * enable flag, reached amount, coupon and customer, and sorts the tiers from the highest
 * requireAmount down. The loop then takes the first row whose schedule TimeRuleMatcher allows, so
 * a higher tier blocked by its schedule falls through to the next lower one.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.discount.strategy.TimeRuleMatcher;
import cn.garravan.valririo.checkout.promotion.AmountBackRule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PromotionCashBackDao extends DatabaseHolder {
    /**
     * The active 'promotioncashback' rule with the highest requireAmount that basketAmount
     * reaches, or null.
     */
    public AmountBackRule queryCashBack(Date basketDate, BigDecimal basketAmount, Long customerUid, Long promotionCouponUid) {
        AmountBackRule rule = null;
        // The basket time is bound as text in this pattern and compared in SQL with startdatetime
        // and enddatetime; the end time is exclusive.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String strBasketDate = dateFormat.format(basketDate);

        // A rule with no coupon (null or 0) applies to any basket, while a coupon rule applies
        // only when its coupon uid is passed; a forCustomer rule needs a customer uid above zero,
        // and (? + 0) turns the bound text into a number first.
        String sql = "select pcb.uid, pcb.promotionRuleUid, pcb.requireAmount, pcb.backAmount, pr.cronExpression, pr.excludeDateTime from promotionrule pr inner join promotionCashBack pcb on pcb.promotionRuleUid = pr.uid where pr.type like 'promotioncashback' and pr.startdatetime <= ? and pr.enddatetime > ? and pr.`enable` = 1 and pcb.requireAmount <= ? and (pr.promotionCouponUid is null or pr.promotionCouponUid = 0 or pr.promotionCouponUid = ?) and (ifnull(pr.forCustomer, 0) = 0 or (? + 0) > 0 ) order by pcb.requireAmount desc";
        // Null coupon and customer uids are bound as 0, which matches only coupon-free rules and
        // fails the forCustomer test.
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{strBasketDate, strBasketDate, basketAmount.toString(), String.valueOf(promotionCouponUid == null ? 0 : promotionCouponUid), String.valueOf(customerUid == null ? 0 : customerUid)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Stops at the first allowed row, e.g. tiers 200, 100 and 50 with basketAmount 150
                // give rows 100 then 50; if the schedule of tier 100 rejects the basket time, tier
                // 50 is returned.
                while (rule == null && !cursor.isAfterLast()) {
                    if (TimeRuleMatcher.isAllowedOn(basketDate, cursor.getString(4), cursor.getString(5))) {
                        rule = new AmountBackRule();
                        rule.setUid(cursor.getLong(0));
                        rule.setPromotionRuleUid(cursor.getLong(1));
                        rule.setRequireAmount(new BigDecimal(cursor.getString(2)));
                        rule.setBackAmount(new BigDecimal(cursor.getString(3)));
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return rule;
    }
}
