/*
 * Stores and reads sync records in a local SQLite table named sync through one shared instance.
 * createTable defines the thirteen columns, and querySyncs reads them back by position, so the two
 * must keep the same column order. insertSync and updateSync both run querySyncs on the uid first:
 * an insert goes ahead only when no row has that uid, and an update only when one does. Each row
 * keeps just the id and company of its two users, and reading a row rebuilds those users from
 * them.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkSync;
import cn.valririo.www.vo.SdkUser;

import java.util.LinkedList;
import java.util.List;

public class SyncDao {
    /**
     * Taken from DatabaseManager at construction and fetched again in createTable; every query,
     * insert and update uses it.
     */
    private SQLiteDatabase database;
    private static SyncDao instance;

    private SyncDao() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Lazily creates the single instance; the method is synchronized so concurrent first calls do
     * not build two instances.
     */
    public synchronized static SyncDao getInstance() {
        if (instance == null) {
            instance = new SyncDao();
        }

        return instance;
    }

    /**
     * Synchronized, so the uid check and the insert cannot interleave with another insertSync or
     * updateSync call on this instance.
     */
    public synchronized void insertSync(SdkSync sync) {
        // The uid is passed as text through string concatenation, so uid 42 becomes the selection
        // argument "42"; any existing row with that uid skips the insert.
        if (querySyncs("uid=?", new String[]{"" + sync.getUid()}).size() <= 0) {

            ContentValues cv = new ContentValues();
            // The caller's id is written into the id column, so the row does not get an id
            // assigned by the table.
            cv.put("id", sync.getId());
            cv.put("uid", sync.getUid());
            cv.put("stockFlowId", sync.getStockFlowId());
            cv.put("fromUserId", sync.getFromSdkUser().getId());
            cv.put("toUserId", sync.getToSdkUser().getId());
            cv.put("syncTypeNumber", sync.getSyncTypeNumber());
            cv.put("json", sync.getJson());
            cv.put("datetime", sync.getDatetime());
            cv.put("remarks", sync.getRemarks());
            cv.put("confirmed", sync.getConfirmed());
            cv.put("hasSent", sync.getHasSent());
            cv.put("fromUser", sync.getFromSdkUser().getCompany());
            cv.put("toUser", sync.getToSdkUser().getCompany());

            // The table also declares UNIQUE(uid), which backs up the uid check above.
            database.insert("sync", null, cv);
        }
    }

    /**
     * Returns an empty list when the cursor is null or matches no rows; a null selection reads the
     * whole table.
     */
    public List<SdkSync> querySyncs(String selection, String[] selectionArgs) {
        List<SdkSync> syncs = new LinkedList<>();

        Cursor cursor = database.query("sync", null, selection,
                selectionArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                while (!cursor.isAfterLast()) {
                    // Columns are read by index 0 to 12, which relies on the column order declared
                    // in createTable.
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    long stockFlowId = cursor.getLong(2);
                    long fromUserId = cursor.getLong(3);
                    long toUserId = cursor.getLong(4);
                    int syncTypeNumber = cursor.getInt(5);
                    String json = cursor.getString(6);
                    String datetime = cursor.getString(7);
                    String remarks = cursor.getString(8);
                    int confirmed = cursor.getInt(9);
                    int hasSent = cursor.getInt(10);

                    String fromUser = cursor.getString(11);
                    String toUser = cursor.getString(12);

                    // Only id and company are stored; the creation time is a fixed placeholder
                    SdkUser fromSdkUser = new SdkUser(fromUserId);
                    fromSdkUser.setCompany(fromUser);
                    fromSdkUser.setCreatedDatetime("1970-01-01 00:00:00");

                    SdkUser toSdkUser = new SdkUser(toUserId);
                    toSdkUser.setCreatedDatetime("1970-01-01 00:00:00");
                    toSdkUser.setCompany(toUser);


                    SdkSync sync = new SdkSync(id, uid, stockFlowId, fromSdkUser, toSdkUser, syncTypeNumber, json, remarks, datetime, confirmed, hasSent);


                    syncs.add(sync);
                    cursor.moveToNext();
                }
            }
            // The cursor is closed whether or not it held rows.
            cursor.close();
        }

        return syncs;
    }

    /**
     * Does nothing unless a row with this uid already exists; every column, id included, is then
     * overwritten from the object.
     */
    public synchronized void updateSync(SdkSync sync) {
        if (querySyncs("uid=?", new String[]{"" + sync.getUid()}).size() != 0) {

            ContentValues cv = new ContentValues();
            cv.put("id", sync.getId());
            cv.put("uid", sync.getUid());
            cv.put("stockFlowId", sync.getStockFlowId());
            cv.put("fromUserId", sync.getFromSdkUser().getId());
            cv.put("toUserId", sync.getToSdkUser().getId());
            cv.put("syncTypeNumber", sync.getSyncTypeNumber());
            cv.put("json", sync.getJson());
            cv.put("datetime", sync.getDatetime());
            cv.put("remarks", sync.getRemarks());
            cv.put("confirmed", sync.getConfirmed());
            cv.put("hasSent", sync.getHasSent());
            cv.put("fromUser", sync.getFromSdkUser().getCompany());
            cv.put("toUser", sync.getToSdkUser().getCompany());

            // The row is matched by uid, not by id.
            database.update("sync", cv, "uid=?", new String[]{"" + sync.getUid()});
        }
    }

    /**
     * Fetches the database again, so it works even if the instance was built before the database
     * was ready; it always returns true.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String tbname = "sync";
        String columns = "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "stockFlowId INTEGER," +
                "fromUserId INTEGER," +
                "toUserId INTEGER," +
                "syncTypeNumber INTEGER DEFAULT 0," +
                "json TEXT," +
                "datetime TEXT," +
                "remarks TEXT," +
                "confirmed INTEGER DEFAULT 0," +
                "hasSent INTEGER DEFAULT 0," +
                "fromUser TEXT," +
                "toUser TEXT," +
                "UNIQUE(uid));";
        // IF NOT EXISTS makes repeated calls harmless, but it also leaves an existing table with
        // an older column layout unchanged.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tbname + " " + columns);
        return true;
    }
}
