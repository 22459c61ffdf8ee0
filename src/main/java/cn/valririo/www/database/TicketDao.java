/*
 * Stores point-of-sale tickets in a SQLite "ticket" table and rebuilds them as Ticket and
 * SdkTicketAdd objects. Insert and update flatten a Ticket into one row: decimals are stored as
 * display strings, restaurant tables as a JSON array, and the customer and payments go to their
 * own tables keyed by the ticket's sn. Reads go through readTickets, which takes columns by fixed
 * position and rejoins cashier, customer and payment data, while queryTicketAdds builds a flatter
 * form holding only uids. createTable must have run before the other methods touch the table.
 * Write methods are synchronized on the singleton; the query methods are not.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SdkTicketDeliveryTypeEnum;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAdd;
import cn.valririo.www.vo.SdkTicketDeliveryType;
import cn.valririo.www.vo.SdkTicketPayment;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Sqlite数据库ticket表操作类
 */
public class TicketDao {

    /**
     * Lazily created single instance, shared by every caller through getInstance.
     */
    private static TicketDao instance;
    /**
     * Handle fetched once in the constructor and fetched again by createTable; every query and
     * write in this class goes through it.
     */
    private SQLiteDatabase db;

    /**
     * Synchronized so two threads calling this at the same moment cannot each see null and build
     * separate instances.
     */
    public static synchronized TicketDao getInstance() {

        if (instance == null) {
            instance = new TicketDao();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to construct this class.
     */
    private TicketDao() {
        db = DatabaseManager.getDatabase();
    }

    /**
     * Writes one ticket together with its customer and payments, keyed by the ticket's sn. If a
     * row with the same sn already exists it returns without writing anything, so calling it twice
     * with one ticket is harmless. The customer and payment rows are written before the ticket
     * row, each through its own call.
     */
    public synchronized void insertTicket(Ticket ticket) {

        SdkTicket sdkTicket = ticket.getSdkTicket();
        DebugLog.logDebug("JJJJJ insertTicket uid = " + sdkTicket.getUid());
        DebugLog.logDebug("JJJJJ insertTicket sn = " + sdkTicket.getSn());

        // The empty-string concatenation turns sn into text for the bound argument; a null sn
        // becomes the text "null".
        List<Ticket> list = queryTickets("sn=?", new String[]{"" + sdkTicket.getSn()});
        if (list.size() > 0) {
            return;
        }

        // 保存Customer
        if (sdkTicket.getSdkCustomer().getUid() != 0) {
            // A customer uid of 0 means the ticket has no customer, so no customer row is written;
            // readTickets builds a placeholder customer for uid 0 to match.
            CustomerTable customerTable = CustomerTable.getInstance();
            // The customer row is tied to the ticket's sn, and readTickets later finds it by that
            // sn.
            TicketCustomer ticketCustomer = new TicketCustomer(sdkTicket.getSdkCustomer(), sdkTicket.getSn());
            customerTable.insertData(ticketCustomer);
        }

        List<SdkTicketPayment> payments = ticket.getSdkTicketpayments();

        // A null or empty payment list skips this step, and the ticket row is still written.
        if (payments != null && payments.size() > 0) {
            DebugLog.logDebug("QQQQQQ insert payments");
            PaymentDao paymentDao = PaymentDao.getInstance();
            for (SdkTicketPayment payment : payments) {
                // Each payment is stored under the ticket's sn, which readTickets and
                // queryTicketAdds use to load payments back.
                paymentDao.savePayment(payment, ticket.getSdkTicket().getSn());
            }
        }

        // 保存小票
        ContentValues ticketValues = new ContentValues();
        // userId is written as 0 on every insert and update.
        ticketValues.put("userId", 0);
        ticketValues.put("uid", sdkTicket.getUid());
        DebugLog.logDebug("QQQQQQ deliveryId = " + sdkTicket.getSdkTicketDeliveryType());
        // A missing delivery type is stored as 0. readTickets maps only ids 1 to 3 back to a type,
        // so 0 reads back as null.
        ticketValues.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
        ticketValues.put("sn", sdkTicket.getSn());
        ticketValues.put("datetime", sdkTicket.getDatetime());
        // Amounts are stored as the strings from DecimalUtil.toDisplayString. readTickets passes
        // these strings straight to new BigDecimal, so each one must stay a parseable number.
        ticketValues.put("totalAmount", DecimalUtil.toDisplayString(sdkTicket.getTotalAmount()));
        ticketValues.put("totalProfit", DecimalUtil.toDisplayString(sdkTicket.getTotalProfit()));
        ticketValues.put("discount", DecimalUtil.toDisplayString(sdkTicket.getDiscount()));
        ticketValues.put("rounding", DecimalUtil.toDisplayString(sdkTicket.getRounding()));
        ticketValues.put("payMethod", sdkTicket.getPayMethod());
        ticketValues.put("reversed", sdkTicket.getReversed());
        ticketValues.put("locked", sdkTicket.getLocked());
        ticketValues.put("refund", sdkTicket.getRefund());
        // Reads the cashier with no null check; updateTicket checks the cashier for null before
        // the same call.
        ticketValues.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        DebugLog.logDebug("DDDDDD getSdkCustomer.uid=" + sdkTicket.getSdkCustomer().getUid());
        ticketValues.put("customerUid", sdkTicket.getSdkCustomer().getUid());
        ticketValues.put("takeMoney", DecimalUtil.toDisplayString(ticket.getTakeMoney()));
        ticketValues.put("changeMoney", DecimalUtil.toDisplayString(ticket.getChangeMoney()));
        ticketValues.put("customerBalance", DecimalUtil.toDisplayString(ticket.getCustomerBalance()));
        ticketValues.put("customerPoint", DecimalUtil.toDisplayString(ticket.getCustomerPoint()));
        ticketValues.put("sentState", ticket.getSentState());
        ticketValues.put("printState", ticket.getPrintedState());
        DebugLog.logDebug("KKKKKKKDDD webOrderNo = " + sdkTicket.getWebOrderNo());
        ticketValues.put("webOrderNo", sdkTicket.getWebOrderNo());
        ticketValues.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        ticketValues.put("sellTicketUid", ticket.getSellTicketUid());
        ticketValues.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        ticketValues.put("customerRewardPoint", DecimalUtil.toDisplayString(ticket.getCustomerRewardPoint()));
        ticketValues.put("reverCashierUid", ticket.getReverCashierUid());
        ticketValues.put("reverTime", ticket.getReverTime());
        ticketValues.put("reverRemark", ticket.getReverRemark());
        ticketValues.put("appliedMoneyFromCustomerPoint", DecimalUtil.toDisplayString(ticket.getAppliedMoneyFromCustomerPoint()));
        ticketValues.put("markNo", ticket.getMarkNO());
        // Gson turns the table list into a JSON array; a null list is written as the JSON literal
        // null, which Gson reads back as null.
        ticketValues.put("tables", JsonUtil.getGson().toJson(ticket.getSdkRestaurantTables()));
        ticketValues.put("remark", ticket.getRemark());

        // SQLiteDatabase.insert reports failure, such as a repeated uid against UNIQUE(uid), by
        // returning -1 rather than throwing; the result is not checked here.
        db.insert("ticket", null, ticketValues);
    }

    /**
     * Changes only the sentState column, matching on the upload object's sn; if no row matches, no
     * row is changed.
     */
    public synchronized void updateSentState(SdkTicketAdd ticketAdd, int sentState) {

        ContentValues ticketValues = new ContentValues();
        ticketValues.put("sentState", sentState);
        db.update("ticket", ticketValues, "sn=?", new String[]{ticketAdd.getSn()});
    }

    /**
     * Returns every column of each matching row, in no set order, as fully rebuilt Tickets; no
     * matching row gives an empty list.
     */
    public List<Ticket> queryTickets(String selection, String[] selectionArgs) {

        List<Ticket> tickets = null;
        Cursor tmpCursor = db.query("ticket", null, selection, selectionArgs, null, null, null);
        tickets = readTickets(tmpCursor);

        return tickets;
    }

    /**
     * Rewrites every ticket column from the given Ticket, but only when a row with its sn already
     * exists; otherwise it logs and returns. The customer and payment tables are left as they are.
     */
    public synchronized void updateTicket(Ticket ticket) {

        SdkTicket sdkTicket = ticket.getSdkTicket();

        DebugLog.logDebug("RRRRR editData, uid = " + sdkTicket.getUid());
        DebugLog.logDebug("DDDDDD NNNN state = " + ticket.getSentState());

        List<Ticket> list = queryTickets("sn=?", new String[]{"" + sdkTicket.getSn()});
        if (list.size() == 0) {
            DebugLog.logDebug("DDDDDD NNNN");
            return;
        }

        ContentValues ticketValues = new ContentValues();
        ticketValues.put("userId", 0);
        ticketValues.put("uid", sdkTicket.getUid());
        ticketValues.put("deliveryId", sdkTicket.getSdkTicketDeliveryType() == null ? 0L : sdkTicket.getSdkTicketDeliveryType().getId());
        ticketValues.put("sn", sdkTicket.getSn());
        ticketValues.put("datetime", sdkTicket.getDatetime());
        ticketValues.put("totalAmount", DecimalUtil.toDisplayString(sdkTicket.getTotalAmount()));
        ticketValues.put("totalProfit", DecimalUtil.toDisplayString(sdkTicket.getTotalProfit()));
        ticketValues.put("discount", DecimalUtil.toDisplayString(sdkTicket.getDiscount()));
        ticketValues.put("rounding", DecimalUtil.toDisplayString(sdkTicket.getRounding()));
        ticketValues.put("payMethod", sdkTicket.getPayMethod());
        ticketValues.put("reversed", sdkTicket.getReversed());
        ticketValues.put("locked", sdkTicket.getLocked());
        ticketValues.put("refund", sdkTicket.getRefund());
        // With no cashier, cashierUid is left out of the values, so the stored cashierUid stays as
        // it was.
        if (sdkTicket.getSdkCashier() != null) {
            ticketValues.put("cashierUid", sdkTicket.getSdkCashier().getUid());
        }
        DebugLog.logDebug("DDDPK customerUid = " + sdkTicket.getSdkCustomer().getUid());
        ticketValues.put("customerUid", sdkTicket.getSdkCustomer().getUid());
        ticketValues.put("takeMoney", DecimalUtil.toDisplayString(ticket.getTakeMoney()));
        ticketValues.put("changeMoney", DecimalUtil.toDisplayString(ticket.getChangeMoney()));
        ticketValues.put("customerBalance", DecimalUtil.toDisplayString(ticket.getCustomerBalance()));
        ticketValues.put("customerPoint", DecimalUtil.toDisplayString(ticket.getCustomerPoint()));
        ticketValues.put("sentState", ticket.getSentState());
        ticketValues.put("printState", ticket.getPrintedState());
        ticketValues.put("webOrderNo", sdkTicket.getWebOrderNo());
        ticketValues.put("lakalaOrderNo", sdkTicket.getLakalaOrderNo());
        ticketValues.put("sellTicketUid", ticket.getSellTicketUid());
        ticketValues.put("alreadyCalculatePointToMoney", ticket.getAlreadyCalculatePointToMoney());
        ticketValues.put("customerRewardPoint", DecimalUtil.toDisplayString(ticket.getCustomerRewardPoint()));
        ticketValues.put("reverCashierUid", ticket.getReverCashierUid());
        ticketValues.put("reverTime", ticket.getReverTime());
        ticketValues.put("reverRemark", ticket.getReverRemark());
        ticketValues.put("appliedMoneyFromCustomerPoint", DecimalUtil.toDisplayString(ticket.getAppliedMoneyFromCustomerPoint()));
        ticketValues.put("markNo", ticket.getMarkNO());
        ticketValues.put("tables", JsonUtil.getGson().toJson(ticket.getSdkRestaurantTables()));
        ticketValues.put("remark", ticket.getRemark());

        // The row to change is chosen by uid, while the existence check above used sn.
        db.update("ticket", ticketValues, "uid=?", new String[]{"" + sdkTicket.getUid()});
    }

    /**
     * Counts tickets whose sentState equals targetState by reading the cursor's row count, without
     * building any Ticket objects.
     */
    public int countBySentState(int targetState) {

        List<Ticket> tickets = new LinkedList<>();
        Cursor cursor = db.query("ticket", null, "sentState=?", new String[]{"" + targetState}, null, null, null);
        int count = 0;
        // A null cursor gives a count of 0; otherwise the cursor is closed once the count is read.
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }

        return count;
    }

    /**
     * Turns each cursor row into a Ticket and always closes the cursor. For each row it runs extra
     * lookups: one cashier query, one customer query when customerUid is not 0, and one payment
     * query. A list of n tickets therefore costs up to 3n further queries.
     */
    private List<Ticket> readTickets(Cursor cursor) {

        List<Ticket> tickets = new LinkedList<Ticket>();

        if (cursor != null) {
            if (cursor.getCount() > 0) {
                DebugLog.logDebug("DDDDD cursor.getCount() = " + cursor.getCount());
                cursor.moveToFirst();

                CashierStore cashierStore = CashierStore.getInstance();
                ArrayList<SdkCashier> sdkCashiers;
                SdkCashier sdkCashier;
                SdkCustomer sdkCustomer;
                CustomerTable customerTable;
                while (!cursor.isAfterLast()) {
                    // Column positions follow the column order in createTable: 0 is the
                    // autoincrement id, so 1 is userId, 2 is uid and 33 is tables. Adding or
                    // moving a column there shifts every index read here.
                    long id = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    int ticketDeliveryId = cursor.getInt(3);
                    String sn = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    // new BigDecimal throws on a null or non-numeric string. queryTicketAdds reads
                    // the same columns through DecimalUtil.parseDecimalOrZero instead.
                    BigDecimal totalAmount = new BigDecimal(cursor.getString(6));
                    BigDecimal totalProfit = new BigDecimal(cursor.getString(7));
                    BigDecimal discount = new BigDecimal(cursor.getString(8));
                    BigDecimal rounding = new BigDecimal(cursor.getString(9));
                    String payMethod = cursor.getString(10);
                    int reversed = cursor.getInt(11);
                    int locked = cursor.getInt(12);
                    int refund = cursor.getInt(13);
                    long cashierUid = cursor.getLong(14);
                    long customerUid = cursor.getLong(15);

                    String webOrderNo = cursor.getString(22);
                    String lakalaOrderNo = cursor.getString(23);
                    String remark = cursor.getString(24);

                    // When no cashier matches the stored uid, the ticket is built with a null
                    // cashier. When one does, the first match is used and its auth list is
                    // replaced with an empty list.
                    sdkCashiers = cashierStore.findCashiers("uid=?", new String[]{cashierUid + ""});
                    sdkCashier = null;
                    if (sdkCashiers.size() > 0) {
                        sdkCashier = sdkCashiers.get(0);
                        sdkCashier.setSdkCashierAuths(new ArrayList<>());
                    }

                    customerTable = CustomerTable.getInstance();
                    // Uses a placeholder customer with uid 0 and an epoch created date in two
                    // cases: the stored uid is 0, or no customer row exists for this sn. Otherwise
                    // the first customer row stored under the sn is used.
                    if (customerUid != 0) {
                        List<TicketCustomer> ticketCustomers = customerTable.queryData("sn=?", new String[]{sn});
                        if (ticketCustomers.size() > 0) {
                            sdkCustomer = ticketCustomers.get(0).getSdkCustomer();
                        } else {
                            sdkCustomer = new SdkCustomer(0L);
                            sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
                        }
                    } else {
                        sdkCustomer = new SdkCustomer(0L);
                        sdkCustomer.setCreatedDate("1970-01-01 00:00:00");
                    }

                    SdkTicketDeliveryType deliveryType = null;

                    // Only ids 1, 2 and 3 become a delivery type; 0, negative values and anything
                    // above 3 leave it null.
                    if (ticketDeliveryId > 0 && ticketDeliveryId < 4) {
                        deliveryType = SdkTicketDeliveryTypeEnum.getSdkTicketDeliveryType(ticketDeliveryId);
                    }


                    // The constructor takes refund, reversed, locked in that order, which differs
                    // from their column order (reversed, locked, refund).
                    SdkTicket sdkTicket = new SdkTicket(uid, sdkCashier, sdkCustomer, deliveryType, sn, datetime, totalAmount,
                            totalProfit, discount, rounding, payMethod, refund, reversed, locked, webOrderNo, lakalaOrderNo);

                    BigDecimal takeMoney = new BigDecimal(cursor.getString(16));
                    BigDecimal changeMoney = new BigDecimal(cursor.getString(17));
                    BigDecimal customerBalance = new BigDecimal(cursor.getString(18));
                    BigDecimal customerPoint = new BigDecimal(cursor.getString(19));
                    int sentState = cursor.getInt(20);
                    int printState = cursor.getInt(21);
                    // customerRewardPoint and appliedMoneyFromCustomerPoint default to 0 in the
                    // schema, so rows written without them still parse.
                    BigDecimal customerRewardPoint = new BigDecimal(cursor.getString(27));
                    Long reverCashierUid = cursor.getLong(28);
                    String reverTime = cursor.getString(29);
                    String reverRemark = cursor.getString(30);
                    BigDecimal appliedMoneyFromCustomerPoint = new BigDecimal(cursor.getString(31));
                    String markNo = cursor.getString(32);
                    String tablesJson = cursor.getString(33);

                    // The anonymous TypeToken subclass keeps the generic List<SdkRestaurantTable>
                    // type at runtime, so Gson builds a typed list rather than raw maps.
                    Type type = new TypeToken<List<SdkRestaurantTable>>() {
                    }.getType();
                    // The column default '[]' gives an empty list. A stored JSON null gives a null
                    // list.
                    List<SdkRestaurantTable> sdkRestaurantTables = JsonUtil.getGson().fromJson(tablesJson, type);

                    Ticket ticket = new Ticket(sdkTicket, takeMoney, changeMoney, customerBalance, customerPoint,
                            sentState, printState);
                    ticket.setCustomerRewardPoint(customerRewardPoint);
                    ticket.setReverCashierUid(reverCashierUid);
                    ticket.setReverTime(reverTime);
                    ticket.setReverRemark(reverRemark);
                    ticket.setAppliedMoneyFromCustomerPoint(appliedMoneyFromCustomerPoint);
                    ticket.setMarkNO(markNo);
                    ticket.setSdkRestaurantTables(sdkRestaurantTables);
                    ticket.setRemark(remark);

                    // Payments are reloaded from their own table by sn for each ticket, so a
                    // ticket's payments are whatever was saved under its sn at insert time.
                    PaymentDao paymentDao = PaymentDao.getInstance();
                    List<SdkTicketPayment> payments = paymentDao.queryPayments("sn=?", new String[]{sn});
                    ticket.setSdkTicketpayments(payments);

                    tickets.add(ticket);
                    cursor.moveToNext();
                }
            }

            // Closed whether or not the cursor had rows, so callers never have to close it.
            cursor.close();
        }

        return tickets;
    }

    /**
     * Same as queryTickets, but sorted newest first on the datetime text column with Android's
     * LOCALIZED collation. The order is therefore text order, which matches time order only if
     * every stored datetime uses the same fixed-width format.
     */
    public List<Ticket> queryTicketsByDateDesc(String selection, String[] selectionArgs) {

        List<Ticket> tickets = null;
        Cursor tmpCursor = db.query("ticket", null, selection, selectionArgs, null, null, "datetime COLLATE LOCALIZED desc");
        tickets = readTickets(tmpCursor);

        return tickets;
    }

    /**
     * Builds the flat upload form of each matching ticket. It keeps cashier and customer as uids
     * without looking them up. Decimals go through parseDecimalOrZero, the datetime is converted
     * by TimeUtil, and payments are loaded by sn. The cursor is closed before returning, and no
     * rows gives an empty list.
     */
    public List<SdkTicketAdd> queryTicketAdds(String selection, String[] selectionArgs) {

        List<SdkTicketAdd> sdkTicketAdds = new LinkedList<SdkTicketAdd>();
        Cursor cursor = db.query("ticket", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                DebugLog.logDebug("DDDDD cursor.getCount() = " + cursor.getCount());
                cursor.moveToFirst();

                BigDecimal customerMoney;
                BigDecimal customerPoint;
                while (!cursor.isAfterLast()) {
                    long id = cursor.getLong(1);
                    long uid = cursor.getLong(2);
                    int ticketDeliveryId = cursor.getInt(3);
                    String sn = cursor.getString(4);
                    String datetime = cursor.getString(5);
                    BigDecimal totalAmount = DecimalUtil.parseDecimalOrZero(cursor.getString(6));
                    BigDecimal totalProfit = DecimalUtil.parseDecimalOrZero(cursor.getString(7));
                    BigDecimal discount = DecimalUtil.parseDecimalOrZero(cursor.getString(8));
                    BigDecimal rounding = DecimalUtil.parseDecimalOrZero(cursor.getString(9));
                    String payMethod = cursor.getString(10);
                    int reversed = cursor.getInt(11);
                    int locked = cursor.getInt(12);
                    int refund = cursor.getInt(13);
                    long cashierUid = cursor.getLong(14);
                    long customerUid = cursor.getLong(15);
                    // Same column positions as readTickets; index 16 is takeMoney, stored here as
                    // the already-taken amount.
                    BigDecimal alreadyTAkeMoney = DecimalUtil.parseDecimalOrZero(cursor.getString(16));
                    BigDecimal changeMoney = DecimalUtil.parseDecimalOrZero(cursor.getString(17));
                    customerMoney = DecimalUtil.parseDecimalOrZero(cursor.getString(18));
                    customerPoint = DecimalUtil.parseDecimalOrZero(cursor.getString(19));
                    String webOrderNo = cursor.getString(22);
                    String lakalaOrderNo = cursor.getString(23);
                    String remark = cursor.getString(24);
                    long sellTicketUid = cursor.getLong(25);
                    int alreadyCalculatePointToMoney = cursor.getInt(26);

                    SdkTicketAdd add = new SdkTicketAdd();

                    add.setUid(uid);
                    add.setSn(sn);
                    // The stored datetime text is passed through TimeUtil.convertDatetime before
                    // it is set on the upload object.
                    add.setDatetime(TimeUtil.convertDatetime(datetime));
                    add.setTotalAmount(totalAmount);
                    add.setTotalProfit(totalProfit);
                    add.setDiscount(discount);
                    add.setRounding(rounding);
                    add.setReversed(reversed);
                    add.setLocked(locked);
                    add.setRefund(refund);
                    add.setCashierUid(cashierUid);
                    add.setCustomerUid(customerUid);
                    add.setWebOrderNo(webOrderNo);
                    add.setSellTicketUid(sellTicketUid);
                    add.setAlreadyCalculatePointToMoney(alreadyCalculatePointToMoney);


                    add.setCustomerMoney(customerMoney);
                    add.setCustomerPoint(customerPoint);
                    // A stored sellTicketUid of 0 is replaced with null, so the upload object
                    // carries null instead of the 0 set just above.
                    if (sellTicketUid == 0) {
                        add.setSellTicketUid(null);
                    }
                    add.setRemark(remark);

                    // Payments are loaded by the ticket's sn and changed in place before being
                    // attached to the upload object.
                    List<SdkTicketPayment> payments = PaymentDao.getInstance().queryPayments("sn=?", new String[]{sn});
                    for (SdkTicketPayment payment : payments) {
                        if (payment.getPayMethodCode() != null && payment.getPayMethodCode() == 0) {
                            payment.setPayMethodCode(null); // 支付方式代码为0时置为null
                        }
                    }

                    add.setSdkTicketpayments(payments);

                    sdkTicketAdds.add(add);
                    cursor.moveToNext();
                }
            }

            cursor.close();
        }

        return sdkTicketAdds;
    }

    /**
     * Creates the ticket table if it is absent and refreshes the database handle first. CREATE
     * TABLE IF NOT EXISTS leaves an existing table exactly as it is, so columns added to this
     * statement never reach a table that already exists. It returns true whenever execSQL does not
     * throw.
     */
    public boolean createTable() {

        db = DatabaseManager.getDatabase();

        // The column order here fixes the cursor indexes used in readTickets and queryTicketAdds.
        // UNIQUE(uid) rejects a second row with the same uid. Decimal columns are declared as
        // decimal(10,5), but the inserts store strings here.
        String ticketTableCreate = "CREATE TABLE IF NOT EXISTS ticket"
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "userId INTEGER,"
                + "uid INTEGER,"
                + "deliveryId INTEGER,"
                + "sn TEXT,"
                + "datetime TEXT,"
                + "totalAmount decimal(10,5),"
                + "totalProfit decimal(10,5),"
                + "discount decimal(10,5),"
                + "rounding decimal(10,5),"
                + "payMethod TEXT,"
                + "reversed INTEGER DEFAULT 0,"
                + "locked INTEGER DEFAULT 0,"
                + "refund INTEGER DEFAULT 0,"
                + "cashierUid INTEGER,"
                + "customerUid INTEGER,"
                + "takeMoney decimal(10,5),"
                + "changeMoney decimal(10,5),"
                + "customerBalance decimal(10,5),"
                + "customerPoint decimal(10,5),"
                + "sentState INTEGER,"
                + "printState INTEGER,"
                + "webOrderNo TEXT,"
                + "lakalaOrderNo TEXT,"
                + "remark VCHAR(256),"
                + "sellTicketUid INT(19),"
                + "alreadyCalculatePointToMoney TINYINT(2) DEFAULT 0,"
                + "customerRewardPoint decimal(10,5) DEFAULT 0,"
                + "reverCashierUid INT(19) DEFAULT 0,"
                + "reverTime VARCHAR(19),"
                + "reverRemark VARCHAR(200),"
                + "appliedMoneyFromCustomerPoint decimal(10,5) DEFAULT 0,"
                + "markNo VARCHAR(32) DEFAULT '',"
                + "tables TEXT DEFAULT '[]',"
                + "UNIQUE(uid));";

        db.execSQL(ticketTableCreate);

        return true;
    }
}
