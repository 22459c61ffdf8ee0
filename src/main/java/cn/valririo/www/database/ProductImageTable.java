/*
 * Keeps product image records in the productimage table, one row per image uid. insert, update and
 * delete each look the uid up first; insert acts only when the row is absent, and update and
 * delete only when it is present. save uses the same lookup to choose between insert and update.
 * Written rows always carry userId 0 and the owning product's uid, and query rebuilds
 * SdkProductImage objects from the stored columns by position.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductImage;

import java.util.LinkedList;
import java.util.List;

public class ProductImageTable
{
    private SQLiteDatabase db;
    private static ProductImageTable instance;

    public static synchronized ProductImageTable getInstance()
    {
        if (instance == null)
        {
            instance = new ProductImageTable();
        }

        return instance;
    }

    private ProductImageTable()
    {
        db = DatabaseManager.getDatabase();

    }

    public boolean createTable()
    {
        db = DatabaseManager.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS productimage ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"//用户id
                + "uid INTEGER,"
                + "productName TEXT,"
                + "barcode TEXT,"
                + "isReview INTEGER,"
                + "isCover INTEGER,"
                + "path TEXT,"
                + "createdDatetime TEXT,"
                + "updatedDatetime TEXT,"
                + "productUid INTEGER,"

                + "UNIQUE(uid)"
                + ");";

        db.execSQL(sql);
        return false;

    }

    /**
     * Inserts only when no row has this uid. getSdkProduct() must not be null, since its uid fills
     * the productUid column.
     */
    public synchronized void insert(SdkProductImage sdkProductImage) {
        DebugLog.logDebug("QQQQQQQ sdkProductImages insertData = ");

        List<SdkProductImage> list = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (list.size() > 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", sdkProductImage.getUid());
        cv.put("productName", sdkProductImage.getProductName());
        cv.put("barcode", sdkProductImage.getBarcode());
        cv.put("isReview", sdkProductImage.getIsReview());
        cv.put("isCover", sdkProductImage.getIsCover());
        cv.put("path", sdkProductImage.getPath());
        cv.put("createdDatetime", sdkProductImage.getCreatedDatetime());
        cv.put("updatedDatetime", sdkProductImage.getUpdatedDatetime());
        cv.put("productUid", sdkProductImage.getSdkProduct().getUid());
        db.insert("productimage", null, cv);
    }

    /**
     * Reads columns by position in createTable order, from 0 (id) through 10 (productUid). Only
     * the image's own fields reach SdkProductImage; the product argument is passed as null, so the
     * returned images carry no product.
     */
    public List<SdkProductImage> query(String querySql, String[] values) {
        List<SdkProductImage> sdkProductImages = new LinkedList<SdkProductImage>();
        Cursor cursor = db.query("productimage", null, querySql, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    long userId = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    String productName = cursor.getString(3);
                    String barcode = cursor.getString(4);
                    int isReview = cursor.getInt(5);
                    int isCover = cursor.getInt(6);
                    String path = cursor.getString(7);
                    String createdDatetime = cursor.getString(8);
                    String updatedDatetime = cursor.getString(9);
                    long productUid = cursor.getLong(10);

                    // The constructor takes path, then isCover, then isReview, which is not the
                    // column order of isReview, isCover, path.
                    SdkProductImage sdkProductImage = new SdkProductImage(uid, null,
                            productName,
                            barcode,
                            path,
                            isCover,
                            isReview,
                            createdDatetime,
                            updatedDatetime
                    );

                    sdkProductImages.add(sdkProductImage);
                }
            }
            cursor.close();
        }
        return sdkProductImages;
    }

    /**
     * Overwrites every column of the row with this uid, resetting userId to 0, and does nothing
     * when the uid is absent. Like insert, it needs a non-null product.
     */
    public synchronized void update(SdkProductImage sdkProductImage) {
        DebugLog.logDebug("QQQQQQQ sdkProductImages editData = ");

        List<SdkProductImage> list = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("userId", 0);
        cv.put("uid", sdkProductImage.getUid());
        cv.put("productName", sdkProductImage.getProductName());
        cv.put("barcode", sdkProductImage.getBarcode());
        cv.put("isReview", sdkProductImage.getIsReview());
        cv.put("isCover", sdkProductImage.getIsCover());
        cv.put("path", sdkProductImage.getPath());
        cv.put("createdDatetime", sdkProductImage.getCreatedDatetime());
        cv.put("updatedDatetime", sdkProductImage.getUpdatedDatetime());
        cv.put("productUid", sdkProductImage.getSdkProduct().getUid());
        db.update("productimage", cv, "uid=?", new String[]{sdkProductImage.getUid() + ""});
    }

    /**
     * An absent uid returns before the delete; a present one removes its single row, since uid is
     * UNIQUE.
     */
    public synchronized void delete(SdkProductImage sdkProductImage) {
        List<SdkProductImage> list = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        db.delete("productimage", "uid=?", new String[]{sdkProductImage.getUid() + ""});
    }

    /**
     * Upsert by uid. This method is not synchronized, so the row can change between its lookup and
     * the call it picks. insert and update each repeat the lookup under the lock, and skip rather
     * than duplicate or write to a missing row.
     */
    public void save(SdkProductImage sdkProductImage) {
        List<SdkProductImage> list = query("uid=?", new String[]{sdkProductImage.getUid() + ""});
        if (list.size() == 0) {
            DebugLog.logDebug("QQQQDDD insertData");
            insert(sdkProductImage);
        } else {
            DebugLog.logDebug("QQQQDDD editData");
            update(sdkProductImage);
        }
    }
}
