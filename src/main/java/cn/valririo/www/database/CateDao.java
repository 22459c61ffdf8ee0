/*
 * Reads product category rows from the SQLite table cate, one per productUid, which hold the
 * self-help flag and a printer uid string. A shared instance holds the database handle;
 * createTable builds the table, and queryCates reads it with a caller-supplied WHERE clause and
 * arguments.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.log.DebugLog;

import java.util.ArrayList;

public class CateDao {
    private static CateDao instance;
    private SQLiteDatabase database;

    private CateDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized CateDao getInstance() {
        if (CateDao.instance == null) {
            CateDao.instance = new CateDao();
        }
        return instance;
    }

    /**
     * searchKeywords is a WHERE clause with ? placeholders and values fills them in order; null
     * for both returns every row.
     */
    public ArrayList<SyncCate> queryCates(String searchKeywords, String[] values) {
        ArrayList<SyncCate> result = new ArrayList<SyncCate>();

        // Concatenating the String[] prints the array's identity, not its contents.
        DebugLog.logDebug("GGG database = " + database + ", tbname = " + "cate" + ", searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = this.database.query("cate", null, searchKeywords, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 is the autoincrement id and is skipped; indexes 1 to 4 match the
                    // columns in createTable.
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    int canSelfHelp = cursor.getInt(3);
                    String printerUids = cursor.getString(4);

                    SyncCate cate = new SyncCate();
                    cate.setUserId(userId);
                    cate.setProductUid(productUid);
                    cate.setCanSelfHelp(canSelfHelp);
                    cate.setPrinterUids(printerUids);

                    result.add(cate);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return result;
    }


    /**
     * UNIQUE(productUid) allows at most one cate row per product. CategoryDao's self-help filter
     * joins on that column.
     */
    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        this.database.execSQL("CREATE TABLE IF NOT EXISTS cate ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INT(10),"
                + "productUid INTEGER,"
                + "canSelfHelp INT(2),"
                + "printerUids VARCHAR(200),"
                + "UNIQUE(productUid));");

        return true;
    }
}
