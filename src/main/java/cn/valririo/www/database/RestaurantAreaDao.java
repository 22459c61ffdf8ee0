/*
 * Persists restaurant areas in "restaurantArea" and keeps their tables in step through
 * RestaurantTableDao, which links each table to its area by restaurantAreaUid. query rebuilds each
 * area together with its stored tables and copies the area name onto each table in memory. Writes
 * cascade differently. insert saves the tables carried by the given area, delete removes only the
 * tables carried by the given object, and update deletes every stored table of the area before
 * inserting the given ones. Both DAOs are singletons that take their database handle from
 * DatabaseManager.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

public class RestaurantAreaDao {
    /**
     * Reassigned by createTable; every other method reads it.
     */
    private SQLiteDatabase database = DatabaseManager.getDatabase();
    private static RestaurantAreaDao instance;

    private RestaurantAreaDao() {

    }

    public synchronized static RestaurantAreaDao getInstance() {
        if (instance == null) {
            instance = new RestaurantAreaDao();
        }
        return instance;
    }

    public ArrayList<SdkRestaurantArea> query(String sql, String[] values) {
        ArrayList<SdkRestaurantArea> list = new ArrayList<>();
        // Columns come back in schema order (id, uid, name, userId); the indexes below rely on
        // this.
        Cursor cursor = database.query("restaurantArea", null, sql, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // The table DAO is fetched only when at least one area row exists.
                RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
                while (!cursor.isAfterLast()) {
                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String name = cursor.getString(2);
                    long userId = cursor.getLong(3);

                    // Each area row costs one extra query. For example, 3 areas make 1 area query
                    // plus 3 table queries.
                    List<SdkRestaurantTable> sdkRestaurantTables = restaurantTableDao.query("restaurantAreaUid=?", new String[]{uid + ""});
                    for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                        // restaurantTable has no area-name column, so this name exists only on the
                        // returned objects.
                        sdkRestaurantTable.setRestaurantAreaName(name);
                    }
                    SdkRestaurantArea sdkRestaurantArea = new SdkRestaurantArea(uid, name, userId, sdkRestaurantTables);
                    list.add(sdkRestaurantArea);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }

    public synchronized void insert(SdkRestaurantArea sdkRestaurantArea) {
        // A duplicate uid returns here, before the loop below, so none of the given tables are
        // written either.
        List<SdkRestaurantArea> sdkRestaurantAreas = query("uid=?", new String[]{sdkRestaurantArea.getUid() + ""});
        if (sdkRestaurantAreas.size() > 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkRestaurantArea.getUid());
        cv.put("name", sdkRestaurantArea.getName());
        cv.put("userId", sdkRestaurantArea.getUserId());
        database.insert("restaurantArea", null, cv);

        List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                // save inserts or updates each table by its own uid and writes whatever
                // restaurantAreaUid the table object carries; this method does not set it to the
                // area's uid.
                restaurantTableDao.save(sdkRestaurantTable);
            }
        }
    }

    public synchronized void delete(SdkRestaurantArea sdkRestaurantArea) {
        List<SdkRestaurantArea> list = query("uid=?", new String[]{sdkRestaurantArea.getUid() + ""});
        if (list.size() == 0) {
            return;
        }
        // Only tables listed on the passed object are removed afterwards; stored tables of this
        // area that are not in that list stay in restaurantTable.
        database.delete("restaurantArea", "uid=?", new String[]{sdkRestaurantArea.getUid() + ""});

        List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                // Tables whose uid is not stored are skipped by RestaurantTableDao.delete.
                restaurantTableDao.delete(sdkRestaurantTable);
            }
        }
    }

    public synchronized void update(SdkRestaurantArea sdkRestaurantArea) {
        // A missing area returns here, and its tables are left untouched.
        List<SdkRestaurantArea> list = query("uid=?", new String[]{sdkRestaurantArea.getUid() + ""});
        if (list.size() == 0) {
            return;
        }

        ContentValues cv = new ContentValues();
        cv.put("uid", sdkRestaurantArea.getUid());
        cv.put("name", sdkRestaurantArea.getName());
        cv.put("userId", sdkRestaurantArea.getUserId());
        database.update("restaurantArea", cv, "uid=?", new String[]{sdkRestaurantArea.getUid() + ""});

        // replace the area's stored tables with the given ones
        RestaurantTableDao restaurantTableDao = RestaurantTableDao.getInstance();
        // The replacement uses the stored tables, not the given list. With stored {1,2} and given
        // {2,3}, tables 1 and 2 are deleted and then 2 and 3 are inserted, so table 2 ends up
        // holding the given values.
        List<SdkRestaurantTable> restaurantTableList = restaurantTableDao.query("restaurantAreaUid=?", new String[]{sdkRestaurantArea.getUid() + ""});
        if (restaurantTableList != null && restaurantTableList.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : restaurantTableList) {
                restaurantTableDao.delete(sdkRestaurantTable);
            }
        }

        List<SdkRestaurantTable> sdkRestaurantTables = sdkRestaurantArea.getSdkRestaurantTables();
        if (sdkRestaurantTables != null && sdkRestaurantTables.size() > 0) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                // insert skips any uid still stored, for example a given table that belongs to
                // another area, whose stored row is left unchanged.
                restaurantTableDao.insert(sdkRestaurantTable);
            }
        }
    }

    /**
     * Unlike insert and update, save is not synchronized. It chooses the branch from this lookup,
     * and insert or update repeats the check under the lock.
     */
    public void save(SdkRestaurantArea sdkRestaurantArea) {
        ArrayList<SdkRestaurantArea> list = query("uid=?", new String[]{sdkRestaurantArea.getUid() + ""});
        if (list.size() == 0) {
            insert(sdkRestaurantArea);
        } else {
            update(sdkRestaurantArea);
        }
    }

    /**
     * Creates only the area table; restaurantTable comes from RestaurantTableDao.createTable.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS restaurantArea (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "name TEXT," +
                "userId INTEGER," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }


}
