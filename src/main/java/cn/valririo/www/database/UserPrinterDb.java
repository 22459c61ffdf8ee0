/*
 * Reads and updates locally stored printer entries in the SQLite table userprinter. Each row
 * becomes a LocalUserPrinter that wraps a SyncUserPrinter (userId, uid, name, print type) together
 * with the local ip and device type. One process-wide instance holds a database handle that
 * createTable refreshes.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.LocalUserPrinter;

import java.util.ArrayList;

public class UserPrinterDb {
    private static UserPrinterDb instance;
    /**
     * Taken from DatabaseManager at construction and taken again by createTable.
     */
    private SQLiteDatabase db;

    private UserPrinterDb() {
        db = DatabaseManager.getDatabase();
    }

    public synchronized static UserPrinterDb getInstance() {
        if (instance == null) {
            instance = new UserPrinterDb();
        }

        return instance;
    }

    /**
     * Builds one LocalUserPrinter per matching row; a null whereClause selects every row. Columns
     * are read by position in createTable order: 1 userId, 2 uid, 3 name, 4 printType, 5 ip, 6
     * deviceType. Returns an empty list when nothing matches.
     */
    public ArrayList<LocalUserPrinter> queryUserPrinters(String whereClause, String[] whereArgs) {
        ArrayList<LocalUserPrinter> localUserPrinters = new ArrayList<LocalUserPrinter>();
        // whereArgs is concatenated as an array reference, so the log shows its identity, not its
        // values.
        DebugLog.logDebug("GGG database = " + db + ", tbname = userprinter, searchKeywords = " + whereClause + ", values = " + whereArgs);


        Cursor cursor = db.query("userprinter", null, whereClause, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    int userID = cursor.getInt(1);
                    long uid = cursor.getLong(2);
                    String name = cursor.getString(3);
                    int print_type = cursor.getInt(4);
                    String ip = cursor.getString(5);
                    int deviceType = cursor.getInt(6);
                    DebugLog.logDebug("deviceType = " + deviceType);
                    SyncUserPrinter sup = new SyncUserPrinter();
                    sup.setUserId(userID);
                    sup.setUid(uid);
                    sup.setName(name);
                    sup.setPrintType(print_type);
                    LocalUserPrinter lup = new LocalUserPrinter();
                    lup.setSyncUserPrinter(sup);
                    lup.setIp(ip);
                    lup.setDeviceType(deviceType);

                    localUserPrinters.add(lup);
                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not it had rows.
            cursor.close();
        }

        return localUserPrinters;
    }

    /**
     * 更新 LocalUserPrinter 参数 ： UID 、 IP 、 设备类型
     */
    public final void updateUserPrinter(LocalUserPrinter localUserPrinter) {
        // The row is matched by the same uid that gets written, so in effect only ip and
        // deviceType change. When no row has that uid, the update changes nothing.
        ContentValues contentValues = new ContentValues();
        contentValues.put("uid", localUserPrinter.getSyncUserPrinter().getUid());
        contentValues.put("ip", localUserPrinter.getIp());
        contentValues.put("deviceType", localUserPrinter.getDeviceType());

        db.update("userprinter", contentValues, "uid=?", new String[]{localUserPrinter.getSyncUserPrinter().getUid() + ""});
    }


    /**
     * Takes a fresh handle and creates the table only when absent; returns true whenever execSQL
     * does not throw.
     */
    public boolean createTable() {
        db = DatabaseManager.getDatabase();
        // SQLite does not enforce the VARCHAR and INT lengths. ip defaults to an empty string when
        // omitted, and UNIQUE(uid) allows only one row per printer uid.
        db.execSQL("CREATE TABLE IF NOT EXISTS userprinter (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INT(10),uid INTEGER,name VARCHAR(10),printType INT(2),ip VARCHAR(15) DEFAULT '',deviceType INT(2),UNIQUE(uid));");
        return true;
    }
}
