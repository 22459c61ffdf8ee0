/*
 * Stores the line items of flow requests in the flow_request_item table, one row per product per
 * request. FlowRequestTable drives it: it inserts each item of a request, loads a request's items
 * through query with a requestUid filter, and on update deletes the old items before inserting the
 * new ones. Quantities and prices are written as text and read back as BigDecimal. The singleton
 * shares one database handle from DatabaseManager, and createTable must have run on that database
 * before insert or query touch the table.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProductRequest;
import cn.valririo.www.vo.SdkProductRequestItem;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class FlowRequestItemTable
{
    private SQLiteDatabase db;
    private static FlowRequestItemTable instance;

    public static synchronized FlowRequestItemTable getInstance()
    {
        if (instance == null)
        {
            instance = new FlowRequestItemTable();
        }

        return instance;
    }

    private FlowRequestItemTable()
    {
        db = DatabaseManager.getDatabase();

    }

    /**
     * Adds an item only if no row already has the same requestUid and productUid; otherwise it
     * returns and leaves the stored row as it was. The lookup, done under the instance lock, keeps
     * callers of this method from hitting the UNIQUE(requestUid, productUid) constraint.
     */
    public synchronized void insert(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem)
    {
        String sql = "requestUid=? AND productUid = ?";
        String[] strs = new String[]{sdkProductRequest.getUid() + "", sdkProductRequestItem.getProductUid() + ""};
        List<SdkProductRequestItem> sdkProductRequestItems = query(sql, strs);
        if (sdkProductRequestItems.size() > 0)
        {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("requestUid", sdkProductRequest.getUid());
        cv.put("productUid", sdkProductRequestItem.getProductUid());
        // Quantity and prices are stored as text through DecimalUtil, and query later parses that
        // text with new BigDecimal.
        cv.put("quantity", DecimalUtil.toStringOrZero(sdkProductRequestItem.getQuantity()));
        cv.put("supplierUid", sdkProductRequestItem.getSupplierUid());
        cv.put("productName", sdkProductRequestItem.getProductName());
        cv.put("productAttr1", sdkProductRequestItem.getProductAttr1());
        cv.put("productAttr2", sdkProductRequestItem.getProductAttr2());
        cv.put("productBuyPrice", DecimalUtil.toStringOrZero(sdkProductRequestItem.getProductBuyPrice()));
        cv.put("productSellPrice", DecimalUtil.toStringOrZero(sdkProductRequestItem.getProductSellPrice()));
        cv.put("productUnitUid", sdkProductRequestItem.getProductUnitUid());
        cv.put("productUnitName", sdkProductRequestItem.getProductUnitName());
        db.insert("flow_request_item", null, cv);
    }

    /**
     * Runs a selection on flow_request_item, with querySql as the WHERE clause and values filling
     * its ? placeholders; a null querySql returns every row. Columns are read by position, so
     * these indexes must follow the column order in createTable: 0 is id, 1 is requestUid, and so
     * on through 11, productUnitName.
     */
    public List<SdkProductRequestItem> query(String querySql, String[] values)
    {
        List<SdkProductRequestItem> sdkProductRequestItems = new LinkedList<SdkProductRequestItem>();


        Cursor cursor = db.query("flow_request_item", null, querySql, values, null, null, null);
        if (cursor != null)
        {
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                for (; !cursor.isAfterLast(); cursor.moveToNext())
                {
                    long requestUid = cursor.getLong(1);
                    long productUid = cursor.getLong(2);
                    String quantity = cursor.getString(3);
                    long supplierUid = cursor.getLong(4);
                    String productName = cursor.getString(5);
                    String productAttr1 = cursor.getString(6);
                    String productAttr2 = cursor.getString(7);
                    String buyPrice = cursor.getString(8);
                    String sellPrice = cursor.getString(9);
                    // A NULL unit uid stays null on the item instead of taking whatever getLong
                    // returns for NULL.
                    Long productUnitUid = cursor.isNull(10) ? null : cursor.getLong(10);
                    String productUnitName = cursor.getString(11);

                    // A row with no sell price reuses the buy price; for example, buy "3.5" with a
                    // NULL sell gives both prices as 3.5.
                    if (sellPrice == null)
                    {
                        sellPrice = buyPrice;
                    }
                    SdkProductRequestItem sdkProductRequestItem = new SdkProductRequestItem(productUid, new BigDecimal(quantity), supplierUid, productName, productAttr1, productAttr2, new BigDecimal(buyPrice), new BigDecimal(sellPrice));
                    sdkProductRequestItem.setProductUnitUid(productUnitUid);
                    sdkProductRequestItem.setProductUnitName(productUnitName);
                    sdkProductRequestItems.add(sdkProductRequestItem);
                }
            }
            cursor.close();
        }

        return sdkProductRequestItems;
    }

    /**
     * Removes the row for this request and product pair; if the pair is not stored, nothing
     * changes.
     */
    public synchronized void delete(SdkProductRequest sdkProductRequest, SdkProductRequestItem sdkProductRequestItem)
    {
        db.delete("flow_request_item", "requestUid=? AND productUid = ?", new String[]{sdkProductRequest.getUid() + "", sdkProductRequestItem.getProductUid() + ""});
    }

    public boolean createTable()
    {
        db = DatabaseManager.getDatabase();

        String sql = "CREATE TABLE IF NOT EXISTS flow_request_item" +
                " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "requestUid INTEGER," +
                "productUid INTEGER," +
                "quantity decimal(10,5)," +
                "supplierUid INTEGER," +
                "productName TEXT," +
                "productAttr1 TEXT," +
                "productAttr2 TEXT," +
                "productBuyPrice decimal(10,5)," +
                "productSellPrice decimal(10,5)," +
                "productUnitUid INTEGER," +
                "productUnitName TEXT," +

                "UNIQUE(requestUid, productUid)" +
                ");";

        db.execSQL(sql);
        return true;
    }
}
