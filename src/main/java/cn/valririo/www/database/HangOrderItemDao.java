/*
 * Stores the line items of held receipts in the SQLite table hangOrderItem and rebuilds them as
 * Product objects. Writes take one Product, or every Product of a HangReceipt, and flatten its
 * fields into ContentValues. Rows are keyed by the item's hang uid, which the table holds UNIQUE,
 * and are linked to their receipt by hangReceiptUid. Reads go the other way: each row's productUid
 * is looked up through ProductDao, and the row's saved price, quantity, discount and tags are laid
 * onto that product. The table has to exist, via createTable, before the other methods touch it.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkProduct;

import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HangOrderItemDao {
    /**
     * Lazily created single instance handed out by getInstance.
     */
    private static HangOrderItemDao hangOrderItemDao;
    /**
     * Connection taken from DatabaseManager at construction and taken again each time createTable
     * runs.
     */
    private SQLiteDatabase database;
    /**
     * Gson from JsonUtil, used to write the tags list as JSON text and to read it back in
     * queryItems.
     */
    private final Gson gson;

    private HangOrderItemDao() {
        this.gson = JsonUtil.getGson();
        this.database = DatabaseManager.getDatabase();
    }

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized HangOrderItemDao getInstance() {
        if (hangOrderItemDao == null) {
            hangOrderItemDao = new HangOrderItemDao();
        }
        return hangOrderItemDao;
    }

    /**
     * Rewrites every column of the row whose uid equals the product's hang item uid.
     * hangReceiptUid comes from the argument rather than from the product. If no row has that uid,
     * nothing changes and nothing is inserted.
     */
    public synchronized void updateItem(long hangReceiptUid, Product p) {
        ContentValues cv = new ContentValues();
        cv.put("hangReceiptUid", Long.valueOf(hangReceiptUid));
        cv.put("productUid", Long.valueOf(p.getSdkProduct().getUid()));
        // Decimals are stored as text from DecimalUtil.toStringOrZero, and queryItems parses qty,
        // manualDiscount and amount back with new BigDecimal.
        cv.put("manualDiscount", DecimalUtil.toStringOrZero(p.getManualDiscount()));
        cv.put("qty", DecimalUtil.toStringOrZero(p.getQty()));
        cv.put("remarks", p.getRemarks());
        // Serialized as JSON so queryItems can read it back with ProductAttributeListType.
        cv.put("tags", this.gson.toJson(p.getTags()));
        // A null flag is stored as 0, which is also the column default.
        cv.put("flag", Integer.valueOf(p.getFlag() != null ? p.getFlag().intValue() : 0));
        String servingtime = p.getServingtime();
        // An item with no serving time gets the current date-time string from TimeUtil, so the
        // CHAR(19) servingTime column is always filled.
        if (servingtime == null) {
            servingtime = TimeUtil.getDateTimeStr();
        }
        cv.put("servingTime", servingtime);
        cv.put("uid", Long.valueOf(p.getHangItemUid()));
        cv.put("amount", DecimalUtil.toStringOrZero(p.getAmount()));
        // The product's current sell price is saved as specifiedPrice, so queryItems can restore
        // it over the catalogue price.
        cv.put("specifiedPrice", DecimalUtil.toStringOrZero(p.getSdkProduct().getSellPrice()));
        this.database.update("hangOrderItem", cv, "uid=?", new String[]{p.getHangItemUid() + ""});
    }

    public synchronized void deleteItem(HangReceipt hangReceipt, Product product) {
        // Both the receipt uid and the item uid must match, so an item uid that belongs to another
        // receipt is left alone.
        this.database.delete("hangOrderItem", "hangReceiptUid=? AND uid=?", new String[]{hangReceipt.getUid() + "", product.getHangItemUid() + ""});
    }

    /**
     * Returns one Product per matching row, in cursor order; a null selection matches every row.
     * Rows whose productUid is not found by ProductDao are dropped, so the list can be shorter
     * than the row count.
     */
    public List<Product> queryItems(String selection, String[] selectionArgs) {
        List<Product> products = new LinkedList<>();
        Cursor cursor = this.database.query("hangOrderItem", null, selection, selectionArgs, null, null, null);
        ProductDao.getInstance();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    cursor.getLong(0);
                    // Columns are read by position, so these indexes depend on the column order in
                    // createTable: id, hangReceiptUid, productUid, qty, manualDiscount, remarks,
                    // tags, flag, servingTime, uid, amount, specifiedPrice.
                    long hangReceiptUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    BigDecimal qty = new BigDecimal(cursor.getString(3));
                    BigDecimal manualDiscount = new BigDecimal(cursor.getString(4));
                    String remarks = cursor.getString(5);
                    String tagsJson = cursor.getString(6);
                    int flag = cursor.getInt(7);
                    String servingTime = cursor.getString(8);
                    long hangItemUid = cursor.getLong(9);
                    BigDecimal amount = new BigDecimal(cursor.getString(10));
                    String specifiedPriceStr = cursor.getString(11);
                    DebugLog.logDebug("specifiedPriceStr = " + specifiedPriceStr);
                    // Each row does its own lookup, so every returned Product wraps a separate
                    // SdkProduct instance.
                    SdkProduct sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{productUid + ""});
                    if (sdkProduct != null) {
                        // A non-empty stored price replaces the looked-up catalogue sell price, so
                        // a held item keeps the price it had when it was saved.
                        if (specifiedPriceStr != null && !specifiedPriceStr.equals("")) {
                            sdkProduct.setSellPrice(new BigDecimal(specifiedPriceStr));
                        }
                        Product product = new Product(sdkProduct, qty);
                        // The discount is kept as a non-negative magnitude: a stored "-1.50" comes
                        // back as 1.50, while "0" and positive values pass unchanged.
                        if (manualDiscount.signum() < 0) {
                            manualDiscount = manualDiscount.negate();
                        }
                        product.setManualDiscount(manualDiscount);
                        product.setRemarks(remarks);
                        product.setTags((ArrayList) this.gson.fromJson(tagsJson, new ProductAttributeListType().getType()));
                        product.setFlag(flag);
                        product.setServingtime(servingTime);
                        product.setHangItemUid(hangItemUid);
                        product.setHangReceiptUid(hangReceiptUid);
                        product.setAmount(amount);
                        products.add(product);
                    }
                    cursor.moveToNext();
                }
            }
            // Closed whether or not any rows were found.
            cursor.close();
        }
        return products;
    }

    /**
     * Uses the same column mapping as updateItem, but takes the receipt uid from the product
     * itself. Because uid is UNIQUE, SQLiteDatabase.insert returns -1 for a duplicate hang item
     * uid instead of throwing, and the existing row stays.
     */
    public synchronized void insertItem(Product product) {
        ContentValues cv = new ContentValues();
        cv.put("hangReceiptUid", Long.valueOf(product.getHangReceiptUid()));
        cv.put("productUid", Long.valueOf(product.getSdkProduct().getUid()));
        cv.put("manualDiscount", DecimalUtil.toStringOrZero(product.getManualDiscount()));
        cv.put("qty", DecimalUtil.toStringOrZero(product.getQty()));
        cv.put("remarks", product.getRemarks());
        cv.put("tags", this.gson.toJson(product.getTags()));
        cv.put("flag", Integer.valueOf(product.getFlag() != null ? product.getFlag().intValue() : 0));
        String servingtime = product.getServingtime();
        if (servingtime == null) {
            servingtime = TimeUtil.getDateTimeStr();
        }
        cv.put("servingTime", servingtime);
        cv.put("uid", Long.valueOf(product.getHangItemUid()));
        cv.put("amount", DecimalUtil.toStringOrZero(product.getAmount()));
        cv.put("specifiedPrice", DecimalUtil.toStringOrZero(product.getSdkProduct().getSellPrice()));
        this.database.insert("hangOrderItem", null, cv);
    }

    /**
     * Changes only the amount of the row that matches the product's hang item uid; uid is
     * rewritten with the value it already has.
     */
    public synchronized void updateAmount(Product product) {
        ContentValues cv = new ContentValues();
        cv.put("uid", Long.valueOf(product.getHangItemUid()));
        cv.put("amount", DecimalUtil.toStringOrZero(product.getAmount()));
        this.database.update("hangOrderItem", cv, "uid=?", new String[]{product.getHangItemUid() + ""});
    }

    /**
     * Issues one insert per product of the receipt, each carrying the receipt's uid. A product
     * whose hang item uid already has a row is skipped by the UNIQUE constraint, and the loop goes
     * on.
     */
    public synchronized void insertItems(HangReceipt hangReceipt) {
        Iterator<Product> it = hangReceipt.getProducts().iterator();
        while (it.hasNext()) {
            Product next = it.next();
            ContentValues cv = new ContentValues();
            cv.put("hangReceiptUid", Long.valueOf(hangReceipt.getUid()));
            cv.put("productUid", Long.valueOf(next.getSdkProduct().getUid()));
            cv.put("manualDiscount", DecimalUtil.toStringOrZero(next.getManualDiscount()));
            cv.put("qty", DecimalUtil.toStringOrZero(next.getQty()));
            cv.put("remarks", next.getRemarks());
            cv.put("tags", this.gson.toJson(next.getTags()));
            cv.put("flag", Integer.valueOf(next.getFlag() != null ? next.getFlag().intValue() : 0));
            String servingtime = next.getServingtime();
            if (servingtime == null) {
                servingtime = TimeUtil.getDateTimeStr();
            }
            cv.put("servingTime", servingtime);
            cv.put("uid", Long.valueOf(next.getHangItemUid()));
            cv.put("amount", DecimalUtil.toStringOrZero(next.getAmount()));
            cv.put("specifiedPrice", DecimalUtil.toStringOrZero(next.getSdkProduct().getSellPrice()));
            this.database.insert("hangOrderItem", null, cv);
        }
    }

    /**
     * Removes every item row of the receipt in one statement.
     */
    public synchronized void deleteItemsByReceipt(HangReceipt hangReceipt) {
        this.database.delete("hangOrderItem", "hangReceiptUid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * Matches rows by item uid only, and sets each matched row's hangReceiptUid to this receipt. A
     * product that has no row yet is not added.
     */
    public synchronized void updateItems(HangReceipt hangReceipt) {
        Iterator<Product> it = hangReceipt.getProducts().iterator();
        while (it.hasNext()) {
            Product next = it.next();
            ContentValues cv = new ContentValues();
            cv.put("hangReceiptUid", Long.valueOf(hangReceipt.getUid()));
            cv.put("productUid", Long.valueOf(next.getSdkProduct().getUid()));
            cv.put("manualDiscount", DecimalUtil.toStringOrZero(next.getManualDiscount()));
            cv.put("qty", DecimalUtil.toStringOrZero(next.getQty()));
            cv.put("remarks", next.getRemarks());
            cv.put("tags", this.gson.toJson(next.getTags()));
            cv.put("flag", Integer.valueOf(next.getFlag() != null ? next.getFlag().intValue() : 0));
            String servingtime = next.getServingtime();
            if (servingtime == null) {
                servingtime = TimeUtil.getDateTimeStr();
            }
            cv.put("servingTime", servingtime);
            cv.put("uid", Long.valueOf(next.getHangItemUid()));
            cv.put("amount", DecimalUtil.toStringOrZero(next.getAmount()));
            cv.put("specifiedPrice", DecimalUtil.toStringOrZero(next.getSdkProduct().getSellPrice()));
            this.database.update("hangOrderItem", cv, "uid=?", new String[]{next.getHangItemUid() + ""});
        }
    }

    /**
     * IF NOT EXISTS lets repeated calls keep existing rows. The call also refreshes the connection
     * field, and it always returns true.
     */
    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS hangOrderItem (id INTEGER PRIMARY KEY AUTOINCREMENT,hangReceiptUid INTEGER,productUid INTEGER,qty decimal(10,5),manualDiscount decimal(10,5),remarks TEXT,tags TEXT,flag TINYINT(2) default 0,servingTime CHAR(19),uid INT(19),amount DECIMAL(10,5),specifiedPrice DECIMAL(10,5),UNIQUE(uid));");
        return true;
    }
}
