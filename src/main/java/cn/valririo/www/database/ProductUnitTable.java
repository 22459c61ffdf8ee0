/*
 * Holds measurement unit names in the productUnit table, one row per unit uid. query turns
 * matching rows into SyncProductUnit objects, and createTable defines the table after fetching the
 * DatabaseManager handle that the singleton shares.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.valririo.www.log.DebugLog;

import java.util.ArrayList;

/**
 * 计量单位表
 */
public class ProductUnitTable
{
    private SQLiteDatabase db;
    private static ProductUnitTable instance;

    public static synchronized ProductUnitTable getInstance()
    {
        if (instance == null)
        {
            instance = new ProductUnitTable();
        }

        return instance;
    }

    private ProductUnitTable()
    {
        db = DatabaseManager.getDatabase();

    }

    /**
     * Uses querySql as the WHERE clause, with values filling its ? placeholders, and returns rows
     * in no set order. Columns 1 (userId), 2 (uid) and 3 (name) are read by position, so they must
     * follow the createTable order.
     */
    public ArrayList<SyncProductUnit> query(String querySql, String[] values)
    {
        ArrayList<SyncProductUnit> app = new ArrayList<SyncProductUnit>();

        DebugLog.logDebug("GGG database = " + db + ", tbname = productUnit, searchKeywords = " + querySql + ", values = " + values);
        Cursor cursor = db.query("productUnit", null, querySql, values, null, null, null);

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                do
                {
                    int userId = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);

                    SyncProductUnit productUnit = new SyncProductUnit();
                    productUnit.setUserId(userId);
                    productUnit.setUid(uid);
                    productUnit.setName(name);

                    app.add(productUnit);

                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        return app;
    }

    public boolean createTable()
    {
        db = DatabaseManager.getDatabase();

        // name is declared VARCHAR(32), but SQLite does not enforce the length, so longer names
        // are stored whole.
        String sql = "CREATE TABLE IF NOT EXISTS productUnit ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "name VARCHAR(32),"

                + "UNIQUE(uid)" +
                ");";
        db.execSQL(sql);

        return true;
    }
}
