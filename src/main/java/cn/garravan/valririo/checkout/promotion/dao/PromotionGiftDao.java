/*
 * Loads the gift promotion rules active at the basket time by joining promotionrule with
 * promotiongift. It keeps only the rules that TimeRuleMatcher.isAllowedOn accepts for the rule's
 * cron and exclusion text. Each surviving row becomes a BasketPromotionContext holding the rule
 * uid and the raw gift and basket product-count strings.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.discount.strategy.TimeRuleMatcher;
import cn.garravan.valririo.checkout.promotion.BasketPromotionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PromotionGiftDao extends DatabaseHolder {
    public List<BasketPromotionContext> queryGiftRules(Date basketDate, Long customerUid, Long promotionCouponUid) {

        List<BasketPromotionContext> rules = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String strBasketDate = dateFormat.format(basketDate);

        // "(? + 0) > 0" turns the bound customer uid text into a number, so rules flagged
        // forCustomer match only when a customer uid above zero is given; a null uid is bound as
        // "0" and fails the test. A null coupon uid likewise binds "0", which only matches rules
        // with no coupon.
        String sql = "select pg.promotionRuleUid, pg.giftProductsAndCount, pg.basketProductsAndCount,pr.cronExpression,pr.excludeDateTime from promotionrule pr inner join promotiongift pg on pg.promotionRuleUid = pr.uid where pr.startDatetime <= ? and pr.endDatetime > ? and pr.`enable` = 1 and pr.`type` like 'promotiongift' and (pr.promotionCouponUid is null or pr.promotionCouponUid = 0 or pr.promotionCouponUid = ?) and (ifnull(pr.forCustomer, 0) = 0 or (? + 0) > 0 )";
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{strBasketDate, strBasketDate, String.valueOf(promotionCouponUid == null ? 0 : promotionCouponUid), String.valueOf(customerUid == null ? 0 : customerUid)});

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    String cron = cursor.getString(3);
                    String excludeDateTime = cursor.getString(4);

                    boolean allow = TimeRuleMatcher.isAllowedOn(basketDate, cron, excludeDateTime);
                    if (!allow) {
                        // The cursor must advance before continue; otherwise the loop would read
                        // the same row forever.
                        cursor.moveToNext();
                        continue;
                    }

                    BasketPromotionContext context = new BasketPromotionContext();

                    context.setPromotionRuleUid(cursor.getLong(0));
                    context.setGiftProductsAndCount(cursor.getString(1));
                    context.setBasketProductsAndCount(cursor.getString(2));

                    rules.add(context);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return rules;
    }
}
