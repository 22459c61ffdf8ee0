/*
 * Stores cashiers in the cashier table keyed by a unique uid, with passwords passed through
 * PasswordCipher on the way in and out. Reading a cashier also loads its permission links from
 * CashierAuthStore by cashierUid. Writing a cashier writes each of its links back through
 * CashierAuthStore after pointing them at this cashier. saveCashier chooses between insertCashier
 * and updateCashier by a uid lookup, toggleEnable flips the stored enable flag, and
 * updateAllCashiers rewrites every row. Access goes through one lazily created shared instance
 * holding the handle from DatabaseManager.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.image.digest.PasswordCipher;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCashierAuth;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CashierStore {
    private SQLiteDatabase database;
    private static CashierStore instance;

    private CashierStore() {
        database = DatabaseManager.getDatabase();
    }

    public static synchronized CashierStore getInstance() {
        if (instance == null) {
            instance = new CashierStore();
        }
        return instance;
    }

    /**
     * Columns are read by position in createTable's order, where uid comes last. A null selection
     * returns every row, and no match gives an empty list.
     */
    public ArrayList<SdkCashier> findCashiers(String selection, String[] selectionArgs) {
        ArrayList<SdkCashier> cashiers = new ArrayList<>();
        Cursor cursor = database.query("cashier", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int i = 0;
                    long id = cursor.getLong(i++);
                    long userId = cursor.getLong(i++);
                    String jobNumber = cursor.getString(i++);
                    String name = cursor.getString(i++);
                    String password = "";
                    try {
                        // i has already moved past the password column when decrypt runs. On
                        // failure, getString(i - 1) therefore re-reads that same column and the
                        // raw stored text is used as the password, for instance a value written
                        // unencrypted after an encryption error.
                        password = PasswordCipher.decrypt(cursor.getString(i++));
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        password = cursor.getString(i - 1);
                    }
                    String tel = cursor.getString(i++);
                    int enable = cursor.getInt(i++);
                    int authFrontend = cursor.getInt(i++);
                    int authBackend = cursor.getInt(i++);
                    String createdDatetime = cursor.getString(i++);
                    String updatedDatetime = cursor.getString(i++);
                    long uid = cursor.getLong(i++);
                    CashierAuthStore cashierAuthStore = CashierAuthStore.getInstance();
                    // One extra query runs per cashier. The links come back with a null cashier,
                    // since CashierAuthStore does not build the owner.
                    ArrayList<SdkCashierAuth> sdkCashierAuths = cashierAuthStore.findCashierAuths("cashierUid=?", new String[]{uid + ""});
                    SdkCashier sdkCashier = new SdkCashier(uid, sdkCashierAuths, jobNumber, password, name, tel, authFrontend, authBackend, enable, createdDatetime, updatedDatetime);
                    cashiers.add(sdkCashier);
                }
            }
            cursor.close();
        }

        return cashiers;
    }

    /**
     * An existing uid makes this a no-op, matching UNIQUE(uid); userId is always written as 0.
     */
    public synchronized void insertCashier(SdkCashier elem) {
        ArrayList<SdkCashier> cashiers = findCashiers("uid=?", new String[]{"" + elem.getUid()});
        if (cashiers.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", elem.getJobNumber());
        values.put("name", elem.getName());
        String password = "";
        try {
            // If encryption throws IOException, the plain password is stored instead, and
            // findCashiers later reads it back through its decrypt fallback.
            password = PasswordCipher.encrypt(elem.getPassword());
            values.put("password", password);
        } catch (IOException e) {
            DebugLog.logException(e);
            values.put("password", elem.getPassword());
        }
        values.put("tel", elem.getTel());
        values.put("enable", elem.getEnable());
        values.put("authFrontend", elem.getAuthFrontend());
        values.put("authBackend", elem.getAuthBackend());
        values.put("createdDatetime", elem.getCreatedDatetime());
        values.put("updatedDatetime", elem.getUpdatedDatetime());
        values.put("uid", elem.getUid());
        database.insert("cashier", null, values);

        CashierAuthStore cashierAuthStore = CashierAuthStore.getInstance();
        List<SdkCashierAuth> sdkCashierAuths = elem.getSdkCashierAuths();
        if(sdkCashierAuths != null){
            // setSdkCashier must come before saveCashierAuth. The link writers return without
            // writing when the cashier is null, and they need its uid for the cashierUid column.
            for(SdkCashierAuth auth : sdkCashierAuths){
                auth.setSdkCashier(elem);
                cashierAuthStore.saveCashierAuth(auth);
            }
        }
    }

    /**
     * Works on the stored row, not on elem, so only elem's uid matters. Any value other than -1
     * becomes -1, and -1 becomes 1: 1 goes to -1, 0 goes to -1, and -1 goes to 1.
     */
    public synchronized void toggleEnable(SdkCashier elem){
        List<SdkCashier> cashiers = findCashiers("uid=?", new String[]{"" + elem.getUid()});
        if(cashiers.size() == 0){
            return;
        }
        SdkCashier cashier = cashiers.get(0);
        cashier.setEnable(cashier.getEnable() != -1? -1:1);
        // The stored copy carries its decrypted password and its loaded links, so this rewrites
        // the row with the password encrypted again and saves each link back.
        updateCashier(cashier);
    }

    /**
     * Writes the same column set as insertCashier, but catches any Exception from encryption.
     * Nothing is written when the uid is absent. Links missing from elem's list stay in the table,
     * since only the listed ones are saved.
     */
    public synchronized void updateCashier(SdkCashier elem) {
        ArrayList<SdkCashier> cashiers = findCashiers("uid=?", new String[]{"" + elem.getUid()});
        if (cashiers.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("userId", 0);
        values.put("jobNumber", elem.getJobNumber());
        values.put("name", elem.getName());
        String password = "";
        try {
            password = PasswordCipher.encrypt(elem.getPassword());
            values.put("password", password);
        } catch (Exception e) {
            DebugLog.logException(e);
            values.put("password", elem.getPassword());
        }
        values.put("tel", elem.getTel());
        values.put("enable", elem.getEnable());
        values.put("authFrontend", elem.getAuthFrontend());
        values.put("authBackend", elem.getAuthBackend());
        values.put("createdDatetime", elem.getCreatedDatetime());
        values.put("updatedDatetime", elem.getUpdatedDatetime());
        values.put("uid", elem.getUid());
        database.update("cashier", values, "uid=?", new String[]{"" + elem.getUid()});

        CashierAuthStore cashierAuthStore = CashierAuthStore.getInstance();
        List<SdkCashierAuth> sdkCashierAuths = elem.getSdkCashierAuths();
        if(sdkCashierAuths != null){
            for(SdkCashierAuth auth : sdkCashierAuths){
                auth.setSdkCashier(elem);
                cashierAuthStore.saveCashierAuth(auth);
            }
        }
    }

    /**
     * The lookup runs outside the lock. insertCashier and updateCashier each check the uid again
     * under it and return without writing if the row's presence no longer fits.
     */
    public void saveCashier(SdkCashier elem) {
        ArrayList<SdkCashier> cashiers = findCashiers("uid=?", new String[]{"" + elem.getUid()});
        if (cashiers.size() == 0) {
            insertCashier(elem);
        } else {
            updateCashier(elem);
        }
    }


    /**
     * IF NOT EXISTS makes repeated calls harmless; false is returned regardless of the outcome.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS " + "cashier" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "userId INTEGER," +
                "jobNumber TEXT," +
                "name TEXT," +
                "password TEXT," +
                "tel TEXT," +
                "enable INTEGER," +
                "authFrontend INTEGER," +
                "authBackend INTEGER," +
                "createdDatetime TEXT," +
                "updatedDatetime TEXT," +
                "uid INTEGER," +
                "UNIQUE(uid)" +
                ");");

        return false;
    }

    /**
     * Each row is read through findCashiers and written back. A password held as plain text, read
     * raw after a failed decrypt, is therefore encrypted on the way back, provided encryption
     * succeeds. Every cashier's links are saved again as well.
     */
    public void updateAllCashiers() {
        List<SdkCashier> cashiers = findCashiers(null, null);
        for(SdkCashier cashier : cashiers){
            updateCashier(cashier);
        }
    }

}
