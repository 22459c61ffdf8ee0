/*
 * Records cashier shift handovers in a handover table. insertData writes one row built from the
 * logged-in cashier's global state, and queryHandovers reads rows back into SdkHandover objects.
 * The cashier password passes through PasswordCipher, encrypted on the way in and decrypted on the
 * way out. The revolving amount is stored as text and parsed back to a decimal. A single shared
 * instance holds the database handle from DatabaseManager, which createTable fetches again before
 * issuing its CREATE statement.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.image.digest.PasswordCipher;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCashier;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class HandoverTable {
    private static HandoverTable instance;
    private SQLiteDatabase database;

    public static synchronized HandoverTable getInstance() {
        if (instance == null) {
            instance = new HandoverTable();
        }
        return instance;
    }

    private HandoverTable() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Reads all columns with the given where clause and bind params. Indexes 0 to 7 follow the
     * createTable column order, so adding or reordering columns changes what each getX call
     * returns. Returns an empty list on a null cursor or when there are no rows.
     */
    public List<SdkHandover> queryHandovers(String where, String[] params) {
        List<SdkHandover> handovers = new LinkedList<>();
        Cursor cursor = database.query("handover", null, where, params, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                long id, cashierUid;
                String jobNumber, password, startDatetime, endDatetime, revolvingAmount;
                int action;
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {

                    id = cursor.getLong(0);
                    cashierUid = cursor.getLong(1);
                    jobNumber = cursor.getString(2);

                    password = cursor.getString(3);
                    // If decryption throws anything, the stored text is kept as the password. This
                    // lets rows written through insertData's plain-text fallback still load.
                    try {
                        password = PasswordCipher.decrypt(password);
                    } catch (IOException e) {
                        DebugLog.logException(e);
                        password = cursor.getString(3);
                    } catch (Exception e) {
                        DebugLog.logException(e);
                        password = cursor.getString(3);
                    }

                    startDatetime = cursor.getString(4);
                    endDatetime = cursor.getString(5);
                    revolvingAmount = cursor.getString(6);
                    action = cursor.getInt(7);

                    SdkHandover sdkHandover = new SdkHandover();
                    sdkHandover.setId(id);
                    sdkHandover.setCashierUid(cashierUid);
                    sdkHandover.setJobNumber(jobNumber);
                    sdkHandover.setPassword(password);
                    sdkHandover.setStartDatetime(startDatetime);
                    sdkHandover.setEndDatetime(endDatetime);
                    // The amount is stored as text, so it is converted back through DecimalUtil
                    // before being set.
                    sdkHandover.setRevolvingAmount(DecimalUtil.parseDecimalOrZero(revolvingAmount));
                    sdkHandover.setAction(action);

                    handovers.add(sdkHandover);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }

        return handovers;
    }

    /**
     * Deletes by the autoincrement row id, not by cashier.
     */
    public synchronized void deleteHandover(long id) {
        database.delete("handover", "id=?", new String[]{id + ""});
    }

    /**
     * Expects a cashier to be logged in, since the cashier from GlobalState is used directly.
     * action 0 records a shift start, with endDatetime left empty. Any other action records a
     * shift end, whose start is the stored login datetime and whose end is the given datetime. For
     * example, action 1 at 18:00 after a 09:00 login gives start 09:00 and end 18:00.
     */
    public synchronized void insertData(int action, String datetime) {
        DebugLog.logDebug("KKKK TableHandover insertData action = " + action);
        ContentValues values = new ContentValues();

        SdkCashier cashier = GlobalState.cashierData.getLoginCashier();
        values.put("cashierUid", cashier.getUid());
        values.put("jobNumber", cashier.getJobNumber());

        // Only IOException is caught here; the plain password is then stored, and queryHandovers'
        // decrypt fallback can still read it.
        try {
            values.put("password", PasswordCipher.encrypt(cashier.getPassword()));
        } catch (IOException e) {
            DebugLog.logException(e);
            values.put("password", cashier.getPassword());
        }

        if (action == 0) {
            values.put("startDatetime", datetime);
            values.put("endDatetime", "");
        } else {
            values.put("startDatetime", GlobalState.cashierData.getLoginDatetime());
            values.put("endDatetime", datetime);
        }
        values.put("revolvingAmount", DecimalUtil.toStringOrZero(GlobalState.cashierData.getRevolvingAmount()));
        values.put("action", action);

        database.insert("handover", null, values);
    }

    /**
     * SQLite accepts declared types such as INT(19) and DECIMAL(10,4) through its type affinity
     * rules. revolvingAmount is written as a string by insertData.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String createTicketTableStr = "CREATE TABLE IF NOT EXISTS handover (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",cashierUid INT(19)" +
                ",jobNumber VARCHAR(100)" +
                ",password VARCHAR(100)" +
                ",startDatetime CHAR(19)" +
                ",endDatetime CHAR(19)" +
                ",revolvingAmount DECIMAL(10,4)" +
                ",action TINYINT(1)" +
                ");";
        database.execSQL(createTicketTableStr);
        return true;
    }
}
