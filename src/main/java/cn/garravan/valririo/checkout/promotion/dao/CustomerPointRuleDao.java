/*
 * Reads the store's point rule and the products that can be exchanged for points.
 * queryPointExchangeRule maps one rule row onto a PointExchangeRule, sending the amount columns
 * through readDecimal. queryPointExchangeProducts binds the product list as placeholders and
 * returns one item per distinct matching product uid. The two methods share no state; each opens
 * and closes its own cursor.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;
import cn.garravan.valririo.checkout.promotion.PointExchangeRule;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPointRuleDao extends DatabaseHolder {
    /**
     * The first customerpointrule row, or null. As in the app's reader, a null amount reads as 0.
     */
    public PointExchangeRule queryPointExchangeRule() {
        PointExchangeRule rule = null;
        // Ascending order by id with limit 1 picks the row with the smallest id when the table
        // holds several rules.
        String sql = "select uid, enablePointReward, pointRewardType, pointRewardRequiredAmount, amountExchangePoint, enablePointExchange, pointExchangeType, pointExchangeAmount, amountToExchange, pointExchangeOneProduct, barcodeProductPoint from customerpointrule order by id limit 1";
        Cursor cursor = getDatabase().rawQuery(sql, null);
        if (cursor != null) {
            // moveToFirst is false on an empty table, which leaves rule null.
            if (cursor.moveToFirst()) {
                rule = new PointExchangeRule();
                rule.setUid(cursor.getLong(0));
                rule.setEnablePointReward(cursor.getInt(1));
                rule.setPointRewardType(cursor.getInt(2));
                // Amount columns go through readDecimal, so a blank value also reads as zero
                // instead of failing in the BigDecimal constructor.
                rule.setPointRewardRequiredAmount(readDecimal(cursor, 3));
                rule.setAmountExchangePoint(readDecimal(cursor, 4));
                rule.setEnablePointExchange(cursor.getInt(5));
                rule.setPointExchangeType(cursor.getInt(6));
                rule.setPointExchangeAmount(readDecimal(cursor, 7));
                rule.setAmountToExchange(readDecimal(cursor, 8));
                rule.setPointExchangeOneProduct(readDecimal(cursor, 9));
                // Column 10 is read as an int, unlike the decimal amount columns above it.
                rule.setBarcodeProductPoint(cursor.getInt(10));
            }
            cursor.close();
        }
        return rule;
    }

    /**
     * The listed products that can be bought with points; only productUid is set.
     */
    public List<PointExchangeProduct> queryPointExchangeProducts(List<Long> productUids) {
        List<PointExchangeProduct> products = new ArrayList<>();
        StringBuilder productUidBuilder = new StringBuilder();
        // One argument per uid, e.g. uids [5, 9] give args {"5", "9"} and the in-list "?,?".
        String[] args = new String[productUids.size()];
        for (int i = 0; i < productUids.size(); i++) {
            productUidBuilder.append(i == 0 ? "?" : ",?");
            args[i] = productUids.get(i) + "";
        }

        // distinct collapses several exchange rows for the same product, so each product uid
        // appears at most once in the result.
        Cursor cursor = getDatabase().rawQuery("select distinct productUid from CustomerPointExchangeProduct where productUid in (" + productUidBuilder.toString() + ")", args);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    PointExchangeProduct product = new PointExchangeProduct();
                    product.setProductUid(cursor.getLong(0));
                    products.add(product);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return products;
    }

    /**
     * Trims before parsing, so " 12.50 " reads as 12.50; null, empty or all-blank text gives
     * BigDecimal.ZERO.
     */
    private BigDecimal readDecimal(Cursor cursor, int index) {
        String value = cursor.getString(index);
        return value == null || value.trim().length() == 0 ? BigDecimal.ZERO : new BigDecimal(value.trim());
    }
}
