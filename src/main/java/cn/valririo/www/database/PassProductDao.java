/*
 * Reads pass-product records from the SQLite table passproduct into ProductDetail objects. One
 * reader filters by a caller-supplied WHERE clause; the other keeps only rows whose productUid
 * matches a row in the product table. Both walk the cursor the same way and take columns by
 * position, so they rely on the column order that createTable declares. No method here writes
 * rows.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.util.ArrayList;

public class PassProductDao {
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static PassProductDao passProductDao;
    /**
     * Connection from DatabaseManager, refreshed by createTable.
     */
    private SQLiteDatabase database;

    private PassProductDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized PassProductDao getInstance() {
        if (passProductDao == null) {
            passProductDao = new PassProductDao();
        }
        return passProductDao;
    }

    /**
     * Returns one ProductDetail per row that matches selection and selectionArgs; a null selection
     * returns the whole table. The list is empty when nothing matches.
     */
    public ArrayList<ProductDetail> queryPassProducts(String selection, String[] selectionArgs) {
        ArrayList<ProductDetail> productDetails = new ArrayList<>();
        DebugLog.logDebug("GGG database = " + this.database + ", tbname = passproduct, searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = this.database.query("passproduct", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column indexes: 1 uid, 3 description, 4 productUid, 5 times, 6 price, 7
                    // enable. Columns 2 (userId) and 8 (createUserId) are not read.
                    long uid = cursor.getLong(1);
                    String description = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    int times = cursor.getInt(5);
                    String priceStr = cursor.getString(6);
                    int enable = cursor.getInt(7);
                    ProductDetail productDetail = new ProductDetail();
                    productDetail.setUid(uid);
                    productDetail.setDescription(description);
                    productDetail.setProductUid(productUid);
                    productDetail.setTaxType(times);
                    // The price column defaults to NULL in the schema, so it goes through
                    // DecimalUtil.parseDecimalOrZero, because new BigDecimal would throw on null.
                    productDetail.setPrice(DecimalUtil.parseDecimalOrZero(priceStr));
                    productDetail.setEnable(enable);
                    productDetails.add(productDetail);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return productDetails;
    }

    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        // UNIQUE(uid) allows at most one row per pass-product uid; enable defaults to 1.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS passproduct (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INT(19) DEFAULT NULL,userId INT(19) DEFAULT NULL,description VARCHAR(200) DEFAULT NULL,productUid INT(19) DEFAULT NULL,times INT(10) DEFAULT NULL,price DECIMAL(10,2) DEFAULT NULL,enable TINYINT(2) DEFAULT 1,createUserId INT(10) DEFAULT NULL,UNIQUE(uid));");
        return true;
    }

    /**
     * The inner join leaves out pass products whose productUid has no product row. A pass product
     * that matches several product rows appears once per match. SELECT * lists the passproduct
     * columns first, so indexes 1 to 7 read the same fields as in queryPassProducts.
     */
    public ArrayList<ProductDetail> queryPassProductsWithProduct() {
        ArrayList<ProductDetail> productDetails = new ArrayList<>();
        Cursor cursor = this.database.rawQuery("SELECT * from passproduct inner join product on passproduct.productUid = product.uid", null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    String description = cursor.getString(3);
                    long productUid = cursor.getLong(4);
                    int times = cursor.getInt(5);
                    String priceStr = cursor.getString(6);
                    int enable = cursor.getInt(7);
                    ProductDetail productDetail = new ProductDetail();
                    productDetail.setUid(uid);
                    productDetail.setDescription(description);
                    productDetail.setProductUid(productUid);
                    productDetail.setTaxType(times);
                    productDetail.setPrice(DecimalUtil.parseDecimalOrZero(priceStr));
                    productDetail.setEnable(enable);
                    productDetails.add(productDetail);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return productDetails;
    }
}
