/*
 * Opens one shared SQLite database file and brings its schema up to the current version when the
 * app starts. upgrade runs migrateFromVersion inside a transaction and then calls createTable on
 * each table class. migrateFromVersion reads the stored user_version and applies, in order, each
 * "whichVersion < N" step the old version still needs: adding columns, rebuilding tables through
 * tempChangeTable, creating and dropping indexes, and moving data. Along the way it collects bits
 * in upgradeFlags, which it loads from and saves to AppSettings. All state is static, and init or
 * getDatabase must run before any method that uses database.
 */
package cn.valririo.www.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkProduct;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DatabaseManager {
    /**
     * The one handle shared by every static method. It is null until init or getDatabase opens the
     * file and null again after close. Only those two methods and tableExists check it for null;
     * the others throw a NullPointerException if it has not been opened.
     */
    private static SQLiteDatabase database;
    private static Context context;
    /**
     * -1 means no from-scratch migration is recorded. migrateFromVersion sets it to 0 only when it
     * found user_version 0 and dropped every listed table, and setDbVersion puts -1 back, so
     * getCachedVersion tells callers whether this run started from an empty schema.
     */
    private static int cachedVersion = -1;

    /**
     * 升级过程中累积的标志位，升级结束时保存
     */
    public static int upgradeFlags = 0;

    /**
     * The table name is pasted into the SQL unquoted, so it must be a plain identifier. IF EXISTS
     * makes a call for a missing table do nothing instead of throwing.
     */
    public static synchronized void dropTable(String tableName) {
        String exec = "DROP TABLE IF EXISTS " + tableName;
        database.execSQL(exec);
    }

    /**
     * Returns false, rather than throwing, for a null name or a database that is null or closed.
     * The name is a bound parameter, and SQLite compares it with its default binary collation, so
     * the case must match the name the table was created with.
     */
    public static boolean tableExists(String tableName) {
        boolean result = false;
        if (tableName != null && database != null && database.isOpen()) {
            String sql = "SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{"table", tableName});
            if (cursor.moveToFirst()) {
                // COUNT(*) always yields exactly one row, so the result is true whenever
                // sqlite_master lists at least one table of that name.
                int count = cursor.getInt(0);
                cursor.close();
                result = count > 0;
            }
        }

        return result;
    }

    /**
     * Returns true only when it actually ran ALTER TABLE. defaultValue is appended raw, so text
     * defaults carry their own quotes ("''", "'0'", "'[]'") while numbers and NULL go bare. For
     * example addColumn("ticket", "markNo", "VARCHAR(32)", "''") runs ALTER TABLE ticket ADD
     * COLUMN markNo VARCHAR(32) DEFAULT ''.
     */
    private final static boolean addColumn(String tableName, String colName, String typeStr, String defaultValue) {
        try {
            // Checking first turns a repeated call into a no-op returning false. The migration
            // relies on this where the same column is added at several versions, such as hasRefund
            // at 18, 22 and 35.
            if (!columnExists(tableName, colName)) {
                StringBuilder sb = new StringBuilder();
                sb.append("ALTER TABLE ").append(tableName).append(" ADD COLUMN ").append(colName)
                        .append(" ").append(typeStr).append(" DEFAULT ").append(defaultValue);
                database.execSQL(sb.toString());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private final static boolean columnExists(String tableName, String columnName) {
        boolean exist = false;
        if (tableExists(tableName)) {
            String sql = "PRAGMA table_info(" + tableName + ")";
            Cursor cursor = database.rawQuery(sql, null);
            if (null != cursor) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    exist = exist || columnName.equalsIgnoreCase(cursor.getString(nameIndex));
                }
                cursor.close();
            }

        }
        return exist;
    }

    /**
     * Copies the rows of tempChangeTable into tableName by column name, so a rebuilt table with
     * more columns than the old one keeps its defaults for the added columns.
     */
    private static void copyFromTempTable(String tableName) {
        StringBuilder cols = new StringBuilder();
        // Collects the old columns that the new table also has. If tempChangeTable has uid, name
        // and oldCol and the rebuilt table has uid, name and newCol, cols becomes "uid", "name",
        // and oldCol is dropped while newCol keeps its default.
        Cursor cursor = database.rawQuery("PRAGMA table_info(tempChangeTable)", null);
        int nameIndex = cursor.getColumnIndex("name");
        while (cursor.moveToNext()) {
            String col = cursor.getString(nameIndex);
            if (columnExists(tableName, col)) {
                if (cols.length() > 0) {
                    cols.append(", ");
                }
                // Each name is wrapped in double quotes so SQLite reads it as an identifier.
                cols.append('"').append(col).append('"');
            }
        }
        cursor.close();
        // With the example columns this runs INSERT INTO t ("uid", "name") SELECT "uid", "name"
        // FROM tempChangeTable. If the two tables share no column, cols is empty, the statement is
        // malformed and execSQL throws, which ends upgrade's transaction without success.
        database.execSQL("INSERT INTO " + tableName + " (" + cols + ") SELECT " + cols + " FROM tempChangeTable");
    }

    /**
     * Writes SQLite's user_version directly and clears the from-scratch marker, so a later
     * getCachedVersion returns -1 again.
     */
    public static void setDbVersion(int version) {
        database.setVersion(version);
        cachedVersion = -1;
    }

    /**
     * Lazily opens the file through the application context. Because the method is synchronized,
     * two threads cannot both see null and open it twice, and it returns the same handle until
     * close runs.
     */
    public static synchronized SQLiteDatabase getDatabase() {

        if (database == null) {
            context = ManagerApp.getAppContext();
            database = context.openOrCreateDatabase("Valririo.db", Context.MODE_PRIVATE, null);
        }

        return database;
    }


    /**
     * Opens the file with the caller's context only while no handle exists, so a second call with
     * another context does nothing. Unlike getDatabase it is not synchronized.
     */
    public static void init(Context context) {

        if (database == null) {
            DatabaseManager.context = context;
            database = context.openOrCreateDatabase("Valririo.db", Context.MODE_PRIVATE, null);
        }
    }


    /**
     * Setting the field back to null lets the next getDatabase or init reopen the file.
     */
    public static synchronized void close() {

        if (database != null) {
            database.close();
            database = null;
        }
    }

    /**
     * Deletes every row of customer, ticket and ticketitem, since a null where clause matches all
     * rows. It does so only when no ticket has sentState 1, 3, 5, 6, 7 or 8; a single matching
     * ticket leaves all three tables untouched.
     */
    public static synchronized void clearSentData() {
        if (TicketDao.getInstance().queryTickets("sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=? OR sentState=?", new String[]{"1", "3", "5", "6", "7", "8"}).size() == 0) {
            database.delete("customer", null, null);
            database.delete("ticket", null, null);
            database.delete("ticketitem", null, null);
        }
    }

    /**
     * Order matters: the migration must read the old user_version before it is overwritten, and 47
     * has to equal the highest "whichVersion < N" step so that none of the steps runs again. A new
     * schema step means adding "whichVersion < 48" and raising this number at the same time. The
     * version is stored before updateAllTables, so a failure there does not make the next start
     * repeat the migration. The migration and the version are one transaction, so a start that
     * stops midway leaves the old tables and version for the next start.
     */
    public static void upgrade() {
        // If migrateFromVersion throws, setTransactionSuccessful is skipped, endTransaction in
        // finally rolls back every schema change and the version write, and the exception leaves
        // upgrade before updateAllTables.
        database.beginTransaction();
        try {
            migrateFromVersion();
            // 升级完成后记录当前数据库版本
            database.setVersion(47);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        // Runs after the commit and outside the transaction. After a from-scratch migration or a
        // dropped table, these createTable calls are the only place in this class that builds the
        // tables again.
        updateAllTables();
    }


    /**
     * Calls createTable on each table class on every start, not only when the version changed, so
     * each call must be able to run against a table that already exists.
     */
    private static void updateAllTables() {
        CategoryDao.getInstance().createTable();
        ProductDao.getInstance().createTable();
        ProductImageTable.getInstance().createTable();
        AuthDao.getInstance().createTable();
        CashierStore.getInstance().createTable();
        CashierAuthStore.getInstance().createTable();
        GuiderTable.getInstance().createTable();
        TicketDao.getInstance().createTable();
        TicketItemDb.getInstance().createTable();
        ProductCkDao.getInstance().createTable();
        ProductCheckTable.getInstance().createTable();
        SyncDao.getInstance().createTable();
        CustomerTable.getInstance().createTable();
        PromotionGiftTable.getInstance().createTable();
        PromotionProductDiscountDao.getInstance().createTable();
        PromotionProductRedemptionDao.getInstance().createTable();
        PromotionSecondProductHalfPriceDao.getInstance().createTable();
        SecondProductHalfPriceGroupDao.getInstance().createTable();
        PromotionComboGroupTable.getInstance().createTable();
        PromotionComboTable.getInstance().createTable();
        PromotionCashBackTable.getInstance().createTable();
        PromotionRuleDao.getInstance().createTable();
        PromotionCouponTable.getInstance().createTable();
        SocketOrderStore.getInstance().createTable();
        SocketOrderItemStore.getInstance().createTable();
        CategoryOptionDao.getInstance().createTable();
        HangReceiptTable.getInstance().createTable();
        HangOrderItemDao.getInstance().createTable();
        FlowRequestTable.getInstance().createTable();
        FlowRequestItemTable.getInstance().createTable();
        RestaurantAreaDao.getInstance().createTable();
        RestaurantTableDao.getInstance().createTable();
        CreateCouponDao.getInstance().createTable();
        ProductAttributeDao.getInstance().createTable();
        ProductAttributeMappingDao.getInstance().createTable();
        CaseProductItemDao.getInstance().createTable();
        CurrentPriceTable.getInstance().createTable();
        UserOptionDb.getInstance().createTable();
        HandoverTable.getInstance().createTable();
        PaymentDao.getInstance().createTable();
        PaymentSwitchDao.getInstance().createTable();
        ProductQuickAddTable.getInstance().createTable();
        ProductCheckTable.getInstance().createTable();
        CheckHistoryTable.getInstance().createTable();
        PassProductDao.getInstance().createTable();
        CustomerPointRuleTable.getInstance().createTable();
        CustomerPointExchangeProductTable.getInstance().createTable();
        ProductOptionTable.getInstance().createTable();
        CustomerPaymethodTable.getInstance().createTable();
        CustomerPassProductTable.getInstance().createTable();
        PrinterJobStore.getInstance().createTable();
        PrinterDao.getInstance().createTable();
        PromotionOptionPackageDao.getInstance().createTable();
        SaleProductHistoryDao.getInstance().createTable();
        UserPrinterDb.getInstance().createTable();
        CateDao.getInstance().createTable();
        ThirdPartyPaymentDao.getInstance().createTable();
        ProductAttributePackageDao.getInstance().createTable();
        ProductUnitTable.getInstance().createTable();
        ProductUnitExchangeTable.getInstance().createTable();
        ClearCheckDao.getInstance().createTable();
    }

    /**
     * The name list is kept by hand and separately from updateAllTables, so a table added there
     * must also be added here to be dropped. IF EXISTS lets absent names pass, and when
     * migrateFromVersion calls this, the drops are part of upgrade's transaction.
     */
    public static synchronized void dropAllTables() {
        DebugLog.logDebug("XXXXXXX dropAllTables");

        // 64 is only the initial capacity, a little above the number of names added.
        List<String> tables = new ArrayList<>(64);
        tables.add("product");
        tables.add("cashier");
        tables.add("category");
        tables.add("productimage");
        tables.add("ticket");
        tables.add("ticketitem");
        tables.add("discount");
        tables.add("customer");
        tables.add("cashierauth");
        tables.add("product_ck");
        tables.add("product_check");
        tables.add("promotionrule");
        tables.add("promotiongift");
        tables.add("promotionproductdiscount");
        tables.add("promotionsecondproducthalfprice");
        tables.add("promotionproductredemption");
        tables.add("promotionsecondproducthalfpricegroup");
        tables.add("promotioncombo");
        tables.add("promotioncomboGroup");
        tables.add("promotionCashBack");
        tables.add("promotionCoupon");
        tables.add("auth");
        tables.add("guider");
        tables.add("sync");
        tables.add("socketorder");
        tables.add("socketorderitem");
        tables.add("categoryOption");
        tables.add("hangOrder");
        tables.add("hangOrderItem");
        tables.add("flow_request");
        tables.add("flow_request_item");
        tables.add("restaurantArea");
        tables.add("restaurantTable");
        tables.add("createCoupon");
        tables.add("productAttr");
        tables.add("productAttr_mapping");
        tables.add("caseproductitem");
        tables.add("currentPrice");
        tables.add("UserOption");
        tables.add("checkHistory");
        tables.add("handover");
        tables.add("payment");
        tables.add("paymentswitch");
        tables.add("passproduct");
        tables.add("customerpointrule");
        tables.add("CustomerPointExchangeProduct");
        tables.add("productoption");
        tables.add("productquickadd");
        tables.add("custompaymethod");
        tables.add("customerPassProduct");
        tables.add("printerJob");
        tables.add("printer");
        tables.add("promotionoptionpackage");
        tables.add("saleProductHistory");
        tables.add("userprinter");
        tables.add("cate");
        tables.add("productAttributePackage");
        tables.add("productUnit");
        tables.add("productUnitExchange");
        tables.add("clearCheck");

        for (String table : tables) {
            String exec = "DROP TABLE IF EXISTS " + table;
            database.execSQL(exec);
        }

        DebugLog.logDebug("XXXXXXX dropAllTables end");
    }

    public static int getCachedVersion() {
        return cachedVersion;
    }

    /**
     * Everything here runs inside upgrade's transaction. The steps are cumulative, so a database
     * at version 30 runs every block from "< 31" onward plus the checks that have no version test.
     * The flags it ends with are saved at the bottom.
     */
    private static void migrateFromVersion() {
        // SQLite's user_version is 0 for a newly created file, so a fresh install takes the
        // from-scratch branch below.
        int whichVersion = database.getVersion();

        // A stored -1 is treated as no flags. The steps below OR further bits onto whatever value
        // was loaded.
        upgradeFlags = AppSettings.getDbUpgradeFlags();
        if (upgradeFlags == -1) {
            upgradeFlags = 0;
        }

        // Every rebuild below renames a table to tempChangeTable, and RENAME fails when that name
        // is already taken, so one left behind is cleared before any step runs.
        String exec = "DROP TABLE IF EXISTS tempChangeTable";
        // This runs before any step for the reason given in the comment above.
        database.execSQL(exec);

        // 数据库版本升级
        DebugLog.logDebug("XXXXXX database.getVersion() = " + whichVersion);
        // Version 0 drops every listed table. The later "< N" tests are all true for 0, but their
        // tableExists guards now fail, the unguarded addColumn calls fail quietly, and only the
        // flag bits take effect. Traced through, a start from 0 ends with upgradeFlags = 0xFFF
        // (4095): 1 from step 20, then 2 and 4 because productoption and custompaymethod are gone,
        // then 8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400 and 0x800.
        if (whichVersion == 0) {
            DebugLog.logDebug("SSSSSS needUpdateVersion = 0");
            dropAllTables();
            cachedVersion = 0;
        } else if (whichVersion == 1) {
            // Version 1 drops both socket order tables outright. The addColumn below then finds no
            // socketorder and returns false, the guarded steps for these tables are skipped, and
            // updateAllTables later calls SocketOrderStore and SocketOrderItemStore createTable.
            exec = "DROP TABLE IF EXISTS socketorder";
            database.execSQL(exec);

            exec = "DROP TABLE IF EXISTS socketorderitem";
            database.execSQL(exec);

            addColumn("socketorder", "comment", "TEXT", "''");
        }


        // Every version below 3, including 0 and 1, loses product_ck here.
        if (whichVersion < 3) {
            exec = "DROP TABLE IF EXISTS product_ck";
            database.execSQL(exec);
        }


        // Guarded steps check the table first, so a database that never had the table simply skips
        // the step.
        if (whichVersion < 4 && tableExists("socketorderitem")) {
            addColumn("socketorderitem", "comment", "TEXT", "''");
        }


        if (whichVersion < 5 && tableExists("socketorder")) {
            addColumn("socketorder", "comment", "TEXT", "''");
        }


        if (whichVersion < 6 && tableExists("ticketitem")) {
            addColumn("ticketitem", "comment", "TEXT", "''");
            addColumn("ticketitem", "sdkTags", "TEXT", "''");
        }


        if (whichVersion < 7 && tableExists("ticketitem")) {
            addColumn("ticketitem", "productAttribute1", "TEXT", "''");
            addColumn("ticketitem", "productAttribute2", "TEXT", "''");
        }


        if (whichVersion < 8 && tableExists("product")) {
            // The default is a bare number, so existing rows get 9999999 as an integer rather than
            // as text.
            addColumn("product", "productOrder", "INTEGER", "9999999");
        }


        if (whichVersion < 9) {
            if (tableExists("promotionrule")) {
                addColumn("promotionrule", "promotionCouponUid", "INTEGER", "0");
            }

            if (tableExists("sync")) {
                addColumn("sync", "fromUser", "TEXT", "''");
                addColumn("sync", "toUser", "TEXT", "''");
            }

            if (tableExists("hangOrder")) {
                addColumn("hangOrder", "tableUids", "TEXT", "''");
                addColumn("hangOrder", "cnt", "INTEGER", "'0'");
                addColumn("hangOrder", "amount", "TEXT", "'0'");
                addColumn("hangOrder", "sameId", "INTEGER", "'0'");
            }
        }


        // 通过临时表重建表结构，并把原有数据拷回
        if (whichVersion < 10) {

            // Each rebuild in this block follows the same four steps: rename the old table away,
            // let the table class create the table again, copy the shared columns back by name,
            // then drop the copy. Rows survive and any columns the new definition adds get their
            // defaults.
            if (tableExists("hangOrder")) {
                String alterString = "alter table hangOrder RENAME TO tempChangeTable";
                database.execSQL(alterString);

                // copyFromTempTable then fills "hangOrder", so this createTable call is relied on
                // to create a table under that name.
                HangReceiptTable.getInstance().createTable();

                copyFromTempTable("hangOrder");

                // Dropping the copy here is needed before the next rename in this block, since
                // every rebuild renames to the same tempChangeTable.
                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("hangOrderItem")) {
                String alterString = "alter table hangOrderItem RENAME TO tempChangeTable";
                database.execSQL(alterString);

                HangOrderItemDao.getInstance().createTable();

                copyFromTempTable("hangOrderItem");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("product")) {
                String alterString = "alter table product RENAME TO tempChangeTable";
                database.execSQL(alterString);

                ProductDao.getInstance().createTable();

                copyFromTempTable("product");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("product_ck")) {
                String alterString = "alter table product_ck RENAME TO tempChangeTable";
                database.execSQL(alterString);

                ProductCkDao.getInstance().createTable();

                copyFromTempTable("product_ck");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("flow_request_item")) {
                String alterString = "alter table flow_request_item RENAME TO tempChangeTable";
                database.execSQL(alterString);

                FlowRequestItemTable.getInstance().createTable();

                copyFromTempTable("flow_request_item");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("promotionCashBack")) {
                String alterString = "alter table promotionCashBack RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionCashBackTable.getInstance().createTable();

                copyFromTempTable("promotionCashBack");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("promotioncombo")) {
                String alterString = "alter table promotioncombo RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionComboTable.getInstance().createTable();

                copyFromTempTable("promotioncombo");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("promotionCoupon")) {
                String alterString = "alter table promotionCoupon RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionCouponTable.getInstance().createTable();

                copyFromTempTable("promotionCoupon");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("promotionproductdiscount")) {
                String alterString = "alter table promotionproductdiscount RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionProductDiscountDao.getInstance().createTable();

                copyFromTempTable("promotionproductdiscount");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("promotionproductredemption")) {
                String alterString = "alter table promotionproductredemption RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionProductRedemptionDao.getInstance().createTable();

                copyFromTempTable("promotionproductredemption");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("promotionsecondproducthalfpricegroup")) {
                String alterString = "alter table promotionsecondproducthalfpricegroup RENAME TO tempChangeTable";
                database.execSQL(alterString);

                SecondProductHalfPriceGroupDao.getInstance().createTable();

                copyFromTempTable("promotionsecondproducthalfpricegroup");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("socketorder")) {
                String alterString = "alter table socketorder RENAME TO tempChangeTable";
                database.execSQL(alterString);

                SocketOrderStore.getInstance().createTable();

                copyFromTempTable("socketorder");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("socketorderitem")) {
                String alterString = "alter table socketorderitem RENAME TO tempChangeTable";
                database.execSQL(alterString);

                SocketOrderItemStore.getInstance().createTable();

                copyFromTempTable("socketorderitem");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("ticket")) {
                String alterString = "alter table ticket RENAME TO tempChangeTable";
                database.execSQL(alterString);

                TicketDao.getInstance().createTable();

                copyFromTempTable("ticket");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }
        } // end version 10


        // These add columns to tables that step 10 may have just rebuilt, so the new columns land
        // on the rebuilt definition.
        if (whichVersion < 11) {
            if (tableExists("ticketitem")) {
                addColumn("ticketitem", "remarks", "TEXT", "''");
                addColumn("ticketitem", "tags", "TEXT", "'[]'");
            }
            if (tableExists("product")) {
                addColumn("product", "iscaseproduct", "INTEGER", "'0'");
            }
            if (tableExists("product_ck")) {
                addColumn("product_ck", "iscaseproduct", "INTEGER", "'0'");
            }
        }


        if (whichVersion < 12) {
            if (tableExists("promotionrule")) {
                addColumn("promotionrule", "forRShop", "INTEGER", "'0'");
                addColumn("promotionrule", "forEShop", "INTEGER", "'0'");
                addColumn("promotionrule", "forCustomer", "INTEGER", "'0'");
            }


            if (tableExists("caseproductitem")) {
                // CREATE UNIQUE INDEX has no IF NOT EXISTS, so it relies on the version test to
                // run only once. An index that already exists, or duplicate values in the indexed
                // columns, make execSQL throw and roll back the whole migration.
                exec = "CREATE UNIQUE INDEX unq_caseproduct_uid on caseproductitem (uid);";
                database.execSQL(exec);
            }


            if (tableExists("category")) {
                exec = "CREATE UNIQUE INDEX unq_category_uid on category (uid);";
                database.execSQL(exec);
            }


            if (tableExists("categoryOption")) {
                exec = "CREATE UNIQUE INDEX unq_categoryOption_uid on categoryOption (sdkCategoryUid);";
                database.execSQL(exec);
            }


            if (tableExists("guider")) {
                exec = "CREATE UNIQUE INDEX unq_guider_uid on guider (uid);";
                database.execSQL(exec);
            }


            if (tableExists("hangOrder")) {
                exec = "CREATE UNIQUE INDEX unq_hangOrder_uid on hangOrder (uid);";
                database.execSQL(exec);
            }


            if (tableExists("hangOrderItem")) {
                // This index is unique over the pair (hangReceiptUid, productUid), so one receipt
                // cannot hold two rows for the same product while it exists. Step 36 drops it
                // again.
                exec = "CREATE UNIQUE INDEX unq_hangOrderItem_uid on hangOrderItem (hangReceiptUid, productUid);";
                database.execSQL(exec);
            }


            if (tableExists("product")) {
                exec = "CREATE UNIQUE INDEX unq_product_uid on product (uid);";
                database.execSQL(exec);
            }


            if (tableExists("productAttr")) {
                exec = "CREATE UNIQUE INDEX unq_productAttr_uid on productAttr (uid);";
                database.execSQL(exec);
            }


            if (tableExists("productAttr_mapping")) {
                exec = "CREATE UNIQUE INDEX unq_productAttrMapping_uid on productAttr_mapping (productAttributeUid, productUid);";
                database.execSQL(exec);
            }


            if (tableExists("product_ck")) {
                exec = "CREATE UNIQUE INDEX unq_product_ck_uid on product_ck (syncUid, uid);";
                database.execSQL(exec);
            }


            if (tableExists("productimage")) {
                exec = "CREATE UNIQUE INDEX unq_productimage_uid on productimage (uid);";
                database.execSQL(exec);
            }


            if (tableExists("flow_request")) {
                exec = "CREATE UNIQUE INDEX unq_flow_product_uid on flow_request (uid);";
                database.execSQL(exec);
            }


            if (tableExists("flow_request_item")) {
                exec = "CREATE UNIQUE INDEX unq_flow_product_item_uid on flow_request_item (requestUid, productUid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionCashBack")) {
                exec = "CREATE UNIQUE INDEX unq_promotionCashBack_uid on promotionCashBack (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotioncombo")) {
                exec = "CREATE UNIQUE INDEX unq_promotioncombo_uid on promotioncombo (uid, productUid);";
                database.execSQL(exec);
            }


            if (tableExists("promotioncombogroup")) {
                exec = "CREATE UNIQUE INDEX unq_promotioncombogroup_uid on promotioncombogroup (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionCoupon")) {
                exec = "CREATE UNIQUE INDEX unq_promotionCoupon_uid on promotionCoupon (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotiongift")) {
                exec = "CREATE UNIQUE INDEX unq_promotiongift_uid on promotiongift (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionproductdiscount")) {
                exec = "CREATE UNIQUE INDEX unq_promotionproductdiscount_uid on promotionproductdiscount (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionproductredemption")) {
                exec = "CREATE UNIQUE INDEX unq_promotionproductredemption_uid on promotionproductredemption (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionrule")) {
                exec = "CREATE UNIQUE INDEX unq_promotionrule_uid on promotionrule (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionsecondproducthalfprice")) {
                exec = "CREATE UNIQUE INDEX unq_promotionsecondproducthalfprice_uid on promotionsecondproducthalfprice (uid);";
                database.execSQL(exec);
            }


            if (tableExists("promotionsecondproducthalfpricegroup")) {
                exec = "CREATE UNIQUE INDEX unq_promotionsecondproducthalfpricegroup_uid on promotionsecondproducthalfpricegroup (uid);";
                database.execSQL(exec);
            }


            if (tableExists("restaurantArea")) {
                exec = "CREATE UNIQUE INDEX unq_restaurantArea_uid on restaurantArea (uid);";
                database.execSQL(exec);
            }


            if (tableExists("restaurantTable")) {
                exec = "CREATE UNIQUE INDEX unq_restaurantTable_uid on restaurantTable (uid);";
                database.execSQL(exec);
            }


            if (tableExists("auth")) {
                exec = "CREATE UNIQUE INDEX unq_auth_uid on auth (uid);";
                database.execSQL(exec);
            }


            if (tableExists("cashier")) {
                exec = "CREATE UNIQUE INDEX unq_cashier_uid on cashier (uid);";
                database.execSQL(exec);
            }


            if (tableExists("cashierauth")) {
                exec = "CREATE UNIQUE INDEX unq_cashierauth_uid on cashierauth (uid);";
                database.execSQL(exec);
            }


            if (tableExists("socketorder")) {
                exec = "CREATE UNIQUE INDEX unq_socketorder_uid on socketorder (uid);";
                database.execSQL(exec);
            }


            if (tableExists("socketorderitem")) {
                exec = "CREATE UNIQUE INDEX unq_socketorderitem_uid on socketorderitem (orderId, productBarcode);";
                database.execSQL(exec);
            }


            if (tableExists("sync")) {
                exec = "CREATE UNIQUE INDEX unq_sync_uid on sync (uid);";
                database.execSQL(exec);
            }


            if (tableExists("ticket")) {
                exec = "CREATE UNIQUE INDEX unq_ticket_uid on ticket (uid);";
                database.execSQL(exec);
            }


            if (tableExists("ticketitem")) {
                // This is CREATE INDEX without UNIQUE, so repeated (ticketUid, productUid) pairs
                // stay allowed.
                exec = "CREATE INDEX unq_ticketitem_uid on ticketitem (ticketUid, productUid);";
                database.execSQL(exec);
            }
        }


        if (whichVersion < 13) {
            if (tableExists("hangOrder")) {
                addColumn("hangOrder", "flag", "TINYINT(2)", "'0'");
                addColumn("hangOrder", "servingTime", "CHAR(19)", "''");
            }

            if (tableExists("hangOrderItem")) {
                addColumn("hangOrderItem", "flag", "TINYINT(2)", "'0'");
                addColumn("hangOrderItem", "servingTime", "CHAR(19)", "''");
            }
        }


        // Steps 13 and 16 add the same hangOrder and hangOrderItem columns. For a database that
        // already ran step 13, addColumn finds them and skips, so only the new uid column and the
        // later changes take effect.
        if (whichVersion < 16) {
            if (tableExists("hangOrder")) {
                addColumn("hangOrder", "flag", "TINYINT(2)", "'0'");
                addColumn("hangOrder", "servingTime", "CHAR(19)", "''");
            }

            if (tableExists("hangOrderItem")) {
                addColumn("hangOrderItem", "flag", "TINYINT(2)", "'0'");
                addColumn("hangOrderItem", "servingTime", "CHAR(19)", "''");
                addColumn("hangOrderItem", "uid", "INT(19)", "''");
            }

            if (tableExists("promotioncombogroup")) {
                addColumn("promotioncomboGroup", "showInCategory", "TINYINT(1)", "'1'");
            }

            if (tableExists("promotioncombo")) {
                // promotioncombo was also rebuilt at step 10. Running the rebuild again here moves
                // its rows onto the current definition for databases between 10 and 15.
                String alterString = "alter table promotioncombo RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionComboTable.getInstance().createTable();

                copyFromTempTable("promotioncombo");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }

            if (tableExists("socketorder")) {
                String alterString = "alter table socketorder RENAME TO tempChangeTable";
                database.execSQL(alterString);

                SocketOrderStore.getInstance().createTable();

                copyFromTempTable("socketorder");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }


            if (tableExists("ticket")) {
                addColumn("ticket", "lakalaOrderNo", "TEXT", "''");
            }
        }

        if (whichVersion < 17) {
            if (tableExists("ticket")) {
                addColumn("ticket", "remark", "VCHAR(256)", "''");
                addColumn("ticket", "sellTicketUid", "INT(19)", "''");
                addColumn("ticket", "alreadyCalculatePointToMoney", "TINYINT(2)", "'0'");
            }


            if (tableExists("ticketitem")) {
                addColumn("ticketitem", "discountTypes", "TEXT", "''");
                addColumn("ticketitem", "passProductCost", "TEXT", "''");
            }
        }


        // hasRefund is added before the rebuild so the old table already carries the column when
        // its rows are copied by name.
        if (whichVersion < 18) {
            if (tableExists("ticketitem")) {
                // Steps 18, 22 and 35 all add hasRefund. Only the first one that runs adds the
                // column; the later ones are no-ops apart from their rebuilds.
                addColumn("ticketitem", "hasRefund", "INTEGER", "'0'");

                String alterString = "alter table ticketitem RENAME TO tempChangeTable";
                database.execSQL(alterString);

                TicketItemDb.getInstance().createTable();

                copyFromTempTable("ticketitem");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }
        }

        if (whichVersion < 19) {
            if (tableExists("socketorderitem")) {
                addColumn("socketorderitem", "orderItemAttributes", "TEXT", "''");
            }
        }

        if (whichVersion < 20) {
            if (tableExists("flow_request_item")) {
                addColumn("flow_request_item", "productSellPrice", "DECIMAL(10,5)", "'0'");
            }
            // This is an assignment, not an OR, so for any version below 20 the value loaded from
            // settings is replaced by 1 before the later bits are added.
            upgradeFlags = 1;
        }

        if (whichVersion < 21) {
            if (tableExists("ticket")) {
                addColumn("ticket", "customerRewardPoint", "DECIMAL(10,5)", "'0'");
            }
        }

        if (whichVersion < 22) {
            if (tableExists("ticketitem")) {
                addColumn("ticketitem", "hasRefund", "INTEGER", "'0'");

                String alterString = "alter table ticketitem RENAME TO tempChangeTable";
                database.execSQL(alterString);

                TicketItemDb.getInstance().createTable();

                copyFromTempTable("ticketitem");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }
        }

        // This check has no version test: on every start where productoption is missing, bit 0x2
        // is set, including after the from-scratch drop.
        if (!tableExists("productoption")) {
            upgradeFlags = upgradeFlags | 0x00000002;
        }

        if (whichVersion < 23) {
            if (tableExists("ticket")) {
                addColumn("ticket", "reverCashierUid", "INT(19)", "'0'");
                addColumn("ticket", "reverTime", "VARCHAR(19)", "''");
                addColumn("ticket", "reverRemark", "VARCHAR(200)", "''");
            }


            if (tableExists("payment")) {
                addColumn("payment", "payMethodCode", "INT(10)", "'0'");
            }
        }

        if (whichVersion < 24) {
            if (tableExists("product")) {
                addColumn("product", "quickTick", "INTEGER", "'0'");
            }
        }

        if (whichVersion < 25) {
            if (tableExists("productquickadd")) {
                addColumn("productquickadd", "uid", "INTEGER", "'0'");
            }
        }

        // Also unconditional: a missing custompaymethod table sets 0x4 on any start.
        if (!tableExists("custompaymethod")) {
            upgradeFlags = upgradeFlags | 0x00000004;
        }


        // A second "< 25" test, kept apart from the productquickadd step above. Each block only
        // sets its own flag bit.
        if (whichVersion < 25) {
            upgradeFlags = upgradeFlags | 0x00000008;
        }


        if (whichVersion < 26) {
            upgradeFlags = upgradeFlags | 0x00000010;
        }


        if (whichVersion < 27) {
            if (tableExists("promotioncomboGroup")) {
                String alterString = "alter table promotioncomboGroup RENAME TO tempChangeTable";
                database.execSQL(alterString);

                PromotionComboGroupTable.getInstance().createTable();

                copyFromTempTable("promotioncomboGroup");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }
        }


        if (whichVersion < 28) {
            if (tableExists("hangOrder")) {
                addColumn("hangOrder", "cashierUid", "INTEGER", "'0'");

                String alterString = "alter table hangOrder RENAME TO tempChangeTable";
                database.execSQL(alterString);

                HangReceiptTable.getInstance().createTable();

                copyFromTempTable("hangOrder");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }
        }


        // 打印机表是否在本次升级中新建
        boolean isUpgrade = false;
        // isUpgrade records whether this run has just created the printer table, so step 31 below
        // knows whether to touch it.
        if (whichVersion < 29) {
            if (tableExists("ticket")) {
                addColumn("ticket", "appliedMoneyFromCustomerPoint", "DECIMAL(10,5)", "'0'");
            }


            if (tableExists("UserOption")) {
                addColumn("UserOption", "customerRechargeToHeadquarter", "INTEGER", "'0'");
            }

            upgradeFlags = upgradeFlags | 0x00000020;

            // Excluding version 0 means a from-scratch start does not create the printer table or
            // move USB settings here. Its printer table comes from updateAllTables.
            if (whichVersion > 0) {
                // 新建一个打印机表
                isUpgrade = true;
                PrinterDao.getInstance().createTable();

                // 把USB打印机数据转移到打印机表中
                SdkUsbInfo usbInfo = AppSettings.getUsbInfo();
                // After the saved USB printer is copied into the printer table, it is cleared in
                // AppSettings, so a later start has nothing left to copy again.
                if (usbInfo != null) {
                    PrinterDao.getInstance().savePrinter(usbInfo);
                    AppSettings.setUsbInfo(null);
                }
            }
        }


        if (whichVersion < 30) {
            // Every database below 30 loses promotioncombo with its rows. updateAllTables later
            // calls PromotionComboTable.createTable, and bit 0x40 is recorded with the drop.
            exec = "DROP TABLE IF EXISTS promotioncombo";
            database.execSQL(exec);
            upgradeFlags = upgradeFlags | 0x00000040;
        }


        // A printer table created at step 29 in this same run is skipped. Only one that existed
        // before gets extraType added.
        if (whichVersion < 31 && !isUpgrade) {
            if (tableExists("printer")) {
                addColumn("printer", "extraType", "INTEGER", "'0'");
            }
        }


        if (whichVersion < 32) {
            if (tableExists("hangOrder")) {
                addColumn("hangOrder", "cashierUid", "INTEGER", "'0'");
            }
        }


        if (whichVersion < 33) {
            if (tableExists("ticket")) {
                addColumn("ticket", "markNo", "VARCHAR(32)", "''");
                addColumn("ticket", "tables", "TEXT", "'[]'");
            }
        }


        if (whichVersion < 34) {
            if (tableExists("categoryOption")) {
                addColumn("categoryOption", "hideFromClient", "INTEGER", "'0'");
            }
        }


        if (whichVersion < 35) {
            if (tableExists("ticketitem")) {
                addColumn("ticketitem", "hasRefund", "INTEGER", "'0'");
            }
        }

        if (whichVersion < 36) {
            // The three indexes go first, and IF EXISTS keeps this from failing where step 12
            // never created them.
            exec = "DROP INDEX IF EXISTS unq_product_ck_uid;";
            database.execSQL(exec);

            exec = "DROP INDEX IF EXISTS unq_hangOrderItem_uid";
            database.execSQL(exec);

            exec = "DROP INDEX IF EXISTS unq_ticketitem_uid";
            database.execSQL(exec);

            if (tableExists("hangOrder")) {
                String alterString = "alter table hangOrder RENAME TO tempChangeTable";
                database.execSQL(alterString);

                HangReceiptTable.getInstance().createTable();

                copyFromTempTable("hangOrder");

                exec = "DROP TABLE IF EXISTS tempChangeTable";
                database.execSQL(exec);
            }

            if (tableExists("hangOrderItem")) {
                HangOrderItemDao hangOrderItemDao = HangOrderItemDao.getInstance();
                // The rows are read into memory before the table is dropped, because dropping it
                // removes them. They are then reinserted through the DAO into the table
                // createTable builds.
                List<Product> hangItems = hangOrderItemDao.queryItems(null, null);
                exec = "DROP TABLE IF EXISTS hangOrderItem";
                database.execSQL(exec);
                hangOrderItemDao.createTable();
                for (Product hangItem : hangItems) {
                    // A row whose hangItemUid is 0 gets a new id from
                    // DecimalUtil.generateTimestampId before reinsertion. Rows that already have
                    // one keep it.
                    if (hangItem.getHangItemUid() == 0) {
                        hangItem.setHangItemUid(DecimalUtil.generateTimestampId());
                    }
                    hangOrderItemDao.insertItem(hangItem);
                }
            }
        }

        if (whichVersion < 37) {
            // This step has no table guard. If customerPassProduct is missing, addColumn catches
            // the failure and returns false. The default text is given as Unicode escapes.
            addColumn("customerPassProduct", "payMethod", "VARCHAR", "'\u73b0\u91d1'");
            upgradeFlags = upgradeFlags | 0x00000080;
        }

        if (whichVersion < 38) {
            addColumn("socketorder", "deliveryType", "INTEGER", "'0'");
            addColumn("socketorder", "reservationTime", "CHAR(19)", "''");
        }


        if (whichVersion < 39) {
            upgradeFlags = upgradeFlags | 0x00000100;
        }


        if (whichVersion < 40) {
            addColumn("productAttr", "packageUid", "INTEGER", "''");
            addColumn("productAttr", "isDefault", "INT(2)", "'0'");
            addColumn("productAttr", "sortValue", "INTEGER", "''");

            upgradeFlags = upgradeFlags | 0x00000200;
        }

        if (whichVersion < 41) {
            addColumn("userprinter", "deviceType", "INT(2)", "'0'");
        }

        if (whichVersion < 42) {
            // The column is added before the existence check. When hangOrderItem is missing,
            // addColumn fails quietly and the loop below is skipped.
            addColumn("hangOrderItem", "amount", "DECIMAL(10,5)", "'0'");
            if (tableExists("hangOrderItem")) {
                HangOrderItemDao hangOrderItemDao = HangOrderItemDao.getInstance();
                List<Product> hangProductList = hangOrderItemDao.queryItems(null, null);
                SdkProduct tmpSdkProduct;
                BigDecimal price;
                BigDecimal amount;
                for (Product hangProduct : hangProductList) {
                    tmpSdkProduct = hangProduct.getSdkProduct();
                    price = BigDecimal.ZERO;
                    // Amount starts as sell price times quantity. For example, a sell price of
                    // 12.50 with a quantity of 2 gives 25.00.
                    amount = tmpSdkProduct.getSellPrice().multiply(hangProduct.getQty());

                    // Only a manual discount different from DecimalUtil.HUNDRED scales the amount.
                    // Taking HUNDRED as 100, a discount of 80 turns 25.00 into 2000.00 / 100 =
                    // 20.00. Dividing by 100 always gives an exact result, so divide without a
                    // rounding mode does not throw here.
                    if (hangProduct.getManualDiscount().compareTo(DecimalUtil.HUNDRED) != 0) {
                        amount = amount.multiply(hangProduct.getManualDiscount()).divide(DecimalUtil.HUNDRED);
                    }

                    if (price.compareTo(BigDecimal.ZERO) != 0) {
                        amount = amount.add(price.multiply(hangProduct.getQty()));
                    }

                    hangProduct.setAmount(amount);
                    // Each row's amount is written back one at a time through the DAO, inside the
                    // migration transaction.
                    hangOrderItemDao.updateAmount(hangProduct);
                }
            }
        }

        if (whichVersion < 43) {
            // Steps 43 to 47 call addColumn with no table guards and NULL defaults. A missing
            // table only makes addColumn fail quietly, and the flag bits are set either way.
            upgradeFlags = upgradeFlags | 0x00000400;

            addColumn("caseproductitem", "caseItemProductUnitUid", "INTEGER", "'0'");
            addColumn("flow_request_item", "productUnitUid", "INTEGER", "null");
            addColumn("flow_request_item", "productUnitName", "TEXT", "null");
        }

        if (whichVersion < 44) {
            upgradeFlags = upgradeFlags | 0x00000800;

            addColumn("promotionrule", "cronExpression", "VARCHAR(200)", "NULL");
            addColumn("promotionrule", "excludeDateTime", "VARCHAR(500)", "NULL");
            addColumn("promotionrule", "enjoyCustomerDiscount", "TINYINT(1)", "NULL");
        }

        if (whichVersion < 45) {
            addColumn("product_ck", "updateUnitName", "TEXT", "NULL");
        }

        if (whichVersion < 46) {
            addColumn("promotionoptionpackage", "packageName", "VARCHAR(64)", "NULL");
        }

        if (whichVersion < 47) {
            addColumn("hangOrderItem", "specifiedPrice", "DECIMAL(10,5)", "NULL");
        }

        // The flags are saved only after every step has returned. If a step throws, this line is
        // skipped, the transaction rolls back and user_version stays put, so the next start
        // repeats the same steps from the same version.
        AppSettings.setDbUpgradeFlags(upgradeFlags);
    }
}
