/*
 * Persists links between a cashier and a permission record in the cashierauth table, one row per
 * link uid, behind a lazily created shared instance. Reads turn each row into an SdkCashierAuth
 * whose permission is looked up through AuthDao by authUid, while the cashier side is left null.
 * saveCashierAuth picks insert or update by querying uid first. Both writers skip the write when
 * the cashier or the permission is missing, and after writing they also save the permission
 * through AuthDao. createTable has to have run before any read or write, since all of them target
 * this table.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkAuth;
import cn.valririo.www.vo.SdkCashierAuth;

import java.util.ArrayList;
import java.util.List;

public class CashierAuthStore {
    /**
     * Handle taken from DatabaseManager at construction and taken again each time createTable
     * runs.
     */
    private SQLiteDatabase database;
    private static CashierAuthStore instance;

    private CashierAuthStore() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Synchronized so that concurrent first callers all receive the same instance and therefore
     * the same database handle.
     */
    public static synchronized CashierAuthStore getInstance() {
        if (instance == null) {
            instance = new CashierAuthStore();
        }
        return instance;
    }

    /**
     * Columns are read by position, so the reads below must follow the column order in
     * createTable. selection and selectionArgs go straight to SQLiteDatabase.query, and null for
     * both returns every row. An empty table or no match yields an empty list, never null.
     */
    public ArrayList<SdkCashierAuth> findCashierAuths(String selection, String[] selectionArgs) {
        ArrayList<SdkCashierAuth> cashierAuths = new ArrayList<>();
        Cursor cursor = database.query("cashierauth", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                AuthDao authDao = AuthDao.getInstance();
                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    int i = 0;
                    // id, userId and cashierUid are read so that the index i advances to authUid;
                    // they are not put into the result.
                    long id = cursor.getLong(i++);
                    long uid = cursor.getLong(i++);
                    long userId = cursor.getLong(i++);
                    long cashierUid = cursor.getLong(i++);//这里暂时来说没用
                    long authUid = cursor.getLong(i++);
                    int enable = cursor.getInt(i++);
                    String createdDatetime = cursor.getString(i++);
                    String updatedDatetime = cursor.getString(i++);
                    // One AuthDao query runs per row. When no permission with that uid exists, a
                    // new SdkAuth built from just the uid is used, so callers always get a
                    // non-null permission.
                    List<SdkAuth> auths = authDao.query("uid=?", new String[]{"" + authUid});
                    SdkAuth auth;
                    if(auths.size() > 0){
                        auth = auths.get(0);
                    }else{
                        auth = new SdkAuth(authUid);
                    }
                    // The cashier is passed as null; CashierStore.findCashiers fetches these links
                    // by cashierUid and attaches them to the cashier it builds.
                    SdkCashierAuth sdkCashierAuth = new SdkCashierAuth(uid, null, auth, enable, createdDatetime, updatedDatetime);
                    cashierAuths.add(sdkCashierAuth);
                }
            }
            cursor.close();
        }

        return cashierAuths;
    }

    /**
     * The uid lookup keeps inserts clear of UNIQUE(uid): an existing row makes this a no-op, so
     * inserting the same link twice does nothing. userId is always written as 0.
     */
    public synchronized void insertCashierAuth(SdkCashierAuth elem) {
        ArrayList<SdkCashierAuth> cashierAuths = findCashierAuths("uid=?", new String[]{"" + elem.getUid()});
        if (cashierAuths.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", elem.getUid());
        values.put("userId", 0);
        // Both owners must be set before anything is written. CashierStore calls setSdkCashier on
        // each link before saving, which is what lets this check pass.
        if(elem.getSdkCashier() == null){
            return;
        }
        values.put("cashierUid", elem.getSdkCashier().getUid());

        if(elem.getSdkAuth() == null){
            return;
        }
        values.put("authUid", elem.getSdkAuth().getUid());
        values.put("enable", elem.getEnable());
        values.put("createdDatetime", elem.getCreatedDatetime());
        values.put("updatedDatetime", elem.getUpdatedDatetime());
        database.insert("cashierauth", null, values);

        // The permission is written after the link, so the authUid stored above has a matching
        // AuthDao record for later reads.
        if(elem.getSdkAuth() != null) {
            AuthDao.getInstance().save(elem.getSdkAuth());
        }
    }

    /**
     * Mirrors insertCashierAuth but does nothing when the uid is absent, and rewrites every column
     * of the matched row, including createdDatetime taken from elem.
     */
    public synchronized void updateCashierAuth(SdkCashierAuth elem) {
        ArrayList<SdkCashierAuth> cashierAuths = findCashierAuths("uid=?", new String[]{"" + elem.getUid()});
        if (cashierAuths.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", elem.getUid());
        values.put("userId", 0);
        if(elem.getSdkCashier() == null){
            return;
        }
        values.put("cashierUid", elem.getSdkCashier().getUid());

        if(elem.getSdkAuth() == null){
            return;
        }
        values.put("authUid", elem.getSdkAuth().getUid());
        values.put("enable", elem.getEnable());
        values.put("createdDatetime", elem.getCreatedDatetime());
        values.put("updatedDatetime", elem.getUpdatedDatetime());
        database.update("cashierauth", values, "uid=?", new String[]{"" + elem.getUid()});

        if(elem.getSdkAuth() != null) {
            AuthDao.getInstance().save(elem.getSdkAuth());
        }
    }

    /**
     * Each branch repeats the uid lookup, so one save costs two queries. The monitor is reentrant,
     * so calling the synchronized insert or update from here does not block.
     */
    public synchronized void saveCashierAuth(SdkCashierAuth elem) {
        ArrayList<SdkCashierAuth> cashierAuths = findCashierAuths("uid=?", new String[]{"" + elem.getUid()});
        if (cashierAuths.size() == 0) {
            insertCashierAuth(elem);
        } else {
            updateCashierAuth(elem);
        }
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless; true is returned whether or not the table was
     * created.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS " + "cashierauth" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "userId INTEGER," +
                "cashierUid INTEGER," +
                "authUid INTEGER," +
                "enable INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "UNIQUE(uid)" +
                ");");

        return true;
    }
}
