/*
 * Keeps one set of synced user options in the SQLite table UserOption and turns rows back into
 * SyncUserOption objects. insert deletes every existing row before adding the new one, so right
 * after an insert the table holds just that record. Decimal settings are written through
 * DecimalUtil.toStringOrZero and parsed back with parseDecimalOrZero; flags and choices are stored
 * as integers. queryUserOptions reads columns by position, matching the order in createTable. One
 * process-wide instance holds a database handle that createTable refreshes.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.entity.SyncUserOption;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class UserOptionDb {
    /**
     * Lazily built singleton; the synchronized getInstance keeps it to a single instance.
     */
    private static UserOptionDb instance;
    /**
     * Taken from DatabaseManager at construction and taken again by createTable.
     */
    private SQLiteDatabase db;

    private UserOptionDb() {
        db = DatabaseManager.getDatabase();
    }

    public synchronized static UserOptionDb getInstance() {
        if (instance == null) {
            instance = new UserOptionDb();
        }

        return instance;
    }

    /**
     * Replaces the stored options: clear runs first, then the new row is added. The two steps are
     * separate statements, so if the insert fails after the delete, the table is left empty.
     */
    public synchronized void insert(SyncUserOption syncUserOption) {
        // clear ignores its argument and deletes every row.
        clear(null);

        ContentValues contentValues = new ContentValues();
        contentValues.put("userId", syncUserOption.getUserId());
        // Decimal settings go through toStringOrZero, and queryUserOptions parses them back with
        // parseDecimalOrZero.
        contentValues.put("amountExchangePoint", DecimalUtil.toStringOrZero(syncUserOption.getAmountExchangePoint()));
        contentValues.put("pointExchangeAmount", DecimalUtil.toStringOrZero(syncUserOption.getPointExchangeAmount()));
        // Read back with getInt and then cast to byte in queryUserOptions.
        contentValues.put("populateFromStore", syncUserOption.getPopulateFromStore());
        contentValues.put("weeklySalesTarget", DecimalUtil.toStringOrZero(syncUserOption.getWeeklySalesTarget()));
        contentValues.put("ticketPrinterTemplate", syncUserOption.getTicketPrinterTemplate());
        contentValues.put("ticketPrinterTemplate80", syncUserOption.getTicketPrinterTemplate80());
        contentValues.put("selectedTicketPrinterTemplate", syncUserOption.getSelectedTicketPrinterTemplate());
        contentValues.put("barcodeProductPoint", syncUserOption.getBarcodeProductPoint());
        contentValues.put("stockBelowZero", syncUserOption.getStockBelowZero());
        contentValues.put("balanceKeepWindow", syncUserOption.getBalanceKeepWindow());
        contentValues.put("balanceWipeZeroJiao", syncUserOption.getBalanceWipeZeroJiao());
        contentValues.put("balanceWipeZeroFen", syncUserOption.getBalanceWipeZeroFen());
        contentValues.put("balanceRoundingYuan", syncUserOption.getBalanceRoundingYuan());
        contentValues.put("balanceRoundingJiao", syncUserOption.getBalanceRoundingJiao());
        contentValues.put("balanceRoundingFen", syncUserOption.getBalanceRoundingFen());
        contentValues.put("ticketReceiptMessage", syncUserOption.getTicketReceiptMessage());
        contentValues.put("webOrderRewarning", syncUserOption.getWebOrderRewarning());
        contentValues.put("customerPayAuth", syncUserOption.getCustomerPayAuth());
        contentValues.put("customerPaidSendSms", syncUserOption.getCustomerPaidSendSms());
        contentValues.put("labelMessage", syncUserOption.getLabelMessage());
        contentValues.put("shareCustomer", syncUserOption.getShareCustomer());
        contentValues.put("customerRechargeToHeadquarter", syncUserOption.getCustomerRechargeToHeadquarter());

        // Inserts into the same UserOption table that clear emptied just before.
        db.insert("UserOption", null, contentValues);
    }

    /**
     * Builds one SyncUserOption per matching row; a null whereClause selects every row. Returns an
     * empty list when nothing matches or the cursor is null.
     */
    public List<SyncUserOption> queryUserOptions(String whereClause, String[] whereArgs) {
        List<SyncUserOption> syncUserOptions = new LinkedList<SyncUserOption>();
        // Null columns return every column in table order: 0 id, 1 userId, up to 23
        // customerRechargeToHeadquarter. The indices below follow that order.
        Cursor cursor = db.query("UserOption", null, whereClause, whereArgs, null, null, null);

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                SyncUserOption syncUserOption;
                while (!cursor.isAfterLast()) {
                    long id = cursor.getInt(0);
                    int userId = cursor.getInt(1);
                    // The decimal(10,2) columns have NUMERIC affinity, so a stored "1.50" comes
                    // back from getString as "1.5" and parses to 1.5.
                    BigDecimal amountExchangePoint = DecimalUtil.parseDecimalOrZero(cursor.getString(2));
                    BigDecimal pointExchangeAmount = DecimalUtil.parseDecimalOrZero(cursor.getString(3));
                    int populateFromStore = cursor.getInt(4);
                    BigDecimal weeklySalesTarget = DecimalUtil.parseDecimalOrZero(cursor.getString(5));
                    String ticketPrinterTemplate = cursor.getString(6);
                    String ticketPrinterTemplate80 = cursor.getString(7);
                    int selectedTicketPrinterTemplate = cursor.getInt(8);
                    int barcodeProductPoint = cursor.getInt(9);
                    int stockBelowZero = cursor.getInt(10);
                    int balanceKeepWindow = cursor.getInt(11);
                    int balanceWipeZeroJiao = cursor.getInt(12);
                    int balanceWipeZeroFen = cursor.getInt(13);
                    int balanceRoundingYuan = cursor.getInt(14);
                    int balanceRoundingJiao = cursor.getInt(15);
                    int balanceRoundingFen = cursor.getInt(16);
                    String ticketReceiptMessage = cursor.getString(17);
                    int webOrderRewarning = cursor.getInt(18);
                    int customerPayAuth = cursor.getInt(19);
                    int customerPaidSendSms = cursor.getInt(20);
                    String labelMessage = cursor.getString(21);
                    int shareCustomer = cursor.getInt(22);
                    int customerRechargeToHeadquarter = cursor.getInt(23);


                    // The row id read into id above is not set on the result object.
                    syncUserOption = new SyncUserOption();
                    syncUserOption.setAmountExchangePoint(amountExchangePoint);
                    syncUserOption.setBalanceKeepWindow(balanceKeepWindow);
                    syncUserOption.setBalanceRoundingFen(balanceRoundingFen);
                    syncUserOption.setBalanceRoundingJiao(balanceRoundingJiao);
                    syncUserOption.setBalanceRoundingYuan(balanceRoundingYuan);
                    syncUserOption.setBalanceWipeZeroFen(balanceWipeZeroFen);
                    syncUserOption.setBalanceWipeZeroJiao(balanceWipeZeroJiao);
                    syncUserOption.setBarcodeProductPoint(barcodeProductPoint);
                    syncUserOption.setCustomerPaidSendSms(customerPaidSendSms);
                    syncUserOption.setCustomerPayAuth(customerPayAuth);
                    syncUserOption.setLabelMessage(labelMessage);
                    syncUserOption.setPointExchangeAmount(pointExchangeAmount);
                    // Narrowing to byte wraps values outside -128..127; for example, a stored 200
                    // becomes -56.
                    syncUserOption.setPopulateFromStore((byte) populateFromStore);
                    syncUserOption.setSelectedTicketPrinterTemplate(selectedTicketPrinterTemplate);
                    syncUserOption.setShareCustomer(shareCustomer);
                    syncUserOption.setStockBelowZero(stockBelowZero);
                    syncUserOption.setTicketPrinterTemplate(ticketPrinterTemplate);
                    syncUserOption.setTicketPrinterTemplate80(ticketPrinterTemplate80);
                    syncUserOption.setTicketReceiptMessage(ticketReceiptMessage);
                    syncUserOption.setUserId(userId);
                    syncUserOption.setWebOrderRewarning(webOrderRewarning);
                    syncUserOption.setWeeklySalesTarget(weeklySalesTarget);
                    syncUserOption.setCustomerRechargeToHeadquarter(customerRechargeToHeadquarter);

                    syncUserOptions.add(syncUserOption);

                    // Moves to the next row; the loop stops once the cursor passes the last row.
                    cursor.moveToNext();
                }
            }

            // The cursor is closed whether or not it had rows.
            cursor.close();
        }

        return syncUserOptions;
    }

    public synchronized void clear(SyncUserOption userOption) {
        // Null selection deletes all rows, whatever option object is passed.
        db.delete("UserOption", null, null);
    }

    /**
     * Takes a fresh handle and creates the table only when absent; returns true whenever execSQL
     * does not throw.
     */
    public boolean createTable() {
        db = DatabaseManager.getDatabase();
        // SQLite does not enforce the VARCHAR lengths or the decimal precision. Column defaults
        // apply only to columns left out of an insert, and insert sets every column explicitly.
        db.execSQL("CREATE TABLE IF NOT EXISTS UserOption (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,amountExchangePoint decimal(10,2),pointExchangeAmount decimal(10,2),populateFromStore INTEGER DEFAULT '0',weeklySalesTarget DECIMAL(10,2),ticketPrinterTemplate VARCHAR(2048),ticketPrinterTemplate80 VARCHAR(2048),selectedTicketPrinterTemplate INTEGER,barcodeProductPoint INTEGER DEFAULT '1',stockBelowZero INTEGER DEFAULT '0',balanceKeepWindow INTEGER DEFAULT '0',balanceWipeZeroJiao INTEGER DEFAULT '0',balanceWipeZeroFen INTEGER DEFAULT '0',balanceRoundingYuan INTEGER DEFAULT '0',balanceRoundingJiao INTEGER DEFAULT '0',balanceRoundingFen INTEGER,ticketReceiptMessage  VARCHAR(300),webOrderRewarning INTEGER DEFAULT '1',customerPayAuth INTEGER,customerPaidSendSms INTEGER,labelMessage VARCHAR(300),shareCustomer INTEGER  DEFAULT '1',customerRechargeToHeadquarter INTEGER  DEFAULT '0',UNIQUE(id));");
        return true;
    }
}
