/*
 * Stores SdkAuth records in an SQLite "auth" table, one row per uid, through a single lazily
 * created shared instance. insert, update and save each start by querying the uid. insert does
 * nothing when the row already exists, update does nothing when it is missing, and save uses the
 * same lookup to choose between them. createTable builds the table and fetches the database handle
 * again, so on a fresh database it has to run before any query or write against "auth".
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkAuth;

import java.util.LinkedList;
import java.util.List;

public class AuthDao {

    /**
     * Taken when the instance is built; createTable replaces it, so every later call uses the
     * handle that createTable fetched.
     */
    private SQLiteDatabase database = DatabaseManager.getDatabase();
    private static AuthDao instance;

    private AuthDao() {

    }

    public synchronized static AuthDao getInstance() {
        if (instance == null) {
            instance = new AuthDao();
        }
        return instance;
    }

    public synchronized void insert(SdkAuth sdkAuth) {
        DebugLog.logDebug("DDDDD sdkAuth = " + sdkAuth);

        // A uid that is already stored makes insert return without changing the stored name; only
        // update, or save, rewrites an existing row.
        List<SdkAuth> sdkAuthList = query("uid=?", new String[]{"" + sdkAuth.getUid()});
        if (sdkAuthList.size() > 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkAuth.getUid());
        // userId is always written as 0, and query skips that column when it builds an SdkAuth.
        cv.put("userId", 0);
        cv.put("name", sdkAuth.getName());
        database.insert("auth", null, cv);
    }

    public List<SdkAuth> query(String sql, String[] values) {
        List<SdkAuth> sdkAuthList = new LinkedList<>();
        // Passing null columns returns every column in schema order (id, uid, userId, name), and
        // the index reads below depend on that order. With UNIQUE(uid), a "uid=?" selection
        // returns at most one row.
        Cursor cursor = database.query("auth", null, sql, values, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Columns 0 (id) and 2 (userId) are read and thrown away.
                    cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    cursor.getLong(2);
                    String name = cursor.getString(3);
                    SdkAuth sdkAuth = new SdkAuth(uid, name);
                    sdkAuthList.add(sdkAuth);
                    cursor.moveToNext();
                }
            }
            // An empty result, or a null cursor, yields an empty list rather than null.
            cursor.close();
        }
        return sdkAuthList;
    }

    public synchronized void update(SdkAuth sdkAuth) {
        // If no row has this uid, update returns without writing anything.
        List<SdkAuth> sdkAuthList = query("uid=?", new String[]{"" + sdkAuth.getUid()});
        if (sdkAuthList.size() == 0) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("uid", sdkAuth.getUid());
        cv.put("userId", 0);
        cv.put("name", sdkAuth.getName());
        database.update("auth", cv, "uid=?", new String[]{"" + sdkAuth.getUid()});
    }

    public synchronized void save(SdkAuth sdkAuth) {
        // The lookup here picks the branch, and insert or update repeats it; both are synchronized
        // on the same instance, so the nested calls re-enter the lock.
        List<SdkAuth> sdkAuthList = query("uid=?", new String[]{"" + sdkAuth.getUid()});
        if (sdkAuthList.size() == 0) {
            insert(sdkAuth);
        } else {
            update(sdkAuth);
        }
    }


    /**
     * Always returns true; a failure surfaces as an exception from execSQL. UNIQUE(uid) makes
     * SQLite reject a second row with the same uid.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String sql = "CREATE TABLE IF NOT EXISTS auth (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "name TEXT," +
                "UNIQUE(uid));";
        database.execSQL(sql);
        return true;
    }
}
