/*
 * Keeps running per-product sales totals in "saleProductHistory", one row per productUid.
 * recordTicketItem and recordProduct copy a ticket item or product into a fresh SdkSaleProduct and
 * pass it to mergeProduct. mergeProduct adds its quantity and amount to the stored row, negating
 * them first when isHangUp is set. It inserts a row when none exists and deletes the row once the
 * summed quantity reaches zero. Quantity and amount are stored as strings produced by DecimalUtil
 * and turned back into BigDecimal when read.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkSaleProduct;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicketItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class SaleProductHistoryDao {

    private SQLiteDatabase database = DatabaseManager.getDatabase();
    private static SaleProductHistoryDao instance;

    private SaleProductHistoryDao() {
    }

    /**
     * Example: the stored row has qty 3 and amount 30, and a hang-up item has qty 1 and amount 10.
     * It is negated to -1 and -10, so the row becomes 2 and 20. A later hang-up of qty 2 brings
     * qty to 0 and the row is deleted, whatever the amount is.
     */
    private synchronized void mergeProduct(SdkSaleProduct sdkSaleProduct, boolean isHangUp) {
        List<SdkSaleProduct> tempProductList = query("productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
        if (tempProductList.size() == 0) {
            if (isHangUp) {
                // The negation changes the passed object in place; both callers build that object
                // fresh. A hang-up with no stored row therefore inserts negative values.
                sdkSaleProduct.setQty(sdkSaleProduct.getQty().negate());
                sdkSaleProduct.setAmount(sdkSaleProduct.getAmount().negate());
            }
            insert(sdkSaleProduct);
        } else {
            SdkSaleProduct foundProduct = tempProductList.get(0);
            if (isHangUp) {
                sdkSaleProduct.setQty(sdkSaleProduct.getQty().negate());
                sdkSaleProduct.setAmount(sdkSaleProduct.getAmount().negate());
            }
            // BigDecimal addition is exact. The zero test below uses compareTo, so 0 and 0.000
            // both count as zero and lead to a delete.
            foundProduct.setQty(foundProduct.getQty().add(sdkSaleProduct.getQty()));
            foundProduct.setAmount(foundProduct.getAmount().add(sdkSaleProduct.getAmount()));
            // a product whose accumulated quantity drops to zero is removed from the history
            if (foundProduct.getQty().compareTo(BigDecimal.ZERO) != 0) {
                update(foundProduct);
            } else {
                delete(foundProduct);
            }
        }
    }

    public synchronized static SaleProductHistoryDao getInstance() {
        if (instance == null) {
            instance = new SaleProductHistoryDao();
        }
        return instance;
    }

    public ArrayList<SdkSaleProduct> query(String sql, String[] values) {
        ArrayList<SdkSaleProduct> list = new ArrayList<>();
        // The values array is concatenated as an array reference, so its contents do not appear in
        // the log.
        DebugLog.logDebug("GGG database = " + database
                + ", tbname = saleProductHistory"
                + ", searchKeywords = " + sql
                + ", values = " + values);

        // Rows are grouped by category name, and within each category the largest quantity comes
        // first.
        Cursor cursor = database.query("saleProductHistory", null, sql, values, null, null, "categoryName, qty DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 0, the id, is skipped; columns 1 to 5 are productUid, productName,
                    // categoryName, qty and amount.
                    long productUid = cursor.getLong(1);
                    String productName = cursor.getString(2);
                    String categoryName = cursor.getString(3);
                    String qty = cursor.getString(4);
                    String amount = cursor.getString(5);

                    SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
                    sdkSaleProduct.setProductUid(productUid);
                    sdkSaleProduct.setProductName(productName);
                    sdkSaleProduct.setCategoryName(categoryName);
                    // Quantity and amount are read as text and converted back to BigDecimal
                    // through DecimalUtil.
                    sdkSaleProduct.setQty(DecimalUtil.parseDecimalOrZero(qty));
                    sdkSaleProduct.setAmount(DecimalUtil.parseDecimalOrZero(amount));
                    list.add(sdkSaleProduct);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public void recordTicketItem(SdkTicketItem sdkTicketItem, boolean isHangUp) {
        SdkProduct sdkProduct = sdkTicketItem.getSdkProduct();
        SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
        sdkSaleProduct.setProductUid(sdkProduct.getUid());
        sdkSaleProduct.setProductName(sdkProduct.getName());
        // The product must carry a category; a null category throws here.
        sdkSaleProduct.setCategoryName(sdkProduct.getSdkCategory().getName());
        sdkSaleProduct.setQty(sdkTicketItem.getQuantity());
        sdkSaleProduct.setAmount(sdkTicketItem.getTotalAmount());

        mergeProduct(sdkSaleProduct, isHangUp);
    }

    public void insert(SdkSaleProduct sdkSaleProduct) {
        // Not synchronized itself, but mergeProduct calls it while holding the lock. A productUid
        // that is already stored is skipped silently.
        List<SdkSaleProduct> tempProductList = query("productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
        if (tempProductList.size() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("productUid", sdkSaleProduct.getProductUid());
            cv.put("productName", sdkSaleProduct.getProductName());
            cv.put("categoryName", sdkSaleProduct.getCategoryName());
            cv.put("qty", DecimalUtil.toDisplayString(sdkSaleProduct.getQty()));
            cv.put("amount", DecimalUtil.toDisplayString(sdkSaleProduct.getAmount()));
            database.insert("saleProductHistory", null, cv);
        }
    }

    public void recordProduct(Product product, boolean isHangUp) {
        SdkProduct sdkProduct = product.getSdkProduct();
        SdkSaleProduct sdkSaleProduct = new SdkSaleProduct();
        sdkSaleProduct.setProductUid(sdkProduct.getUid());
        sdkSaleProduct.setProductName(sdkProduct.getName());
        sdkSaleProduct.setCategoryName(sdkProduct.getSdkCategory().getName());
        // Quantity and amount come from the Product rather than its SdkProduct; the name and
        // category come from the SdkProduct.
        sdkSaleProduct.setQty(product.getQty());
        sdkSaleProduct.setAmount(product.getAmount());

        mergeProduct(sdkSaleProduct, isHangUp);
    }

    public synchronized void delete(SdkSaleProduct sdkSaleProduct) {
        // Deletes by productUid without first checking that the row exists.
        database.delete("saleProductHistory", "productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
    }

    public synchronized void update(SdkSaleProduct sdkSaleProduct) {
        // A missing productUid returns here without writing.
        List<SdkSaleProduct> tempProductList = query("productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
        if (tempProductList.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("productUid", sdkSaleProduct.getProductUid());
        cv.put("productName", sdkSaleProduct.getProductName());
        cv.put("categoryName", sdkSaleProduct.getCategoryName());
        cv.put("qty", DecimalUtil.toDisplayString(sdkSaleProduct.getQty()));
        cv.put("amount", DecimalUtil.toDisplayString(sdkSaleProduct.getAmount()));
        database.update("saleProductHistory", cv, "productUid=?", new String[]{"" + sdkSaleProduct.getProductUid()});
    }

    /**
     * UNIQUE(productUid) is what keeps the history to one row per product.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS saleProductHistory (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productUid INTEGER," +
                "productName VARCHAR(128)," +
                "categoryName VARCHAR(128)," +
                "qty DECIMAL(10,5)," +
                "amount DECIMAL(10,5)," +
                "UNIQUE(productUid));";
        database.execSQL(sql);
        return true;
    }
}
