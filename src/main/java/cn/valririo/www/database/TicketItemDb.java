/*
 * Stores sale ticket line items in the SQLite table ticketitem and reads them back in two shapes.
 * The first shape is a full SdkTicketItem, with its ticket, product, guider and promotion rule
 * looked up through other DAOs. The second is a flat SdkTicketAddItem that carries only their
 * uids. Prices, quantities and totals are stored as text and parsed back to BigDecimal. Attribute
 * tags, discount types and pass-product cost are stored as Gson JSON. Both query methods read
 * columns by position, so they depend on the column order written in createTable.
 */
package cn.valririo.www.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkPromotionRule;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkTicketAddItem;
import cn.valririo.www.vo.SdkTicketAddItemAttribute;
import cn.valririo.www.vo.SdkTicketItem;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TicketItemDb {
    /**
     * Lazily built singleton; getInstance is synchronized, so concurrent first calls still create
     * only one instance.
     */
    private static TicketItemDb instance;
    /**
     * The shared Gson from JsonUtil, used for every JSON column written or read here.
     */
    private Gson gson = JsonUtil.getGson();
    /**
     * Taken from DatabaseManager at construction and taken again each time createTable runs.
     */
    private SQLiteDatabase db;

    private TicketItemDb() {
        db = DatabaseManager.getDatabase();
    }

    public synchronized static TicketItemDb getInstance() {
        if (instance == null) {
            instance = new TicketItemDb();
        }

        return instance;
    }

    /**
     * Builds one SdkTicketItem per matching row, in cursor order; a null whereClause selects every
     * row. Each row runs further queries for its ticket, product, guider and promotion rule, so
     * the cost grows with the row count. Returns an empty list when nothing matches or the cursor
     * is null.
     */
    public synchronized List<SdkTicketItem> queryTicketItems(String whereClause, String[] whereArgs) {
        List<SdkTicketItem> sdkTicketItems = new LinkedList<SdkTicketItem>();
        // Passing null for columns returns all columns in table order: 0 id, 1 userId, 2 name, up
        // to 24 hasRefund. Every getXxx index below relies on that order.
        Cursor ticketItemCursor = db.query("ticketitem", null, whereClause, whereArgs, null, null, null);

        if (ticketItemCursor != null) {
            if (ticketItemCursor.getCount() > 0) {
                ticketItemCursor.moveToFirst();
                ProductDao productDao = ProductDao.getInstance();
                SdkTicketItem sdkTicketItem;
                while (!ticketItemCursor.isAfterLast()) {
                    long userId = ticketItemCursor.getLong(1);
                    String conditionName = ticketItemCursor.getString(2);
                    BigDecimal buyPrice = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(3));
                    BigDecimal sellPrice = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(4));
                    BigDecimal customerPrice = null;
                    // Empty text in column 5 means no customer price, so the value stays null
                    // rather than becoming zero.
                    if (!ticketItemCursor.getString(5).equals("")) {
                        customerPrice = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(5));
                    }
                    BigDecimal quantity = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(6));
                    BigDecimal discount = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(7));
                    BigDecimal customerDiscount = null;
                    // Same rule as customerPrice: empty text leaves customerDiscount null.
                    if (!ticketItemCursor.getString(8).equals("")) {
                        customerDiscount = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(8));
                    }
                    int isCustomerDiscount = ticketItemCursor.getInt(9);
                    String datetime = ticketItemCursor.getString(10);
                    BigDecimal totalAmount = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(11));
                    BigDecimal totalProfit = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(12));
                    long ticketUid = ticketItemCursor.getLong(13);
                    long productUid = ticketItemCursor.getLong(14);
                    long guiderUid = ticketItemCursor.getLong(15);
                    long salePromotionUid = ticketItemCursor.getLong(16);
                    long uid = ticketItemCursor.getLong(17);
                    String productAttribute1 = ticketItemCursor.getString(18);
                    String productAttribute2 = ticketItemCursor.getString(19);

                    String remarks = ticketItemCursor.getString(20);
                    String tagsStr = ticketItemCursor.getString(21);
                    String discountTypesStr = ticketItemCursor.getString(22);
                    String passProductCostStr = ticketItemCursor.getString(23);
                    // Read as an int and compared against 1 further down.
                    int hasRefund = ticketItemCursor.getInt(24);


                    SdkTicket sdkTicket = null;
                    // Looks up the owning ticket by uid; with no match, sdkTicket stays null.
                    List<Ticket> tickets = TicketDao.getInstance().queryTickets("uid=?", new String[]{ticketUid + ""});
                    if (tickets.size() > 0) {
                        sdkTicket = tickets.get(0).getSdkTicket();
                    }

                    SdkProduct sdkProduct = null;
                    sdkProduct = ProductDao.getInstance().findProduct("uid=?", new String[]{productUid + ""});


                    // When no guider has this uid, a placeholder guider is used instead. It has
                    // uid 0 and epoch created/updated timestamps, so the item never gets a null
                    // guider.
                    List<SdkGuider> guiders = GuiderTable.getInstance().queryGuiders("uid=?", new String[]{guiderUid + ""});
                    SdkGuider sdkGuider;
                    if (guiders.size() > 0) {
                        sdkGuider = guiders.get(0);
                    } else {
                        sdkGuider = new SdkGuider(0L);
                        sdkGuider.setCreatedDatetime("1970-01-01 00:00:00");
                        sdkGuider.setUpdatedDatetime("1970-01-01 00:00:00");
                    }

                    SdkPromotionRule sdkPromotionRule = null;
                    // The same fallback applies to the promotion rule: when no rule has this uid,
                    // a new rule with uid 0 is used.
                    ArrayList<SdkPromotionRule> rules = PromotionRuleDao.getInstance().queryRules("uid=?", new String[]{salePromotionUid + ""});
                    if (rules.size() > 0) {
                        sdkPromotionRule = rules.get(0);
                    } else {
                        sdkPromotionRule = new SdkPromotionRule(0L);
                    }

                    // The stored name column (2) is passed as the constructor's conditionName
                    // argument.
                    sdkTicketItem = new SdkTicketItem(
                            uid,
                            sdkTicket,
                            sdkGuider,
                            sdkProduct,
                            sdkPromotionRule,
                            conditionName,
                            buyPrice,
                            sellPrice,
                            customerPrice,
                            quantity,
                            discount,
                            customerDiscount,
                            totalAmount,
                            totalProfit,
                            isCustomerDiscount,
                            productAttribute1,
                            productAttribute2
                    );

                    sdkTicketItem.setRemarks(remarks);

                    // A TypeToken subclass keeps the ArrayList<SdkProductAttribute> element type,
                    // which erasure would otherwise lose, so Gson builds real SdkProductAttribute
                    // objects.
                    Type productAttributeArrayListType = new ProductAttributeArrayListToken(this).getType();
                    // insertTicketItem writes "[]" for a null tag list, so such rows read back as
                    // an empty list.
                    sdkTicketItem.setSdkProductAttributes((ArrayList<SdkProductAttribute>) gson.fromJson(tagsStr, productAttributeArrayListType));
                    // Only the stored value 1 counts as refunded; 0 or any other value gives
                    // false.
                    sdkTicketItem.setHasRefund(hasRefund == 1);
                    // Discount types are parsed only from non-empty text; otherwise the item keeps
                    // whatever default it already had.
                    if (discountTypesStr != null && !discountTypesStr.equals("")) {
                        Type discountTypeListType = new DiscountTypeListToken(this).getType();
                        sdkTicketItem.setDiscountTypes((List<String>) gson.fromJson(discountTypesStr, discountTypeListType));
                    }

                    DebugLog.logDebug("passProductCostStr = " + passProductCostStr);
                    // Parsed straight from the column; a row saved with a null cost holds the text
                    // null, which Gson reads back as null.
                    sdkTicketItem.setSdkCustomerPassProductCost(gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class));

                    sdkTicketItems.add(sdkTicketItem);

                    // Moves to the next row; the loop ends once the cursor passes the last row.
                    ticketItemCursor.moveToNext();
                }
            }

            // The cursor is closed whether or not it had rows.
            ticketItemCursor.close();
        }

        return sdkTicketItems;
    }

    /**
     * Writes one row built from the item. The item's ticket, product, guider and promotion rule
     * must not be null, because their getters are called directly. The uid column is UNIQUE, so
     * SQLiteDatabase.insert returns -1 for a duplicate uid instead of throwing, and the existing
     * row stays.
     */
    public synchronized void insertTicketItem(SdkTicketItem item) {
        BigDecimal discount = item.getDiscount();
        if (discount == null) {
            // A null discount is stored as DecimalUtil.HUNDRED, so it reads back as 100, not zero.
            discount = DecimalUtil.HUNDRED;
        }

        ContentValues icv = new ContentValues();
        // userId is always written as 0.
        icv.put("userId", 0);
        icv.put("name", item.getName());
        icv.put("buyPrice", DecimalUtil.toDisplayString(item.getBuyPrice()));
        icv.put("sellPrice", DecimalUtil.toDisplayString(item.getSellPrice()));
        // The read side treats an empty string in this column as no customer price.
        icv.put("customerPrice", DecimalUtil.toDisplayString(item.getCustomerPrice()));
        icv.put("quantity", DecimalUtil.toDisplayString(item.getQuantity()));
        icv.put("discount", DecimalUtil.toDisplayString(discount));
        icv.put("customerDiscount", DecimalUtil.toDisplayString(item.getCustomerDiscount()));
        icv.put("isCustomerDiscount", item.getIsCustomerDiscount());
        // The row's datetime comes from the owning ticket, not from the item.
        icv.put("datetime", item.getSdkTicket().getDatetime());
        icv.put("totalAmount", DecimalUtil.toDisplayString(item.getTotalAmount()));
        icv.put("totalProfit", DecimalUtil.toDisplayString(item.getTotalProfit()));
        icv.put("ticketUid", item.getSdkTicket().getUid());
        icv.put("productUid", item.getSdkProduct().getUid());
        icv.put("guiderUid", item.getSdkGuider().getUid());
        icv.put("promotionRuleUid", item.getSdkPromotionRule().getUid());
        icv.put("uid", item.getUid());
        icv.put("productAttribute1", item.getProductAttribute1());
        icv.put("productAttribute2", item.getProductAttribute2());

        icv.put("remarks", item.getRemarks());
        List<SdkProductAttribute> tags = item.getSdkProductAttributes();
        // A null tag list is saved as "[]" so reads get an empty list instead of null.
        icv.put("tags", tags == null ? "[]" : gson.toJson(tags));
        // Gson writes a null list as the text null; the read path parses that back to null.
        icv.put("discountTypes", gson.toJson(item.getDiscountTypes()));
        icv.put("passProductCost", gson.toJson(item.getSdkCustomerPassProductCost()));
        // Written as "1" or "0" text into an INTEGER column; SQLite's column affinity stores it as
        // an integer.
        icv.put("hasRefund", item.isHasRefund() ? "1" : "0");

        db.insert("ticketitem", null, icv);
    }


    /**
     * 更新已存在订单项的退货标记
     */
    public void updateHasRefund(SdkTicketItem ticketItem) {
        // Checks that a row with this uid exists by running the full queryTicketItems, which also
        // loads related records. With no match, nothing is written.
        List<SdkTicketItem> pendingbackTicketItems = queryTicketItems("uid=?", new String[]{ticketItem.getUid() + ""});
        if (pendingbackTicketItems.size() != 0) {
            ContentValues contentValues = new ContentValues();
            // Only the hasRefund column changes; every other stored field is left as it was.
            contentValues.put("hasRefund", ticketItem.isHasRefund() ? "1" : "0");
            db.update("ticketitem", contentValues, "uid=?", new String[]{ticketItem.getUid() + ""});
        }
    }

    /**
     * Reads the same columns as queryTicketItems but makes flat SdkTicketAddItem objects. These
     * carry the stored guider, product and promotion-rule uids with no further lookups. Tags and
     * remarks are merged into one attribute list. Returns an empty list when nothing matches or
     * the cursor is null.
     */
    public synchronized List<SdkTicketAddItem> queryTicketAddItems(String whereClause, String[] whereArgs) {
        List<SdkTicketAddItem> sdkTicketAddItems = new LinkedList<>();
        Cursor ticketItemCursor = db.query("ticketitem", null, whereClause, whereArgs, null, null, null);
        DebugLog.logDebug("searchAddDatas cursor = " + ticketItemCursor);

        if (ticketItemCursor != null) {
            DebugLog.logDebug("searchAddDatas cursor.count = " + ticketItemCursor.getCount());

            if (ticketItemCursor.getCount() > 0) {
                ticketItemCursor.moveToFirst();
                ProductDao productDao = ProductDao.getInstance();

                while (!ticketItemCursor.isAfterLast()) {
                    long userId = ticketItemCursor.getLong(1);
                    String name = ticketItemCursor.getString(2);
                    BigDecimal buyPrice = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(3));
                    BigDecimal sellPrice = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(4));
                    BigDecimal customerPrice = null;
                    // As in queryTicketItems, empty text leaves customerPrice null, and the same
                    // applies to customerDiscount below.
                    if (!ticketItemCursor.getString(5).equals("")) {
                        customerPrice = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(5));
                    }
                    BigDecimal quantity = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(6));
                    BigDecimal discount = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(7));
                    BigDecimal customerDiscount = null;
                    if (!ticketItemCursor.getString(8).equals("")) {
                        customerDiscount = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(8));
                    }
                    int isCustomerDiscount = ticketItemCursor.getInt(9);
                    String datetime = ticketItemCursor.getString(10);
                    BigDecimal totalAmount = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(11));
                    BigDecimal totalProfit = DecimalUtil.parseDecimalOrZero(ticketItemCursor.getString(12));

                    long ticketUid = ticketItemCursor.getLong(13);
                    long productUid = ticketItemCursor.getLong(14);
                    long guiderUid = ticketItemCursor.getLong(15);
                    long promotionRuleUid = ticketItemCursor.getLong(16);
                    long uid = ticketItemCursor.getLong(17);
                    String productAttribute1 = ticketItemCursor.getString(18);
                    String productAttribute2 = ticketItemCursor.getString(19);

                    String remarks = ticketItemCursor.getString(20);
                    String tagsStr = ticketItemCursor.getString(21);
                    String discountTypesStr = ticketItemCursor.getString(22);
                    String passProductCostStr = ticketItemCursor.getString(23);

                    //处理属性与标签
                    List<SdkTicketAddItemAttribute> sdkTicketItemAttributes = null;
                    // Each stored SdkProductAttribute is copied field by field into an
                    // SdkTicketAddItemAttribute. With null or empty tags the list stays null at
                    // this point.
                    if (tagsStr != null && !tagsStr.equals("")) {
                        Type type = new ProductAttributeListToken(this).getType();
                        List<SdkProductAttribute> tags = gson.fromJson(tagsStr, type);
                        sdkTicketItemAttributes = new ArrayList<>();
                        SdkTicketAddItemAttribute attr;
                        for (SdkProductAttribute p : tags) {
                            attr = new SdkTicketAddItemAttribute();
                            attr.setAttributeGroup(p.getAttributeGroup());
                            attr.setAttributeName(p.getAttributeName());
                            attr.setAttributeValue(p.getAttributeValue());
                            attr.setProductAttributeUid(p.getUid());
                            sdkTicketItemAttributes.add(attr);
                        }
                    }

                    // Non-empty remarks become one more attribute, added after the copied tags. It
                    // has group "标签", the remarks text as its name, value "0" and uid -1 instead
                    // of a product attribute uid. For example, two tags plus the remark "gift"
                    // give a list of three, with the remark last.
                    if (remarks != null && !remarks.equals("")) {
                        SdkTicketAddItemAttribute attr = new SdkTicketAddItemAttribute();
                        attr.setAttributeGroup("标签");
                        attr.setAttributeName(remarks);
                        attr.setAttributeValue("0");
                        attr.setProductAttributeUid(-1L);

                        // The list is created here when there were no tags, so remarks alone still
                        // produce a one-element list.
                        if (sdkTicketItemAttributes == null) {
                            sdkTicketItemAttributes = new ArrayList<>();
                        }
                        sdkTicketItemAttributes.add(attr);
                    }

                    List<String> discountTypes = null;
                    if (discountTypesStr != null && !discountTypesStr.equals("")) {
                        Type type = new TicketAddDiscountTypeListToken(this).getType();
                        discountTypes = gson.fromJson(discountTypesStr, type);
                    }

                    SdkCustomerPassProductCost sdkCustomerPassProductCost = null;
                    // Empty or null text leaves the pass-product cost null instead of handing it
                    // to Gson.
                    if (passProductCostStr != null && !passProductCostStr.equals("")) {
                        sdkCustomerPassProductCost = gson.fromJson(passProductCostStr, SdkCustomerPassProductCost.class);
                    }

                    // The row's own uid, datetime and hasRefund are not copied into the add item.
                    SdkTicketAddItem sdkTicketAddItem;
                    sdkTicketAddItem = new SdkTicketAddItem();
                    sdkTicketAddItem.setBuyPrice(buyPrice);
                    sdkTicketAddItem.setCustomerDiscount(customerDiscount);
                    sdkTicketAddItem.setCustomerPrice(customerPrice);
                    sdkTicketAddItem.setDiscount(discount);
                    sdkTicketAddItem.setDiscountTypes(discountTypes);
                    sdkTicketAddItem.setGuiderUid(guiderUid);
                    sdkTicketAddItem.setIsCustomerDiscount(isCustomerDiscount);
                    sdkTicketAddItem.setName(name);
                    sdkTicketAddItem.setProductAttribute1(productAttribute1);
                    sdkTicketAddItem.setProductAttribute2(productAttribute2);
                    sdkTicketAddItem.setProductUid(productUid);
                    sdkTicketAddItem.setPromotionRuleUid(promotionRuleUid);
                    sdkTicketAddItem.setQuantity(quantity);
                    sdkTicketAddItem.setSdkcustomerPassProductCost(sdkCustomerPassProductCost);
                    sdkTicketAddItem.setSellPrice(sellPrice);
                    sdkTicketAddItem.setTicketItemAttributes(sdkTicketItemAttributes);
                    sdkTicketAddItem.setTotalAmount(totalAmount);
                    sdkTicketAddItem.setTotalProfit(totalProfit);


                    sdkTicketAddItems.add(sdkTicketAddItem);
                    ticketItemCursor.moveToNext();

                }
            }

            ticketItemCursor.close();
        }

        DebugLog.logDebug("searchAddDatas getSdkTicketAddItems.size = " + sdkTicketAddItems.size());
        return sdkTicketAddItems;
    }

    /**
     * Takes a fresh database handle and creates the table only if it is absent, so repeated calls
     * are harmless. It returns true whenever execSQL does not throw. The column order here fixes
     * every cursor index used by the query methods.
     */
    public boolean createTable() {
        db = DatabaseManager.getDatabase();
        // Money and quantity columns are TEXT, so decimal strings come back exactly as written.
        // UNIQUE(uid) makes a second insert with the same uid fail.
        db.execSQL("CREATE TABLE IF NOT EXISTS ticketitem (id INTEGER PRIMARY KEY AUTOINCREMENT,userId INTEGER,name TEXT,buyPrice TEXT,sellPrice TEXT,customerPrice TEXT,quantity TEXT,discount TEXT,customerDiscount TEXT,isCustomerDiscount INTEGER,datetime TEXT,totalAmount TEXT,totalProfit TEXT,ticketUid INTEGER,productUid INTEGER,guiderUid INTEGER,promotionRuleUid INTEGER,uid INTEGER,productAttribute1 TEXT,productAttribute2 TEXT,remarks TEXT,tags TEXT,discountTypes TEXT,passProductCost TEXT,hasRefund INTEGER DEFAULT '0',UNIQUE(uid));");

        return true;
    }


}
