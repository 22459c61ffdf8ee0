/*
 * Reads payment-method switches from the SQLite table paymentswitch into SdkCustomerPaymethod
 * objects; each switch has a name, a code and an enabled flag. Nothing here writes rows, and
 * createTable only makes sure the table exists and refreshes the connection.
 */
package cn.valririo.www.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.vo.SdkCustomerPaymethod;

import java.util.ArrayList;
import java.util.Collections;

public class PaymentSwitchDao {
    private static PaymentSwitchDao paymentSwitchDao;
    private SQLiteDatabase database;

    private PaymentSwitchDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized PaymentSwitchDao getInstance() {
        if (paymentSwitchDao == null) {
            paymentSwitchDao = new PaymentSwitchDao();
        }
        return paymentSwitchDao;
    }

    public ArrayList<SdkCustomerPaymethod> queryPaymentSwitches(String selection, String[] selectionArgs) {
        ArrayList<SdkCustomerPaymethod> paymethods = new ArrayList<>();
        // GROUP BY payMethodCode yields one row per code, sorted by id descending.
        Cursor cursor = this.database.query("paymentswitch", null, selection, selectionArgs, "payMethodCode", null, "id DESC");
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    // Column indexes follow createTable: 1 payMethod, 2 payMethodCode, 3 enable.
                    String name = cursor.getString(1);
                    int code = cursor.getInt(2);
                    int enable = cursor.getInt(3);
                    SdkCustomerPaymethod sdkCustomerPaymethod = new SdkCustomerPaymethod();
                    sdkCustomerPaymethod.setName(name);
                    sdkCustomerPaymethod.setCode(code);
                    sdkCustomerPaymethod.setEnable(enable);
                    paymethods.add(sdkCustomerPaymethod);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        // Reversing the descending result gives ascending id order: groups with ids 9, 5, 2 come
        // out as 2, 5, 9.
        Collections.reverse(paymethods);
        return paymethods;
    }

    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        // A row inserted without values gets code 0 and enable 1.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS paymentswitch (id INTEGER PRIMARY KEY AUTOINCREMENT,payMethod TEXT,payMethodCode INTEGER DEFAULT 0,enable INTEGER DEFAULT 1);");
        return true;
    }
}
