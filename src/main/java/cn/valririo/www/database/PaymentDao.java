/*
 * Keeps the payments recorded against a ticket sn in the SQLite table payment. savePayment first
 * asks queryPayments whether a row for the same sn and pay method exists, and inserts only when
 * none does. Together with UNIQUE(sn, payMethod), this keeps at most one row per pair.
 * queryPayments maps rows back to SdkTicketPayment objects by column position.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.ArrayList;

public class PaymentDao {
    private static PaymentDao paymentDao;
    private SQLiteDatabase database;

    private PaymentDao() {
        this.database = DatabaseManager.getDatabase();
    }

    public static synchronized PaymentDao getInstance() {
        if (paymentDao == null) {
            paymentDao = new PaymentDao();
        }
        return paymentDao;
    }

    /**
     * Column indexes follow createTable: 1 payMethod, 2 amount, 4 payMethodCode. The sn column (3)
     * is not copied into the result.
     */
    public ArrayList<SdkTicketPayment> queryPayments(String selection, String[] selectionArgs) {
        ArrayList<SdkTicketPayment> payments = new ArrayList<>();
        DebugLog.logDebug("GGG database = " + this.database + ", tbname = payment, searchKeywords = " + selection + ", values = " + selectionArgs);
        Cursor cursor = this.database.query("payment", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String payMethod = cursor.getString(1);
                    // Parsed with parseDecimalOrZero instead of new BigDecimal, so a NULL amount
                    // column does not throw there.
                    BigDecimal amount = DecimalUtil.parseDecimalOrZero(cursor.getString(2));
                    int payMethodCode = cursor.getInt(4);
                    SdkTicketPayment sdkTicketPayment = new SdkTicketPayment();
                    sdkTicketPayment.setPayMethod(payMethod);
                    sdkTicketPayment.setAmount(amount);
                    sdkTicketPayment.setPayMethodCode(payMethodCode);
                    payments.add(sdkTicketPayment);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        }
        return payments;
    }

    public synchronized void savePayment(SdkTicketPayment ticketPayment, String sn) {
        // Example: saving a cash payment twice for sn A finds one row the second time, so no
        // second insert happens. The same method for sn B is still inserted. The check and the
        // insert run under this instance's lock.
        if (queryPayments("sn=? AND payMethod=?", new String[]{sn, ticketPayment.getPayMethod()}).size() <= 0) {
            ContentValues cv = new ContentValues();
            cv.put("payMethod", ticketPayment.getPayMethod());
            // toPlainString keeps exponent notation out of the stored text; for example, 1E+2 is
            // stored as "100".
            cv.put("amount", ticketPayment.getAmount().toPlainString());
            cv.put("sn", sn);
            cv.put("payMethodCode", ticketPayment.getPayMethodCode());
            this.database.insert("payment", null, cv);
        }
    }

    public boolean createTable() {
        this.database = DatabaseManager.getDatabase();
        // UNIQUE(sn, payMethod) backs the duplicate check in savePayment.
        this.database.execSQL("CREATE TABLE IF NOT EXISTS payment (id INTEGER PRIMARY KEY AUTOINCREMENT,payMethod TEXT,amount DECIMAL(10,9),sn TEXT,payMethodCode INT,UNIQUE(sn, payMethod));");
        return true;
    }
}
