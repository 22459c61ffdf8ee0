/*
 * Lazily created singleton that reads rows of the promotionoptionpackage table into
 * SyncPromotionOptionPackage objects and can create that table. The database handle comes from
 * DatabaseManager at construction. createTable fetches it again, so queries run after createTable
 * use whatever handle the manager then returns.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncPromotionOptionPackage;
import cn.valririo.www.log.DebugLog;

import java.util.ArrayList;

public class PromotionOptionPackageDao {
    private static PromotionOptionPackageDao instance;
    private SQLiteDatabase database;

    private PromotionOptionPackageDao() {
        this.database = DatabaseManager.getDatabase();
    }

    /**
     * Synchronized on the class so two threads making the first call can't both construct an
     * instance.
     */
    public synchronized static PromotionOptionPackageDao getInstance() {
        if (instance == null) {
            instance = new PromotionOptionPackageDao();
        }
        return instance;
    }

    /**
     * 查询可选项限制优惠包
     */
    public ArrayList<SyncPromotionOptionPackage> queryOptionPackages(String searchKeywords, String[] values) {
        ArrayList<SyncPromotionOptionPackage> optionPackages = new ArrayList<SyncPromotionOptionPackage>();
        DebugLog.logDebug("GGG database = " + database + ", tbname = promotionoptionpackage, searchKeywords = " + searchKeywords + ", values = " + values);
        // Null columns selects every column, so the positional reads below follow the CREATE TABLE
        // order: 0 id (skipped), 1 uid, 2 userId, 3 optionQuantity, 4 packageName. A null
        // searchKeywords matches all rows.
        Cursor cursor = this.database.query("promotionoptionpackage", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            // No matching rows, or a null cursor, yields an empty list rather than null.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long uid = cursor.getLong(1);
                    int userId = cursor.getInt(2);
                    Integer optionQuantity = cursor.getInt(3);
                    String packageName = cursor.getString(4);
                    SyncPromotionOptionPackage optionPackage = new SyncPromotionOptionPackage();
                    optionPackage.setUid(uid);
                    optionPackage.setUserId(userId);
                    optionPackage.setOptionQuantity(optionQuantity);
                    optionPackage.setPackageName(packageName);
                    optionPackages.add(optionPackage);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not any rows were read.
            cursor.close();
        }
        return optionPackages;
    }

    /**
     * 创建表
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        // UNIQUE(uid) makes uid the row key, so a second row with an existing uid fails the
        // constraint.
        String sql = "CREATE TABLE IF NOT EXISTS promotionoptionpackage (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,userId INTEGER,optionQuantity INTEGER,packageName VARCHAR(64),UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }

}
