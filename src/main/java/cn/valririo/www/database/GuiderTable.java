/*
 * Stores guide records in a local SQLite table named guider and converts rows to and from
 * SdkGuider objects, using uid as the lookup key. One shared instance holds the database handle
 * taken from DatabaseManager. createTable must have run before the query and write methods can
 * find the table. Every write method first calls queryGuiders with a uid filter and returns early
 * when the row's presence doesn't suit it. As a result, inserts never duplicate a uid and updates
 * never create a row.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkGuider;

import java.util.ArrayList;
import java.util.List;

public class GuiderTable {

    /**
     * Handle taken at construction and taken again each time createTable runs.
     */
    private SQLiteDatabase database;
    private static GuiderTable ins;

    private GuiderTable() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Lazily creates the single instance; synchronized so two first callers can't each build one.
     */
    public static synchronized GuiderTable getInstance() {
        if (ins == null) {
            ins = new GuiderTable();
        }
        return ins;
    }

    /**
     * Selects all columns with the caller's where clause and bind params; null for both returns
     * every row. Columns are read by position, so indexes 1 to 8 must match the createTable order:
     * userId, jobNumber, name, tel, the two datetimes, enable, uid. Returns an empty list when the
     * cursor is null or has no rows.
     */
    public ArrayList<SdkGuider> queryGuiders(String where, String[] params) {
        ArrayList<SdkGuider> sdkGuiders = new ArrayList<>();
        Cursor cursor = database.query("guider", null, where, params, null, null, null);
        if (null == cursor) {
            return sdkGuiders;
        }

        if (cursor.getCount() > 0) {
            long userId, uid;
            String jobNumber, name, tel, createdDatetime, updatedDatetime;
            int enable;

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                userId = cursor.getLong(1);
                jobNumber = cursor.getString(2);
                name = cursor.getString(3);
                tel = cursor.getString(4);
                createdDatetime = cursor.getString(5);
                updatedDatetime = cursor.getString(6);
                enable = cursor.getInt(7);
                uid = cursor.getLong(8);

                SdkGuider guider = new SdkGuider(uid, jobNumber, name, tel, enable, createdDatetime, updatedDatetime);
                sdkGuiders.add(guider);

                cursor.moveToNext();
            }
        }
        cursor.close();

        return sdkGuiders;
    }

    /**
     * Returns without writing when a row with the same uid already exists, which keeps the
     * UNIQUE(uid) constraint from being hit. userId is always written as 0 here.
     */
    public synchronized void insertGuider(SdkGuider guider) {
        List<SdkGuider> sdkGuiders = queryGuiders("uid=?", new String[]{guider.getUid() + ""});
        if (sdkGuiders.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", guider.getJobNumber());
        values.put("name", guider.getName());
        values.put("tel", guider.getTel());
        values.put("createdDatetime", guider.getCreatedDatetime());
        values.put("updatedDatetime", guider.getUpdatedDatetime());
        values.put("enable", guider.getEnable());
        values.put("uid", guider.getUid());

        database.insert("guider", null, values);
    }

    /**
     * Flips enable on the stored row, not on the passed object: a stored -1 becomes 1, and any
     * other value, such as the default 1 or 0, becomes -1. Does nothing when the uid is not
     * stored.
     */
    public synchronized void toggleEnable(SdkGuider guider) {

        List<SdkGuider> guiders = queryGuiders("uid=?", new String[]{guider.getUid() + ""});
        if (guiders.size() == 0) {
            return;
        }

        SdkGuider g = guiders.get(0);
        int enable = g.getEnable() == -1 ? 1 : -1;
        g.setEnable(enable);
        updateGuider(g);
    }

    /**
     * Overwrites every column of the row matching the guider's uid. Returns without writing when
     * no such row exists, so it never inserts.
     */
    public synchronized void updateGuider(SdkGuider guider) {
        List<SdkGuider> sdkGuiders = queryGuiders("uid=?", new String[]{guider.getUid() + ""});
        if (sdkGuiders.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", guider.getJobNumber());
        values.put("name", guider.getName());
        values.put("tel", guider.getTel());
        values.put("createdDatetime", guider.getCreatedDatetime());
        values.put("updatedDatetime", guider.getUpdatedDatetime());
        values.put("enable", guider.getEnable());
        values.put("uid", guider.getUid());

        database.update("guider", values, "uid=?", new String[]{guider.getUid() + ""});
    }

    /**
     * Inserts or updates by uid. This method is not synchronized itself, but each branch rechecks
     * presence inside its own synchronized method.
     */
    public void saveGuider(SdkGuider guider) {
        List<SdkGuider> sdkGuiders = queryGuiders("uid=?", new String[]{guider.getUid() + ""});
        if (sdkGuiders.size() == 0) {
            insertGuider(guider);
        } else {
            updateGuider(guider);
        }
    }

    /**
     * IF NOT EXISTS lets this run on every start without losing rows; enable defaults to 1 when a
     * row omits it.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String createTicketTableStr = "CREATE TABLE IF NOT EXISTS guider (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",userId INTEGER" +
                ",jobNumber TEXT" +
                ",name TEXT" +
                ",tel TEXT" +
                ",createdDatetime TEXT" +
                ",updatedDatetime TEXT" +
                ",enable INTEGER DEFAULT 1" +
                ",uid INTEGER" +
                ",UNIQUE(uid)" +
                ");";

        database.execSQL(createTicketTableStr);

        return true;
    }
}
