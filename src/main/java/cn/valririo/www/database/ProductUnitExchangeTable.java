/*
 * Reads unit conversion rows from productUnitExchange, where each (productUid, productUnitUid)
 * pair appears once with its exchange quantity and flags. query returns the rows with the base
 * unit first and turns the stored quantity text into BigDecimal through DecimalUtil. createTable
 * defines the schema and first fetches the shared DatabaseManager handle again.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncProductUnitExchange;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 计量单位转换表
 */
public class ProductUnitExchangeTable
{
    private SQLiteDatabase db;
    private static ProductUnitExchangeTable instance;

    public static synchronized ProductUnitExchangeTable getInstance()
    {
        if (instance == null)
        {
            instance = new ProductUnitExchangeTable();
        }

        return instance;
    }

    private ProductUnitExchangeTable()
    {
        db = DatabaseManager.getDatabase();

    }

    /**
     * Rows are sorted isBase DESC, so a base unit (isBase 1) comes before the others (0); rows
     * with equal isBase have no set order. Columns 1 to 7 are read by position, following
     * createTable, and the id at 0 is skipped.
     */
    public ArrayList<SyncProductUnitExchange> query(String querySql, String[] values)
    {
        ArrayList<SyncProductUnitExchange> app = new ArrayList<SyncProductUnitExchange>();

        DebugLog.logDebug("GGG database = " + db + ", tbname = productUnitExchange, searchKeywords = " + querySql + ", values = " + values);
        Cursor cursor = db.query("productUnitExchange", null, querySql, values, null, null, "isBase DESC");

        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();

                // The loop is entered only after getCount() > 0 and moveToFirst, so the first row
                // is always read, and moveToNext returns false after the last row, ending the
                // loop.
                do
                {
                    int userId = cursor.getInt(1);
                    long productUid = cursor.getLong(2);
                    long productUnitUid = cursor.getLong(3);
                    BigDecimal exchangeQuantity = DecimalUtil.parseDecimalOrZero(cursor.getString(4));
                    int isBase = cursor.getInt(5);
                    int isRequest = cursor.getInt(6);
                    int enable = cursor.getInt(7);

                    SyncProductUnitExchange productUnitExchange = new SyncProductUnitExchange();
                    productUnitExchange.setUserId(userId);
                    productUnitExchange.setProductUid(productUid);
                    productUnitExchange.setProductUnitUid(productUnitUid);
                    productUnitExchange.setExchangeQuantity(exchangeQuantity);
                    productUnitExchange.setIsBase(isBase);
                    productUnitExchange.setIsRequest(isRequest);
                    productUnitExchange.setEnable(enable);

                    app.add(productUnitExchange);
                } while (cursor.moveToNext());
            }
            cursor.close();

        }

        return app;
    }

    public boolean createTable()
    {
        db = DatabaseManager.getDatabase();

        // A row inserted without flags gets the defaults isBase 0, isRequest 0 and enable 1,
        // making it an enabled non-base unit. exchangeQuantity must be supplied because it is NOT
        // NULL.
        String sql = "CREATE TABLE IF NOT EXISTS productUnitExchange ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "productUid INTEGER,"
                + "productUnitUid INTEGER,"
                + "exchangeQuantity DECIMAL(10,2) NOT NULL,"
                + "isBase INT(2) DEFAULT 0,"//标记基础计量单位
                + "isRequest INT(2) DEFAULT 0,"
                + "enable INT(2) DEFAULT 1,"

                + "UNIQUE(productUid, productUnitUid)" +
                ");";
        db.execSQL(sql);

        return true;
    }
}
