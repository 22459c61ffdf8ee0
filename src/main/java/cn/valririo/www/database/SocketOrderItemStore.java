/*
 * Persists order line items in the socketorderitem table, keyed together by order id and barcode.
 * insertOrderItems writes a batch for one order and skips any barcode already stored for it.
 * findOrderItems rebuilds SdkSocketOrderItem objects from rows, including the product attributes
 * kept as a Gson JSON list in orderItemAttributes. Optional customer discount and price are stored
 * as empty text when absent and turned back into null on read. SocketOrderStore calls both methods
 * to store and load the items of each order.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkSocketOrderItem;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class SocketOrderItemStore {
    private SQLiteDatabase database;
    private static SocketOrderItemStore instance;

    private SocketOrderItemStore() {
        database = DatabaseManager.getDatabase();
    }

    public static synchronized SocketOrderItemStore getInstance() {
        if (instance == null) {
            instance = new SocketOrderItemStore();
        }
        return instance;
    }

    /**
     * Columns are read by position in createTable's order, so a column inserted earlier in that
     * statement would shift every read after it. Returns a LinkedList, which is empty when nothing
     * matches.
     */
    public List<SdkSocketOrderItem> findOrderItems(String selection, String[] selectionArgs) {
        List<SdkSocketOrderItem> orderItems = new LinkedList<>();
        Cursor cursor = database.query("socketorderitem", null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                    int i = 0;
                    long id = cursor.getLong(i++);
                    String productName = cursor.getString(i++);
                    String productBarcode = cursor.getString(i++);
                    // Amounts come back as text. The decimal(10,5) columns have numeric affinity,
                    // so text such as 12.50 is stored as the number 12.5 and read back as 12.5.
                    String productQuantity = cursor.getString(i++);
                    String productPrice = cursor.getString(i++);
                    String productDiscount = cursor.getString(i++);
                    String productTotalAmount = cursor.getString(i++);
                    String productTotalProfit = cursor.getString(i++);
                    // orderId is read to advance i but is not passed into the item.
                    long orderId = cursor.getLong(i++);
                    boolean isCustomerDiscount = cursor.getInt(i++) == 1;
                    BigDecimal customerDiscount = null;
                    // An empty string here marks a null value written by insertOrderItems. Any
                    // other text is parsed as a BigDecimal; for example 0.95 becomes new
                    // BigDecimal("0.95").
                    String tmp = cursor.getString(i++);
                    if(!tmp.equals("")){
                        customerDiscount = new BigDecimal(tmp);
                    }
                    BigDecimal customerPrice = null;
                    tmp = cursor.getString(i++);
                    if(!tmp.equals("")){
                        customerPrice = new BigDecimal(tmp);
                    }
                    long promotionRuleUid = cursor.getLong(i++);
                    boolean isCustomerPoint = cursor.getInt(i++) == 1;
                    String comment = cursor.getString(i++);

                    // Arguments follow the constructor's order, not the column order, so price
                    // comes before quantity.
                    SdkSocketOrderItem orderItem = new SdkSocketOrderItem(productName, productBarcode, productPrice,
                            productQuantity, productDiscount, productTotalAmount, productTotalProfit,
                            isCustomerDiscount, customerDiscount, customerPrice, promotionRuleUid, isCustomerPoint, comment);

                    // The attributes column is read last, after the item has been built, and
                    // applied through the setter. An empty or SQL-null column leaves the
                    // attributes null.
                    String attributesStr = cursor.getString(i++);
                    List<SdkProductAttribute> productAttributes = null;
                    if(attributesStr != null && !attributesStr.equals("")){
                        // The anonymous TypeToken subclass carries the generic type
                        // List<SdkProductAttribute>, so Gson builds attribute objects rather than
                        // untyped maps.
                        Type type = new TypeToken<List<SdkProductAttribute>>(){

                        }.getType();
                        productAttributes = JsonUtil.getGson().fromJson(attributesStr, type);
                    }

                    orderItem.setSdkProductAttributes(productAttributes);

                    orderItems.add(orderItem);
                }
            }
            cursor.close();
        }

        return orderItems;
    }

    /**
     * orderId comes from the caller, not from the items. Each item costs one lookup, and a row
     * with the same order id and barcode is left untouched, which keeps inserts clear of
     * UNIQUE(orderId, productBarcode). If two items in one list share a barcode, the second is
     * skipped because the first is already stored.
     */
    public synchronized void insertOrderItems(List<SdkSocketOrderItem> elems, long orderId) {
        for(SdkSocketOrderItem elem : elems){
            List<SdkSocketOrderItem> findOrderItems = findOrderItems("orderId=? AND productBarcode=?", new String[]{orderId + "", elem.getProductBarcode()});
            if(findOrderItems.size() > 0){
                continue;
            }
            ContentValues values = new ContentValues();
            values.put("productName", elem.getProductName());
            values.put("productBarcode", elem.getProductBarcode());
            values.put("productQuantity", elem.getProductQuantity());
            values.put("productPrice", elem.getProductPrice());
            values.put("productDiscount", elem.getProductDiscount());
            values.put("productTotalAmount", elem.getProductTotalAmount());
            values.put("productTotalProfit", elem.getProductTotalProfit());
            values.put("orderId", orderId);
            values.put("isCustomerDiscount", elem.getIsCustomerDiscount() ? 1 : 0);
            // Null decimals become empty text so that findOrderItems can tell them apart; present
            // values go through DecimalUtil.toStringOrZero.
            values.put("customerDiscount", elem.getCustomerDiscount() == null ? "": DecimalUtil.toStringOrZero(elem.getCustomerDiscount()));
            values.put("customerPrice", elem.getCustomerPrice() == null ? "": DecimalUtil.toStringOrZero(elem.getCustomerPrice()));
            values.put("promotionRuleUid", elem.getPromotionRuleUid());
            values.put("isCustomerPoint", elem.getIsCustomerPoint() ? 1 : 0);
            values.put("comment", elem.getComment());
            // Gson serializes a null attribute list as the text null, which findOrderItems parses
            // back to null.
            values.put("orderItemAttributes", JsonUtil.getGson().toJson(elem.getSdkProductAttributes()));
            database.insert("socketorderitem", null, values);
        }
    }

    /**
     * IF NOT EXISTS makes repeated calls harmless; the handle is refreshed from DatabaseManager
     * before the statement runs.
     */
    public boolean createTable() {
        database = DatabaseManager.getDatabase();

        database.execSQL("CREATE TABLE IF NOT EXISTS " + "socketorderitem" + " (" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "productName TEXT," +
                "productBarcode TEXT," +
                "productQuantity decimal(10,5)," +
                "productPrice decimal(10,5)," +
                "productDiscount decimal(10,5)," +
                "productTotalAmount decimal(10,5)," +
                "productTotalProfit decimal(10,5)," +
                "orderId INTEGER," +
                "isCustomerDiscount INTEGER," +
                "customerDiscount decimal(10,5)," +
                "customerPrice decimal(10,5)," +
                "promotionRuleUid INTEGER," +
                "isCustomerPoint INTEGER," +
                "comment TEXT," +
                "orderItemAttributes TEXT," +//json 序列化
                "UNIQUE(orderId, productBarcode)" +
                ");");

        return true;
    }

}
