/*
 * Persists print jobs in an SQLite table named printerJob and reads them back. A single lazily
 * created instance holds a Gson and the database handle from DatabaseManager. createTable must
 * have run on that database before save or query can work. save flattens a job into column values,
 * storing its string list as JSON, and query reverses this by reading columns by position and
 * decoding the JSON with StringListTypeToken.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.net2.JsonUtil;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.LinkedList;
import java.util.List;

public class PrinterJobStore {

    private static PrinterJobStore instance;

    /**
     * Synchronized on the class so that concurrent first calls build only one store.
     */
    public static synchronized PrinterJobStore getInstance() {
        if (null == instance) {
            instance = new PrinterJobStore();
        }
        return instance;
    }

    private final Gson gson;
    private SQLiteDatabase db;

    private PrinterJobStore() {
        gson = JsonUtil.getGson();
        this.db = DatabaseManager.getDatabase();
    }


    /**
     * Because uid is UNIQUE, inserting a job whose uid is already stored adds no row.
     * SQLiteDatabase.insert signals this by returning -1 rather than by throwing.
     */
    public synchronized void save(SdkPrinterJob data) {
        DebugLog.logDebug("DDDDD data = " + data);
        ContentValues values = new ContentValues();
        values.put("uid", data.getUid());
        values.put("datetime", data.getDatetime());
        values.put("job", gson.toJson(data.getJob()));
        values.put("printerName", data.getPrinterName());
        values.put("clazz", data.getClazz());
        // The job's index is stored in the printerIndex column, widened to long.
        values.put("printerIndex", (long) data.getIndex());
        values.put("status", data.getStatus());
        db.insert("printerJob", null, values);
    }

    public List<SdkPrinterJob> query(String where, String[] param) {
        List<SdkPrinterJob> list = new LinkedList<>();
        // Rows come back sorted in ascending order of the datetime text. A null where clause
        // returns every row, and an empty result gives an empty list.
        Cursor cursor = db.query("printerJob", null, where, param, null, null, "datetime");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Positions 0 to 7 follow the column order in createTable: id, uid, datetime,
                    // job, printerName, clazz, printerIndex, status. Adding or reordering columns
                    // there shifts these reads.
                    long id = cursor.getLong(0);
                    long uid = cursor.getLong(1);
                    String dateTime = cursor.getString(2);
                    String job = cursor.getString(3);
                    String printerName = cursor.getString(4);
                    String clazz = cursor.getString(5);
                    int index = cursor.getInt(6);
                    int status = cursor.getInt(7);
                    SdkPrinterJob data = new SdkPrinterJob();
                    data.setUid(uid);
                    data.setDatetime(dateTime);
                    // Supplies the List<String> type so that Gson turns a stored value such as
                    // ["a","b"] back into a two-element list.
                    Type type = new StringListTypeToken(PrinterJobStore.this).getType();
                    data.setJob(gson.fromJson(job, type));
                    data.setPrinterName(printerName);
                    data.setClazz(clazz);
                    data.setIndex(index);
                    data.setStatus(status);
                    list.add(data);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return list;
    }


    public boolean createTable() {
        String CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS printerJob (" +
                        "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "uid INTEGER," +
                        "datetime CHAR(19)," +
                        "job TEXT," +
                        "printerName TEXT," +
                        "clazz TEXT," +
                        "printerIndex INTEGER DEFAULT 0," +
                        "status INTEGER DEFAULT 0," +
                        "UNIQUE(uid)" +
                        ");";

        // Fetches the database handle again before running the statement. IF NOT EXISTS keeps
        // repeated calls from failing, and the method always returns true.
        db = DatabaseManager.getDatabase();
        db.execSQL(CREATE_TABLE);
        return true;
    }

}
