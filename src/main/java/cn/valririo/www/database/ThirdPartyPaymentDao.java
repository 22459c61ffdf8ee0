/*
 * Stores and reads third-party payment records in a local SQLite table named thirdPartyPayment
 * through one shared instance. A record is identified by its sn and payUid pair. insertPayment
 * writes a row only when queryPayments finds no row with that pair, and updatePayment rewrites a
 * row only when one exists. queryPayments maps each row back by column position, so its indices
 * must match the order declared in createTable.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkThirdPartyPayment;

import java.util.ArrayList;

public class ThirdPartyPaymentDao {
    /**
     * Set from DatabaseManager at construction and replaced in createTable.
     */
    private SQLiteDatabase database;

    private static ThirdPartyPaymentDao instance;

    private ThirdPartyPaymentDao() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Lazily builds the single instance; the method is synchronized so two first calls cannot
     * create two.
     */
    public synchronized static ThirdPartyPaymentDao getInstance() {
        if (instance == null) {
            instance = new ThirdPartyPaymentDao();
        }

        return instance;
    }

    /**
     * searchKeywords is a SQL selection with ? placeholders and values fills them in order; the
     * result is empty when nothing matches or the cursor is null.
     */
    public ArrayList<SdkThirdPartyPayment> queryPayments(String searchKeywords, String[] values) {
        ArrayList<SdkThirdPartyPayment> sdkThirdPartyPayments = new ArrayList<>();

        DebugLog.logDebug("GGG database = " + database + ", tbname = thirdPartyPayment, searchKeywords = " + searchKeywords + ", values = " + values);
        Cursor cursor = database.query("thirdPartyPayment", null, searchKeywords, values, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Index 0 holds the auto-increment id, which is skipped; the sn, payUid,
                    // reserve1, reserve2 and status columns follow at indices 1 to 5.
                    String sn = cursor.getString(1);
                    String payUid = cursor.getString(2);
                    String reserve1 = cursor.getString(3);
                    String reserve2 = cursor.getString(4);
                    int status = cursor.getInt(5);

                    SdkThirdPartyPayment sdkThirdPartyPayment = new SdkThirdPartyPayment();
                    sdkThirdPartyPayment.setSn(sn);
                    sdkThirdPartyPayment.setPayUid(payUid);
                    sdkThirdPartyPayment.setReserve1(reserve1);
                    sdkThirdPartyPayment.setReserve2(reserve2);
                    sdkThirdPartyPayment.setStatus(status);

                    sdkThirdPartyPayments.add(sdkThirdPartyPayment);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return sdkThirdPartyPayments;
    }

    /**
     * Synchronized so the existence check and the insert happen as one step for this instance.
     */
    public synchronized void insertPayment(SdkThirdPartyPayment sdkThirdPartyPayment) {
        // Concatenating with the empty string turns a null sn or payUid into the text null in the
        // selection arguments.
        if (queryPayments("sn=? AND payUid=?", new String[]{"" + sdkThirdPartyPayment.getSn(), "" + sdkThirdPartyPayment.getPayUid()}).size() <= 0) {

            ContentValues cv = new ContentValues();
            cv.put("sn", sdkThirdPartyPayment.getSn());
            cv.put("payUid", sdkThirdPartyPayment.getPayUid());
            cv.put("reserve1", sdkThirdPartyPayment.getReserve1());
            cv.put("reserve2", sdkThirdPartyPayment.getReserve2());
            cv.put("status", sdkThirdPartyPayment.getStatus());

            // The id column is left out here, so the table assigns it.
            database.insert("thirdPartyPayment", null, cv);
        }
    }

    /**
     * Rewrites all five stored fields of the row matching sn and payUid; nothing happens if no
     * such row exists.
     */
    public synchronized void updatePayment(SdkThirdPartyPayment sdkThirdPartyPayment) {
        if (queryPayments("sn=? AND payUid=?", new String[]{"" + sdkThirdPartyPayment.getSn(), "" + sdkThirdPartyPayment.getPayUid()}).size() != 0) {
            ContentValues cv = new ContentValues();
            cv.put("sn", sdkThirdPartyPayment.getSn());
            cv.put("payUid", sdkThirdPartyPayment.getPayUid());
            cv.put("reserve1", sdkThirdPartyPayment.getReserve1());
            cv.put("reserve2", sdkThirdPartyPayment.getReserve2());
            cv.put("status", sdkThirdPartyPayment.getStatus());

            database.update("thirdPartyPayment", cv, "sn=? AND payUid=?",
                    new String[]{"" + sdkThirdPartyPayment.getSn(), "" + sdkThirdPartyPayment.getPayUid()});
        }
    }

    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String tbname = "thirdPartyPayment";
        // The unique key spans four columns, while insert and update match on sn and payUid only;
        // SQLite stores the text default '0' for status as the integer 0 because of the column's
        // INTEGER affinity.
        String columns = "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "sn TEXT," +
                "payUid TEXT," +
                "reserve1 TEXT DEFAULT ''," +
                "reserve2 TEXT DEFAULT ''," +
                "status INTEGER DEFAULT '0'," +
                "UNIQUE(sn, payUid, reserve1, reserve2));";
        // IF NOT EXISTS lets this run on every start without error, and it always returns true.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + tbname + " " + columns);
        return true;
    }
}
