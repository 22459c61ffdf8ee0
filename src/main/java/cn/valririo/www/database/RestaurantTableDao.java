/*
 * Stores restaurant tables in "restaurantTable", one row per uid, each pointing at its owning area
 * through restaurantAreaUid, behind one shared instance. Every write queries the uid first. insert
 * is a no-op when the row exists, update and delete are no-ops when it does not, and save uses the
 * same lookup to choose between insert and update. RestaurantAreaDao reads and writes tables
 * through this class when it loads, saves or deletes areas.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

public class RestaurantTableDao {

    /**
     * Replaced by createTable; all queries and writes go through it.
     */
    private SQLiteDatabase database = DatabaseManager.getDatabase();
    private static RestaurantTableDao instance;

    private RestaurantTableDao() {

    }

    public synchronized static RestaurantTableDao getInstance() {
        if (instance == null) {
            instance = new RestaurantTableDao();
        }
        return instance;
    }

    public ArrayList<SdkRestaurantTable> query(String sql, String[] values) {
        ArrayList<SdkRestaurantTable> list = new ArrayList<>();
        // Null columns return them in schema order (id, uid, restaurantAreaUid, number, name,
        // enable, createdDatetime, updatedDatetime), and the index reads below follow that order.
        Cursor cursor = database.query("restaurantTable", null, sql, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column 0, the autoincrement id, is read and discarded.
                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long restaurantAreaUid = cursor.getLong(2);
                    String number = cursor.getString(3);
                    String name = cursor.getString(4);
                    int enable = cursor.getInt(5);
                    // Both datetimes are stored and returned as plain strings without parsing.
                    String createdDatetime = cursor.getString(6);
                    String updatedDatetime = cursor.getString(7);

                    // The area name is not set here; RestaurantAreaDao.query fills it in after
                    // this call.
                    SdkRestaurantTable sdkRestaurantTable = new SdkRestaurantTable(uid, restaurantAreaUid, number, name, enable, createdDatetime, updatedDatetime);
                    list.add(sdkRestaurantTable);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public synchronized void insert(SdkRestaurantTable sdkRestaurantTable) {
        // A uid that is already stored leaves the existing row unchanged.
        List<SdkRestaurantTable> sdkRestaurantTables = query("uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
        if (sdkRestaurantTables.size() > 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkRestaurantTable.getUid());
        cv.put("restaurantAreaUid", sdkRestaurantTable.getRestaurantAreaUid());
        cv.put("number", sdkRestaurantTable.getNumber());
        cv.put("name", sdkRestaurantTable.getName());
        cv.put("enable", sdkRestaurantTable.getEnable());
        cv.put("createdDatetime", sdkRestaurantTable.getCreatedDatetime());
        cv.put("updatedDatetime", sdkRestaurantTable.getUpdatedDatetime());
        database.insert("restaurantTable", null, cv);
    }

    public synchronized void delete(SdkRestaurantTable sdkRestaurantTable) {
        List<SdkRestaurantTable> list = query("uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        // Removes only this uid; other tables of the same area remain.
        database.delete("restaurantTable", "uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
    }

    public synchronized void update(SdkRestaurantTable sdkRestaurantTable) {
        // A missing uid returns here without writing anything.
        List<SdkRestaurantTable> list = query("uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkRestaurantTable.getUid());
        cv.put("restaurantAreaUid", sdkRestaurantTable.getRestaurantAreaUid());
        cv.put("number", sdkRestaurantTable.getNumber());
        cv.put("name", sdkRestaurantTable.getName());
        cv.put("enable", sdkRestaurantTable.getEnable());
        cv.put("createdDatetime", sdkRestaurantTable.getCreatedDatetime());
        cv.put("updatedDatetime", sdkRestaurantTable.getUpdatedDatetime());
        // Every column is rewritten, including restaurantAreaUid, so an update can move a table to
        // a different area.
        database.update("restaurantTable", cv, "uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
    }

    /**
     * Not synchronized; insert and update recheck the uid under the lock.
     */
    public void save(SdkRestaurantTable sdkRestaurantTable) {
        List<SdkRestaurantTable> list = query("uid=?", new String[]{sdkRestaurantTable.getUid() + ""});
        if (list.size() == 0) {
            insert(sdkRestaurantTable);
        } else {
            update(sdkRestaurantTable);
        }
    }

    /**
     * The "default 1" for enable applies only when an insert omits the column, which insert here
     * never does.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS restaurantTable (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "restaurantAreaUid INTEGER," +
                "number TEXT," +
                "name TEXT," +
                "enable INTEGER default 1," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
