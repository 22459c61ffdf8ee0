/*
 * Persists orders received as SdkSocketOrder in the socketorder table, using each order's own id
 * as the primary key. Each stored row is wrapped together with its savedSn and state into a
 * SocketOrder. insertOrders stores new orders and their items, the items going through
 * SocketOrderItemStore under the same id. readOrders is the shared row reader behind findOrders
 * and searchOrders and loads each order's items by that id. updateOrder rewrites an existing order
 * row, including savedSn and state, without touching its items.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SocketOrder;
import cn.valririo.www.vo.SdkSocketOrder;
import cn.valririo.www.vo.SdkSocketOrderItem;

import java.util.LinkedList;
import java.util.List;

public class SocketOrderStore {
    private SQLiteDatabase database;
    private static SocketOrderStore instance;

    private SocketOrderStore() {
        database = DatabaseManager.getDatabase();
    }

    /**
     * Consumes and closes the cursor it is given; a null cursor or no rows gives an empty list.
     * Columns are read by position in createTable's order, which also holds for the SELECT * in
     * searchOrders.
     */
    private List<SocketOrder> readOrders(Cursor cursor) {
        List<SocketOrder> orders = new LinkedList<>();
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                SocketOrderItemStore orderItemStore = SocketOrderItemStore.getInstance();

                for (; !cursor.isAfterLast(); cursor.moveToNext()) {
                    List<SdkSocketOrderItem> orderItems;

                    int i = 0;
                    // id is the order id, which is also used as orderId on the item rows. uid is
                    // read to move i along but is not passed on.
                    long id = cursor.getLong(i++);
                    long uid = cursor.getLong(i++);
                    String datetime = cursor.getString(i++);
                    String customerNumber = cursor.getString(i++);
                    String customerName = cursor.getString(i++);
                    String customerTel = cursor.getString(i++);
                    String customerAddress = cursor.getString(i++);
                    String discount = cursor.getString(i++);
                    String totalAmount = cursor.getString(i++);
                    String totalProfit = cursor.getString(i++);
                    String totalQuantity = cursor.getString(i++);
                    String orderNo = cursor.getString(i++);
                    String savedSn = cursor.getString(i++);
                    int state = cursor.getInt(i++);
                    String paymentMethod = cursor.getString(i++);
                    String comment = cursor.getString(i++);
                    int deliveryType = cursor.getInt(i++);
                    String reservationTime = cursor.getString(i++);

                    DebugLog.logDebug("KKKKK orderNo = " + orderNo);

                    // Column names are case-insensitive in SQLite, so orderid matches the orderId
                    // column. One item query runs per order.
                    orderItems = orderItemStore.findOrderItems("orderid=?", new String[]{id + ""});
                    SdkSocketOrder sdkSocketOrder = new SdkSocketOrder(id, datetime, customerNumber, customerName,customerTel,
                            customerAddress, orderItems, discount, totalAmount,totalProfit, totalQuantity,
                            orderNo, paymentMethod, comment);
                    sdkSocketOrder.setDeliveryType(deliveryType);
                    sdkSocketOrder.setReservationTime(reservationTime);
                    // savedSn and state are kept only on the SocketOrder wrapper, not on
                    // SdkSocketOrder.
                    SocketOrder order = new SocketOrder(sdkSocketOrder, savedSn, state);
                    orders.add(order);
                }
            }
            cursor.close();
        }
        return orders;
    }

    public static synchronized SocketOrderStore getInstance() {
        if (instance == null) {
            instance = new SocketOrderStore();
        }
        return instance;
    }

    /**
     * 搜索顧客编码、电话、订单时间是否包含关键字
     */
    public final List<SocketOrder> searchOrders(String keyword) {
        // Wrapping the keyword gives a substring match: keyword 138 becomes %138% and matches any
        // customerTel containing 138. A % or _ in the keyword acts as a wildcard, and SQLite's
        // LIKE ignores case for ASCII letters. A null keyword becomes %null% through string
        // concatenation, and an empty keyword becomes %%, which matches every non-null value.
        String group = "%";
        String str = "SELECT * FROM " + "socketorder" +
                " WHERE customerNumber like ?"
                + " OR customerTel like ?"
                + " OR datetime like ?";
        String pattern = group + keyword + group;
        return readOrders(database.rawQuery(str, new String[]{pattern, pattern, pattern}));
    }

    /**
     * Only an existing id is updated, and the items table is left as it is. uid is always written
     * as 0.
     */
    public synchronized void updateOrder(SocketOrder socketOrder) {
        SdkSocketOrder elem = socketOrder.getSdkSocketOrder();
        List<SocketOrder> orders = findOrders("id=?", new String[]{"" + elem.getId()});
        if (orders.size() == 0) {
            return;
        }

        ContentValues values = new ContentValues();
        values.put("id", elem.getId());
        values.put("uid", 0);
        values.put("datetime", elem.getDatetime());
        values.put("customerNumber", elem.getCustomerNumber());
        values.put("customerName", elem.getCustomerName());
        values.put("customerTel", elem.getCustomerTel());
        values.put("customerAddress", elem.getCustomerAddress());
        // A null or empty discount is stored as 100, the same value as the column default.
        values.put("discount", (elem.getDiscount() != null && !elem.getDiscount().equals("")) ? elem.getDiscount() : "100");
        values.put("totalAmount", elem.getTotalAmount());
        values.put("totalProfit", elem.getTotalProfit());
        values.put("totalQuantity", elem.getTotalQuantity());
        values.put("orderNo", elem.getOrderNo());
        // savedSn and state come from the wrapper. Writing them here is how the empty savedSn and
        // 0 state set by insertOrders get changed.
        values.put("savedSn", socketOrder.getSavedSn());
        values.put("state", socketOrder.getState());
        values.put("paymentMethod", elem.getPaymentMethod());
        values.put("comment", elem.getComment());
        values.put("deliveryType", elem.getDeliveryType());
        values.put("reservationTime", elem.getReservationTime());
        database.update("socketorder", values, "id=?", new String[]{"" + elem.getId()});
    }

    /**
     * Passes selection and selectionArgs straight to SQLiteDatabase.query; null for both returns
     * every order.
     */
    public List<SocketOrder> findOrders(String selection, String[] selectionArgs) {
        return readOrders(database.query("socketorder", null, selection, selectionArgs, null, null, null));
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless. Column defaults are discount 100, deliveryType
     * 0 and an empty reservationTime.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS " + "socketorder" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "uid INTEGER," +
                "datetime TEXT," +
                "customerNumber TEXT," +
                "customerName TEXT," +
                "customerTel TEXT," +
                "customerAddress TEXT," +
                "discount decimal(10,5) DEFAULT 100," +
                "totalAmount decimal(10,5)," +
                "totalProfit decimal(10,5)," +
                "totalQuantity decimal(10,5)," +
                "orderNo TEXT," +
                "savedSn TEXT," +
                "state INTEGER," +
                "paymentMethod TEXT," +
                "comment TEXT," +
                "deliveryType INTEGER DEFAULT 0," +
                "reservationTime CHAR(19) DEFAULT ''," +
                "UNIQUE(id)" +
                ");");

        return true;
    }

    /**
     * Orders whose id is already stored are skipped together with their items, so resending a
     * batch adds only the new ones.
     */
    public synchronized void insertOrders(List<SdkSocketOrder> orders) {
        SocketOrderItemStore orderItemStore = SocketOrderItemStore.getInstance();

        for (SdkSocketOrder elem : orders) {
            List<SocketOrder> findOrders = findOrders("id=?", new String[]{"" + elem.getId()});
            if (findOrders.size() > 0) {
                continue;
            }
            // Items are written before the order row, keyed by elem.getId(), which readOrders
            // later uses to find them.
            orderItemStore.insertOrderItems(elem.getSdkSocketOrderItems(), elem.getId());
            ContentValues values = new ContentValues();
            values.put("id", elem.getId());
            values.put("uid", 0);
            values.put("datetime", elem.getDatetime());
            values.put("customerNumber", elem.getCustomerNumber());
            values.put("customerName", elem.getCustomerName());
            values.put("customerTel", elem.getCustomerTel());
            values.put("customerAddress", elem.getCustomerAddress());
            values.put("discount", (elem.getDiscount() != null && !elem.getDiscount().equals("")) ? elem.getDiscount() : "100");
            values.put("totalAmount", elem.getTotalAmount());
            values.put("totalProfit", elem.getTotalProfit());
            values.put("totalQuantity", elem.getTotalQuantity());
            values.put("orderNo", elem.getOrderNo());
            // New orders always start with an empty savedSn and state 0.
            values.put("savedSn", "");
            values.put("state", 0);
            values.put("paymentMethod", elem.getPaymentMethod());
            values.put("comment", elem.getComment());
            values.put("deliveryType", elem.getDeliveryType());
            values.put("reservationTime", elem.getReservationTime());
            database.insert("socketorder", null, values);
        }
    }


}
