/*
 * Persists HangReceipt objects in a hangOrder table and rebuilds the in-memory views of them kept
 * in GlobalState. Each row links to other stores. Its line items live in HangOrderItemDao under
 * hangReceiptUid, and its customer in CustomerTable under an sn equal to the receipt uid. Its
 * tables are held as a comma-joined tableUids string, resolved through RestaurantTableDao and the
 * global area list. Writes go through synchronized methods that first look the receipt up by uid
 * or sameId and return early when its presence doesn't suit them. reloadHangReceipts reads
 * everything back, groups the receipts by table and by sameId, publishes the results to
 * GlobalState and then calls HangManager.refreshTableStates.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HangReceiptTable {
    private static HangReceiptTable instance;
    private SQLiteDatabase database;

    /**
     * Collaborator singletons fetched once, when this singleton is built.
     */
    CustomerTable ticketCustomerTable = CustomerTable.getInstance();
    HangOrderItemDao itemDao = HangOrderItemDao.getInstance();

    public static synchronized HangReceiptTable getInstance() {
        if (instance == null) {
            instance = new HangReceiptTable();
        }
        return instance;
    }

    private HangReceiptTable() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Reads every column with the given where clause and params; indexes 0 to 11 follow the
     * createTable column order. For each row it also loads the items by receipt uid, the customer
     * when customerUid is non-zero, and every table named in tableUids. One call therefore costs
     * several further queries per row.
     */
    public List<HangReceipt> queryHangReceipts(String where, String[] params) {
        List<HangReceipt> hangReceipts = new LinkedList<>();
        Cursor cursor = database.query("hangOrder", null, where, params, null, null, null);
        HangOrderItemDao hangOrderItemDao = HangOrderItemDao.getInstance();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                long id, uid, sameId, customerUid, cashierUid;
                String datetime, markNO , servingTime, tableUidStrs;
                int cnt, flag;
                BigDecimal amount;
                List<TicketCustomer> ticketCustomers;
                HangReceipt hangReceipt;
                while (!cursor.isAfterLast()) {
                    id = cursor.getLong(0);
                    uid = cursor.getLong(1);
                    datetime = cursor.getString(2);
                    markNO = cursor.getString(3);
                    customerUid = cursor.getLong(4);
                    tableUidStrs = cursor.getString(5);
                    DebugLog.logDebug("tableUidStrs = " + tableUidStrs);
                    cnt = cursor.getInt(6);
                    // The writers store amount as text, so it is rebuilt with the BigDecimal
                    // string constructor, which keeps its exact digits.
                    amount = new BigDecimal(cursor.getString(7));
                    sameId = cursor.getLong(8);
                    flag = cursor.getInt(9);
                    servingTime = cursor.getString(10);
                    cashierUid = cursor.getLong(11);

                    List<Product> tmpProducts = hangOrderItemDao.queryItems("hangReceiptUid=?", new String[]{uid + ""});
                    ticketCustomers = null;
                    // The customer lookup uses the receipt uid as sn, matching how
                    // insertHangReceipt links the customer. customerUid itself is only checked
                    // against zero.
                    if (customerUid != 0) {
                        ticketCustomers = ticketCustomerTable.queryData("sn=?", new String[]{uid + ""});
                    }

                    RestaurantTableDao tableDao = RestaurantTableDao.getInstance();
                    List<SdkRestaurantTable> tables = new LinkedList<>();
                    // Each uid in the string, such as "12,15", is looked up in turn. If any uid
                    // has no table row, or the first table's area is not in
                    // GlobalState.sdkRestaurantAreas, selectArea ends up null and the whole
                    // receipt is left out of the result. So while the area list is empty, every
                    // receipt with tables is left out.
                    if (!tableUidStrs.equals("")) {
                        DebugLog.logDebug("XXXXXXXX");
                        String[] tableUidStrArr = tableUidStrs.split(",");

                        SdkRestaurantArea selectArea = null;
                        List<SdkRestaurantTable> tmpTables;
                        for (String tableUidStr : tableUidStrArr) {
                            DebugLog.logDebug("tableUid = " + tableUidStr);
                            tmpTables = tableDao.query("uid = ?", new String[]{tableUidStr});
                            if (tmpTables.size() == 0) {
                                selectArea = null;
                                break;
                            }

                            // The area is taken from the first table found; the last matching area wins
                            if (selectArea == null) {
                                for (SdkRestaurantArea area : GlobalState.sdkRestaurantAreas) {
                                    if (area.getUid() == tmpTables.get(0).getRestaurantAreaUid()) {
                                        selectArea = area;
                                    }
                                }
                            }
                            DebugLog.logDebug("XXXXXX selectArea = " + selectArea);

                            if (selectArea == null) {
                                break;
                            }

                            // Every table of this receipt is given the name of the first table's
                            // area, because selectArea is only chosen while it is still null.
                            for (SdkRestaurantTable table : tmpTables) {
                                table.setRestaurantAreaName(selectArea.getName());
                            }
                            if (tmpTables.size() > 0) {
                                tables.addAll(tmpTables);
                            }
                        }

                        // continue skips building this receipt, so the cursor must be advanced
                        // here or the loop would read the same row again forever.
                        if (selectArea == null) {
                            cursor.moveToNext();
                            continue;
                        }
                    }
                    SdkCustomer tmpSdkCustomer = null;
                    // Only the first matching customer is attached.
                    if (ticketCustomers != null && ticketCustomers.size() != 0) {
                        tmpSdkCustomer = ticketCustomers.get(0).getSdkCustomer();
                    }
                    hangReceipt = new HangReceipt(uid, datetime, markNO, tmpProducts, tmpSdkCustomer, tables);
                    hangReceipt.setCnt(cnt);
                    hangReceipt.setAmount(amount);
                    hangReceipt.setSameId(sameId);
                    // The raw tableUids string is kept on the receipt; reloadHangReceipts matches
                    // receipts to tables by comparing this exact string.
                    hangReceipt.setTableUids(tableUidStrs);
                    hangReceipt.setFlag(flag);
                    hangReceipt.setServingTime(servingTime);
                    hangReceipt.setCashierUid(cashierUid);

                    hangReceipts.add(hangReceipt);

                    cursor.moveToNext();
                }
            }
            cursor.close();

        }

        return hangReceipts;
    }

    /**
     * Returns without writing when the uid already exists, which keeps UNIQUE(uid) from being hit.
     * The row is written first, then the items, then the customer link. cashierUid is not put
     * here, so the column default 0 holds until updateHangReceipt writes it.
     */
    public synchronized void insertHangReceipt(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = queryHangReceipts("uid=?", new String[]{hangReceipt.getUid() + ""});
        if (hangReceipts.size() > 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("uid", hangReceipt.getUid());
        values.put("datetime", hangReceipt.getDatetime());
        values.put("markNO", hangReceipt.getMarkNO());
        SdkCustomer tmpSdkCustomer = hangReceipt.getSdkCustomer();
        values.put("customerUid", tmpSdkCustomer == null ? 0 : tmpSdkCustomer.getUid());
        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
        // Joins the table uids with commas and drops the trailing one: tables 12 and 15 give
        // "12,15". A null or empty list stores the empty string, which queryHangReceipts treats as
        // no tables.
        if (tables != null && tables.size() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (SdkRestaurantTable table : tables) {
                sb.append(table.getUid()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            values.put("tableUids", sb.toString());
        } else {
            values.put("tableUids", "");
        }
        values.put("cnt", hangReceipt.getCnt());
        values.put("amount", DecimalUtil.toStringOrZero(hangReceipt.getAmount()));
        values.put("sameId", hangReceipt.getSameId());
        values.put("flag", hangReceipt.getFlag());
        values.put("servingTime", hangReceipt.getServingTime());
        database.insert("hangOrder", null, values);

        itemDao.insertItems(hangReceipt);

        if (tmpSdkCustomer != null) {
            // The customer is linked by the receipt uid as text, the same key queryHangReceipts
            // searches by sn.
            CustomerTable.getInstance().insertData(new TicketCustomer(tmpSdkCustomer, "" + hangReceipt.getUid()));
        }
    }

    /**
     * Removes the hangOrder row with this uid; no call is made here to the item or customer
     * stores.
     */
    public synchronized void deleteHangReceipt(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = queryHangReceipts("uid=?", new String[]{hangReceipt.getUid() + ""});
        if (hangReceipts.size() == 0) {
            return;
        }

        database.delete("hangOrder", "uid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * Removes every row sharing the receipt's sameId, so all receipts in that group go in one
     * delete, not just the one passed in.
     */
    public synchronized void deleteHangReceiptBySameId(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = queryHangReceipts("sameId=?", new String[]{hangReceipt.getSameId() + ""});
        if (hangReceipts.size() == 0) {
            return;
        }

        database.delete("hangOrder", "sameId=?", new String[]{hangReceipt.getSameId() + ""});
    }


    /**
     * Items are replaced wholesale: the stored ones are deleted and the current list inserted, so
     * removed lines disappear. When the receipt has no customer, the customer store is left as it
     * is. customerUid is still reset to 0, so later reads stop loading that customer.
     */
    public synchronized void updateHangReceipt(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = queryHangReceipts("uid=?", new String[]{hangReceipt.getUid() + ""});
        if (hangReceipts.size() == 0) {
            return;
        }

        itemDao.deleteItemsByReceipt(hangReceipt);
        itemDao.insertItems(hangReceipt);
        SdkCustomer tmpSdkCustomer = hangReceipt.getSdkCustomer();
        if (tmpSdkCustomer != null) {
            TicketCustomer customer = new TicketCustomer(tmpSdkCustomer, hangReceipt.getUid() + "");
            ticketCustomerTable.updateData(customer);
        }

        ContentValues values = new ContentValues();
        values.put("uid", hangReceipt.getUid());
        values.put("datetime", hangReceipt.getDatetime());
        values.put("markNO", hangReceipt.getMarkNO());
        values.put("customerUid", tmpSdkCustomer == null ? 0 : tmpSdkCustomer.getUid());
        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();

        if (tables != null && tables.size() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (SdkRestaurantTable table : tables) {
                sb.append(table.getUid()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            values.put("tableUids", sb.toString());
        } else {
            values.put("tableUids", "");
        }
        values.put("cnt", hangReceipt.getCnt());
        values.put("amount", DecimalUtil.toStringOrZero(hangReceipt.getAmount()));
        values.put("sameId", hangReceipt.getSameId());
        values.put("flag", hangReceipt.getFlag());
        values.put("servingTime", hangReceipt.getServingTime());
        // Unlike insertHangReceipt, this writes cashierUid.
        values.put("cashierUid", hangReceipt.getCashierUid());

        database.update("hangOrder", values, "uid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * Writes only cnt; every other column keeps its stored value.
     */
    public synchronized void updateHangReceiptCount(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = queryHangReceipts("uid=?", new String[]{hangReceipt.getUid() + ""});
        if (hangReceipts.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("cnt", hangReceipt.getCnt());

        database.update("hangOrder", values, "uid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * Rewrites only the tableUids column, using the same comma join as the insert.
     */
    public synchronized void updateHangReceiptTables(HangReceipt hangReceipt) {
        List<HangReceipt> hangReceipts = queryHangReceipts("uid=?", new String[]{hangReceipt.getUid() + ""});
        if (hangReceipts.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();

        List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();

        // tableUids is cleared to an empty string when no table is present.
        if (tables != null && tables.size() > 0) {
            StringBuffer sb = new StringBuffer(20);
            for (SdkRestaurantTable table : tables) {
                sb.append(table.getUid()).append(",");
            }
            sb.deleteCharAt(sb.length() - 1);
            values.put("tableUids", sb.toString());
        } else {
            values.put("tableUids", "");
        }

        database.update("hangOrder", values, "uid=?", new String[]{hangReceipt.getUid() + ""});
    }

    /**
     * IF NOT EXISTS keeps existing rows across calls. The defaults fill columns a writer omits,
     * for example cashierUid 0 on insert.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();
        String createTicketTableStr = "CREATE TABLE IF NOT EXISTS hangOrder (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT" +
                ",uid INTEGER" +
                ",datetime TEXT" +
                ",markNO TEXT" +
                ",customerUid INTEGER" +
                ",tableUids TEXT default ''" +
                ",cnt INTEGER default 0" +
                ",amount decimal(10,5) default 0" +
                ",sameId INTEGER default 0" +
                ",flag TINYINT(2) default 0" +
                ",servingTime CHAR(19)" +
                ",cashierUid INTEGER DEFAULT 0" +
                ",UNIQUE(uid)" +
                ");";
        database.execSQL(createTicketTableStr);
        return true;
    }

    /**
     * Rebuilds three global views: all receipts, table uid to the distinct sameIds on that table,
     * and sameId to its receipts. The database is read only when functionMode is 0. Otherwise all
     * three are set to empty collections.
     */
    public void reloadHangReceipts() {
        // LinkedHashMap keeps keys in the order first seen, which follows the order of the
        // distinct queries below.
        Map<Long, List<Long>> tableSameIds = new LinkedHashMap<>();
        Map<Long, List<HangReceipt>> sameIdHangReceipts = new LinkedHashMap<>();
        List<HangReceipt> hangReceipts = new LinkedList<>();
        // Any other functionMode skips the reads and publishes the empty collections.
        if (GlobalState.functionMode == 0) {
            hangReceipts = queryHangReceipts(null, null);

            List<String> allTableUidsStr = new LinkedList<>();
            List<Long> sameIds = new LinkedList<>();

            // The query is distinct on tableUids, so each table combination is processed once even
            // when several receipts share it.
            Cursor cursor = database.query(true, "hangOrder", new String[]{"tableUids"}, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {

                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        allTableUidsStr.add(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }

            for (String tmpTableUidsStr : allTableUidsStr) {
                if (tmpTableUidsStr != null && !tmpTableUidsStr.equals("")) {
                    for (String tmpTableUid : tmpTableUidsStr.split(",")) {
                        if (RestaurantTableDao.getInstance().query("uid=?", new String[]{tmpTableUid}).size() == 0) {
                        }
                    }

                    DebugLog.logDebug("tableUidsStr = " + tmpTableUidsStr);
                    // Only receipts that survived queryHangReceipts are matched, so a tableUids
                    // string whose receipts were dropped there adds nothing. Each table named in
                    // the string gets the receipt's sameId once. For example, receipt A on "3,4"
                    // with sameId 7 and receipt B on "4" with sameId 9 give table 3 the list [7],
                    // and table 4 both 7 and 9, in the order the distinct query returned their
                    // strings.
                    for (HangReceipt hangReceipt : hangReceipts) {
                        if (tmpTableUidsStr.equals(hangReceipt.getTableUids())) {

                            // Both branches record sameIds the same way; the split branch covers
                            // strings holding more than one uid.
                            if (tmpTableUidsStr.contains(",")) {
                                for (String tmpTableUid : tmpTableUidsStr.split(",")) {
                                    long tableUid = Long.parseLong(tmpTableUid);
                                    List<Long> tmpSameIds = tableSameIds.get(tableUid);
                                    if (tmpSameIds == null) {
                                        tmpSameIds = new LinkedList<>();
                                        tmpSameIds.add(hangReceipt.getSameId());
                                        tableSameIds.put(tableUid, tmpSameIds);
                                    } else {
                                        if (!tmpSameIds.contains(hangReceipt.getSameId())) {
                                            tmpSameIds.add(hangReceipt.getSameId());
                                        }
                                    }
                                }
                            } else {
                                long tableUid = Long.parseLong(tmpTableUidsStr);

                                List<Long> tmpSameIds = tableSameIds.get(tableUid);
                                DebugLog.logDebug("getSameIds = " + tmpSameIds);
                                if (tmpSameIds == null) {
                                    tmpSameIds = new LinkedList<>();
                                    tmpSameIds.add(hangReceipt.getSameId());
                                    tableSameIds.put(tableUid, tmpSameIds);
                                } else {
                                    if (!tmpSameIds.contains(hangReceipt.getSameId())) {
                                        tmpSameIds.add(hangReceipt.getSameId());
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The query is distinct on sameId, so each id forms one group.
            cursor = database.query(true, "hangOrder", new String[]{"sameId"}, null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    while (!cursor.isAfterLast()) {
                        sameIds.add(cursor.getLong(0));
                        cursor.moveToNext();
                    }
                }

                cursor.close();
            }

            List<HangReceipt> tmpHangReceipts;
            // Each group lists its receipts in the order queryHangReceipts returned them. A sameId
            // whose receipts were all dropped by queryHangReceipts gets no entry.
            for (Long sameId : sameIds) {
                DebugLog.logDebug("OOXX sameId = " + sameId);
                for (HangReceipt hangReceipt : hangReceipts) {
                    if (sameId.equals(hangReceipt.getSameId())) {
                        DebugLog.logDebug("EQEQ sameId = " + sameId);
                        tmpHangReceipts = sameIdHangReceipts.get(sameId);
                        DebugLog.logDebug("getHangReceipts = " + tmpHangReceipts);
                        if (tmpHangReceipts == null) {
                            tmpHangReceipts = new LinkedList<>();
                            tmpHangReceipts.add(hangReceipt);
                            sameIdHangReceipts.put(sameId, tmpHangReceipts);
                        } else {
                            tmpHangReceipts.add(hangReceipt);
                        }
                    }
                }
            }
        }

        // The three fields are replaced with new objects rather than edited in place.
        // refreshTableStates runs only after all three are set, so any reads it makes of them see
        // the rebuilt values.
        GlobalState.hangReceipts = hangReceipts;
        GlobalState.tableUidMap = tableSameIds;
        GlobalState.sameIdMap = sameIdHangReceipts;
        HangManager.refreshTableStates();
    }
}
