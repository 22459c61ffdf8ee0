/*
 * Reads product attribute packages from the productAttributePackage table into
 * SyncProductAttributePackage objects, ordered by sortValue. The class only queries and creates
 * the table; it writes no rows.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncProductAttributePackage;

import java.util.ArrayList;

public class ProductAttributePackageDao {
    private SQLiteDatabase database;
    private static ProductAttributePackageDao instance;

    private ProductAttributePackageDao() {
        database = DatabaseManager.getDatabase();
    }

    public synchronized static ProductAttributePackageDao getInstance() {
        if (instance == null) {
            instance = new ProductAttributePackageDao();
        }
        return instance;
    }

    /**
     * Filter arguments work as in the other DAOs: a WHERE clause with ? placeholders and matching
     * values, or null for all rows. The result is empty rather than null when nothing matches.
     */
    public ArrayList<SyncProductAttributePackage> queryPackages(String searchKeywords, String[] values) {
        ArrayList<SyncProductAttributePackage> packageArrayList = new ArrayList<SyncProductAttributePackage>();

        Cursor cursor = database.query("productAttributePackage", null, searchKeywords, values, null, null, "sortValue");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); ) {
                    // Indexes 1 to 5 follow createTable: userId, uid, packageName, packageType,
                    // sortValue; index 0, the id, is skipped.
                    Integer userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String packageName = cursor.getString(3);
                    int packageType = cursor.getInt(4);
                    // sortValue is read as text even though the column is declared INT and may be
                    // NULL, in which case getString returns null.
                    String sortValue = cursor.getString(5);

                    SyncProductAttributePackage sPackage = new SyncProductAttributePackage();
                    sPackage.setUserId(userId);
                    sPackage.setUid(uid);
                    sPackage.setPackageName(packageName);
                    sPackage.setPackageType(packageType);
                    sPackage.setSortValue(sortValue);

                    packageArrayList.add(sPackage);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return packageArrayList;
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        // packageName is NOT NULL, packageType defaults to 1, and uid is unique per row.
        String sql = "CREATE TABLE IF NOT EXISTS productAttributePackage (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,uid INTEGER,packageName VARCHAR(255) NOT NULL,packageType INT(2) DEFAULT 1,sortValue INT DEFAULT NULL,UNIQUE(uid));";
        database.execSQL(sql);

        return true;
    }
}
