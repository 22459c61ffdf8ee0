/*
 * Loads a customer's pass products that still have times left, limited to a list of product uids.
 * One join query reads the customer's pass product rows together with their pass product
 * definitions. Each row is packed into a ProductDetail whose stock and tax fields are reused to
 * carry the pass data.
 */
package cn.garravan.valririo.checkout.promotion.dao;

import android.database.Cursor;

import cn.garravan.valririo.checkout.promotion.ProductDetail;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class CustomerPassProductDao extends DatabaseHolder {
    /**
     * The customer's pass products with times left for the listed products, as the customer login
     * screen builds them: the passproduct row (taxType holds times), with stockLimit =
     * availableTimes and sourceUid = the customerPassProduct uid. A non-null
     * customerPassProductUid keeps only that customer pass product.
     */
    public List<ProductDetail> queryCustomerPassProducts(long customerUid, List<Long> productUids, Long customerPassProductUid) {
        List<ProductDetail> productDetails = new ArrayList<>();
        StringBuilder productUidBuilder = new StringBuilder();
        List<String> args = new ArrayList<>();
        // The customer uid goes first because its placeholder precedes the in-list in the SQL; the
        // optional pass product uid is appended last, matching its clause added after the in-list.
        args.add(String.valueOf(customerUid));
        // One placeholder per product uid, e.g. uids [3, 8, 12] give "?,?,?" and args
        // {customerUid, "3", "8", "12"}.
        for (int i = 0; i < productUids.size(); i++) {
            productUidBuilder.append(i == 0 ? "?" : ",?");
            args.add(productUids.get(i) + "");
        }

        String sql = "select cpp.uid, cpp.availableTimes, pp.uid, pp.description, pp.productUid, pp.times, pp.price, pp.enable from customerPassProduct cpp inner join passproduct pp on pp.uid = cpp.passProductUid where cpp.customerUid = ? and cpp.availableTimes > 0 and pp.productUid in (" + productUidBuilder.toString() + ")";
        if (customerPassProductUid != null) {
            sql += " and cpp.uid = ?";
            args.add(String.valueOf(customerPassProductUid));
        }
        // Ordering by cpp.id gives a stable result order, by row id, whether or not the uid filter
        // was added.
        sql += " order by cpp.id";

        Cursor cursor = getDatabase().rawQuery(sql, args.toArray(new String[0]));
        if (cursor != null) {
            // The getCount() check guards moveToFirst; with no rows, or with a null cursor, the
            // method returns an empty list, never null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    ProductDetail productDetail = new ProductDetail();
                    // Column indexes follow the select list: 0 to 1 come from customerPassProduct,
                    // 2 to 7 from passproduct.
                    productDetail.setSourceUid(cursor.getLong(0));
                    productDetail.setStockLimit(cursor.getInt(1));
                    productDetail.setUid(cursor.getLong(2));
                    productDetail.setDescription(cursor.getString(3));
                    productDetail.setProductUid(cursor.getLong(4));
                    productDetail.setTaxType(cursor.getInt(5));
                    String price = cursor.getString(6);
                    // A null price becomes zero; any other text must parse as a number, or the
                    // BigDecimal constructor throws NumberFormatException.
                    productDetail.setPrice(price == null ? BigDecimal.ZERO : new BigDecimal(price));
                    productDetail.setEnable(cursor.getInt(7));
                    productDetails.add(productDetail);
                    cursor.moveToNext();
                }
            }
            // Closed after reading, including when the result was empty.
            cursor.close();
        }
        return productDetails;
    }
}
