/*
 * Loads combo promotions for a basket in two steps. The first query selects the combo group rows
 * of active rules that list a basket product. Then, for each group whose schedule TimeRuleMatcher
 * allows, fillComboGroups reads its combo lines and buckets them by option package uid in
 * first-seen order. Each line goes into both its bucket and the rule's flat product list, so both
 * views share the same ComboProduct objects. The line query runs once per allowed group while the
 * outer cursor is still open.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.discount.strategy.TimeRuleMatcher;
import cn.garravan.valririo.checkout.promotion.ComboGroup;
import cn.garravan.valririo.checkout.promotion.ComboProduct;
import cn.garravan.valririo.checkout.promotion.ComboRule;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PromotionComboDao extends DatabaseHolder {
    /**
     * One rule per promotioncombogroup row of an active 'promotioncombo' rule that lists at least
     * one of the products. Its products without an option package form a group of quantity 0 (all
     * required); the products of each option package form a group of the package's optionQuantity
     * (pick that many). Combos without products are left out.
     */
    public List<ComboRule> queryComboRules(Date basketDate, List<Long> productUids, Long customerUid, Long promotionCouponUid) {
        List<ComboRule> rules = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String strBasketDate = dateFormat.format(basketDate);

        // The four fixed arguments come first because their placeholders precede the product
        // in-list, which is the last placeholder group in the SQL.
        List<String> args = new ArrayList<>(Arrays.asList(strBasketDate, strBasketDate,
                String.valueOf(promotionCouponUid == null ? 0 : promotionCouponUid), String.valueOf(customerUid == null ? 0 : customerUid)));
        // inList receives args while this string is being built, before rawQuery reads args. The
        // exists subquery keeps a group only if one of its lines names a basket product, and
        // groups come back in row id order. Rules without a coupon apply to all baskets, and
        // forCustomer rules need a customer uid above zero.
        String sql = "select pcg.uid, pcg.promotionRuleUid, pcg.comboPrice, pcg.comboName, pr.cronExpression, pr.excludeDateTime from promotionrule pr inner join promotioncombogroup pcg on pcg.promotionRuleUid = pr.uid where pr.type like 'promotioncombo' and pr.startdatetime <= ? and pr.enddatetime > ? and pr.`enable` = 1 and (pr.promotionCouponUid is null or pr.promotionCouponUid = 0 or pr.promotionCouponUid = ?) and (ifnull(pr.forCustomer, 0) = 0 or (? + 0) > 0 ) and exists (select 1 from promotioncombo pc where pc.promotionComboGroupUid = pcg.uid and pc.productUid in (" + inList(productUids, args) + ")) order by pcg.id";

        Cursor cursor = getDatabase().rawQuery(sql, args.toArray(new String[0]));
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Groups whose cron expression or excluded times reject the basket date are
                    // skipped before their lines are loaded.
                    if (TimeRuleMatcher.isAllowedOn(basketDate, cursor.getString(4), cursor.getString(5))) {
                        ComboRule rule = new ComboRule();
                        rule.setUid(cursor.getLong(0));
                        rule.setPromotionRuleUid(cursor.getLong(1));
                        rule.setComboPrice(new BigDecimal(cursor.getString(2)));
                        rule.setComboName(cursor.getString(3));
                        fillComboGroups(rule);
                        // Dropping a group that ends up with no lines keeps every returned rule
                        // holding at least one ComboGroup.
                        if (!rule.getComboGroups().isEmpty()) {
                            rules.add(rule);
                        }
                    }
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return rules;
    }

    private void fillComboGroups(ComboRule rule) {
        // Keyed by option package uid, where 0 collects the lines without a package; LinkedHashMap
        // keeps groups in the order their first line appears.
        Map<Long, ComboGroup> groups = new LinkedHashMap<>();
        // ifnull turns a missing package into uid 0 and a missing optionQuantity into 0, so
        // getLong and getInt below never read null.
        String sql = "select pc.productUid, pc.productQuantity, ifnull(pc.promotionOptionPackageUid, 0), ifnull(pop.optionQuantity, 0) from promotioncombo pc left join promotionoptionpackage pop on pop.uid = pc.promotionOptionPackageUid where pc.promotionComboGroupUid = ? order by pc.id";
        Cursor cursor = getDatabase().rawQuery(sql, new String[]{String.valueOf(rule.getUid())});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long packageUid = cursor.getLong(2);
                    ComboGroup group = groups.get(packageUid);
                    if (group == null) {
                        group = new ComboGroup();
                        group.setUid(packageUid);
                        // Only the first line of a package sets its quantity, e.g. lines A
                        // (package 7, optionQuantity 2), B (no package), C (package 7) give group
                        // 7 with quantity 2 holding A and C, then group 0 with quantity 0 holding
                        // B.
                        group.setGroupQuantity(packageUid == 0 ? 0 : cursor.getInt(3));
                        groups.put(packageUid, group);
                    }

                    ComboProduct product = new ComboProduct();
                    product.setProductUid(cursor.getLong(0));
                    product.setProductQuantity(new BigDecimal(cursor.getString(1)));
                    product.setComboUid(rule.getUid());
                    group.getComboProducts().add(product);
                    // The same object goes into the group and into the rule's flat list, so a
                    // change made through one is seen through the other.
                    rule.getComboProducts().add(product);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Groups are added only after the loop, so when no line was read comboGroups stays empty
        // and queryComboRules drops the rule.
        rule.getComboGroups().addAll(groups.values());
    }
}
