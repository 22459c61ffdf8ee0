/*
 * Stores per-product e-shop settings in the productoption table, at most one row per productUid.
 * insert and update look the product up first; insert acts only when its row is absent, and update
 * only when it is present. save picks between them with the same lookup and holds the instance
 * lock across both steps. The sell price is written as text through DecimalUtil and parsed back
 * through DecimalUtil on read.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncProductOption;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * 产品可选项
 */
public class ProductOptionTable {

    private SQLiteDatabase db;
    private static ProductOptionTable instance;

    public static synchronized ProductOptionTable getInstance() {
        if (instance == null) {
            instance = new ProductOptionTable();
        }

        return instance;
    }

    private ProductOptionTable() {
        db = DatabaseManager.getDatabase();

    }

    /**
     * Rows are keyed on productUid, so a second option for the same product is ignored. This
     * method never sets userId, so the column stays NULL.
     */
    public synchronized void insert(SyncProductOption productOption) {

        List<SyncProductOption> options = query("productUid=?", new String[]{productOption.getProductUid() + ""});
        if (options.size() > 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("eShopDisplayName", productOption.geteShopDisplayName());//显示名字
        cv.put("productOrder", productOption.getProductOrder());//顺序
        cv.put("hideFromEShop", productOption.getHideFromEShop());//是否不可见
        cv.put("eShopSellPrice", DecimalUtil.toStringOrZero(productOption.geteShopSellPrice()));//电子商城销售价
        cv.put("productUid", productOption.getProductUid());//productUid
        db.insert("productoption", null, cv);

    }

    /**
     * Reads columns 2 to 6 by position, skipping id and userId, so the indexes depend on the
     * createTable column order; moving productUid, for example, would make column 6 read the wrong
     * field.
     */
    public List<SyncProductOption> query(String querySql, String[] values) {
        List<SyncProductOption> options = new LinkedList<SyncProductOption>();
        Cursor cursor = db.query("productoption", null, querySql, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    String eShopDisplayName = cursor.getString(2);
                    int productOrder = cursor.getInt(3);
                    int hideFromEShop = cursor.getInt(4);
                    String eShopSellPrice = cursor.getString(5);
                    long productUid = cursor.getLong(6);

                    SyncProductOption option = new SyncProductOption();

                    option.seteShopDisplayName(eShopDisplayName);
                    option.setProductOrder(productOrder);
                    option.setHideFromEShop(hideFromEShop);
                    option.seteShopSellPrice(DecimalUtil.parseDecimalOrZero(eShopSellPrice));
                    option.setProductUid(productUid);

                    options.add(option);
                }
            }
            cursor.close();
        }

        return options;
    }

    /**
     * Rewrites all option columns of the product's row; an unknown product is left alone and
     * nothing is inserted.
     */
    public synchronized void update(SyncProductOption productOption) {

        List<SyncProductOption> options = query("productUid=?", new String[]{productOption.getProductUid() + ""});
        if (options.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("eShopDisplayName", productOption.geteShopDisplayName());//显示名字
        cv.put("productOrder", productOption.getProductOrder());//顺序
        cv.put("hideFromEShop", productOption.getHideFromEShop());//是否不可见
        cv.put("eShopSellPrice", DecimalUtil.toStringOrZero(productOption.geteShopSellPrice()));//电子商城销售价
        cv.put("productUid", productOption.getProductUid());//productUid
        db.update("productoption", cv, "productUid=?", new String[]{productOption.getProductUid() + ""});
    }

    /**
     * save, insert and update are all synchronized on this instance. Java locks are reentrant, so
     * the nested call does not deadlock, and no other thread using these methods can write between
     * the lookup and the write.
     */
    public synchronized void save(SyncProductOption productOption) {
        List<SyncProductOption> options = query("productUid=?", new String[]{productOption.getProductUid() + ""});
        if (options.size() == 0) {
            DebugLog.logDebug("AAAAAAA insertData");
            insert(productOption);
        } else {
            DebugLog.logDebug("AAAAAAA editData");
            update(productOption);
        }
    }

    /**
     * SQLite gives DECIMAL with no precision NUMERIC affinity, and INT(19) INTEGER affinity, and
     * enforces neither size.
     */
    public boolean createTable() {
        db = DatabaseManager.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productoption" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "eShopDisplayName VARCHAR," +//显示名字
                "productOrder INTEGER," +//商家电子商城中产品的排序顺序
                "hideFromEShop INTEGER," +//电子商城中是否不可见
                "eShopSellPrice DECIMAL," +//电子商城销售价
                "productUid INT(19)," +//产品uid

                "UNIQUE(productUid)" +
                ");";
        db.execSQL(sql);
        return true;

    }
}
