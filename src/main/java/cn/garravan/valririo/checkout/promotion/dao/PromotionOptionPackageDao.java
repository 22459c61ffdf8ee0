/*
 * Looks up how many options each given option package requires, returning one ComboGroup per
 * matching promotionoptionpackage row with its uid and optionQuantity.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.ComboGroup;

import java.util.ArrayList;
import java.util.List;

public class PromotionOptionPackageDao extends DatabaseHolder {
    public List<ComboGroup> queryOptionPackages(List<Long> optionPackageUids) {
        List<ComboGroup> rules = new ArrayList<>();

        // A null or empty list returns an empty result without touching the database, which also
        // keeps the IN list below from being empty.
        if (optionPackageUids == null || optionPackageUids.size() == 0) {
            return rules;
        }

        // The uids are written straight into the SQL text rather than bound as arguments,
        // separated by commas; e.g. [3, 8] gives "3,8" once the trailing comma is deleted below.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < optionPackageUids.size(); i++) {
            builder.append(optionPackageUids.get(i)).append(",");
        }

        if (optionPackageUids.size() > 0) {
            builder.delete(builder.length() - 1, builder.length());
        }

        String sql = "SELECT " +
                "uid," +
                "optionQuantity " +
                "FROM " +
                "promotionoptionpackage pop " +
                "WHERE pop.uid IN (" + builder.toString() + ")";
        Cursor cursor = getDatabase().rawQuery(sql, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    ComboGroup rule = new ComboGroup();
                    rule.setUid(cursor.getLong(0));
                    rule.setGroupQuantity(cursor.getInt(1));
                    rules.add(rule);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return rules;
    }
}
