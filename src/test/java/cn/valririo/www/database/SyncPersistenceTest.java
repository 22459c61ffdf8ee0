/*
 * Runs the sync engine against the real migrated database. Each test opens and upgrades
 * Valririo.db, registers the sync configuration at most once per process, and closes the database
 * afterwards. The tests cover four cases: reopening an already current database, upgrading a
 * version-9 database that holds rows, filling tables from server select results, and applying a
 * pushed definition of inserts, updates and deletes. The DAO singletons all read through
 * DatabaseManager, so every reopen in a test repeats init before upgrade, as openDatabase does.
 */
package cn.valririo.www.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.SyncDefinition;
import cn.garravan.valririo.sync.SyncDefinitionItemExecuteResult;
import cn.garravan.valririo.sync.SyncService;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.entity.SyncCategory;
import cn.garravan.valririo.sync.entity.SyncCategoryOption;
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeProduct;
import cn.garravan.valririo.sync.entity.SyncProductUnit;
import cn.garravan.valririo.sync.entity.SyncRestaurantArea;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkRestaurantArea;

import com.google.gson.reflect.TypeToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Sync persistence as the app joins it: DatabaseManager opens and migrates Valririo.db,
 * SyncConfigurator registers the engine over it, and SqliteSqlExecutor runs the SQL.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncPersistenceTest {

    @Before
    public void openDatabase() {
        // Same order every reopen below uses: init with the application context, then upgrade to
        // bring the schema to the current version.
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        DatabaseManager.upgrade();
        // configure() appends to a process-wide container; the app calls it once per process.
        if (SyncConfigurationContainer.getInstance().get("SyncRestaurantArea") == null) {
            new SyncConfigurator().configure();
        }
    }

    @After
    public void closeDatabase() {
        // Pairs with openDatabase so every test begins with its own init and upgrade.
        DatabaseManager.close();
    }

    @Test
    public void databaseIsMigratedToVersion47WithAllTablesAndKeptOnTheNextStart() {
        // Written before closing, so reading it back after the reopen shows that init and upgrade
        // on a current database keep existing rows.
        RestaurantAreaDao.getInstance().insert(new SdkRestaurantArea(11L, "Hall", 8L, null));
        DatabaseManager.close();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        DatabaseManager.upgrade();

        SQLiteDatabase db = DatabaseManager.getDatabase();
        assertTrue(db.getPath().endsWith("Valririo.db"));
        assertEquals(47, db.getVersion());
        Cursor cursor = db.rawQuery("select count(*) from sqlite_master where type='table'"
                + " and name not in ('android_metadata','sqlite_sequence')", null);
        cursor.moveToFirst();
        assertEquals(60, cursor.getInt(0));
        cursor.close();
        // uid 11 is the row inserted above; query takes a where clause with ? placeholders and its
        // argument array.
        assertEquals("Hall", RestaurantAreaDao.getInstance().query("uid=?", new String[]{"11"}).get(0).getName());
    }

    @Test
    public void databaseBelowVersion10KeepsItsProductsAndHeldOrdersOnUpgrade() {
        // Rebuilds two tables in an older, narrower shape with one row each. It then sets the
        // version to 9, so the next upgrade runs the migrations from below version 10 over real
        // data.
        SQLiteDatabase old = DatabaseManager.getDatabase();
        old.execSQL("DROP TABLE product");
        old.execSQL("CREATE TABLE product (id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,barcode TEXT,uid INTEGER)");
        old.execSQL("INSERT INTO product (name,barcode,uid) VALUES ('Cola','6901234567001',4001)");
        old.execSQL("DROP TABLE hangOrder");
        old.execSQL("CREATE TABLE hangOrder (id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER,markNO TEXT,tableUids TEXT,cnt INTEGER,amount TEXT,sameId INTEGER)");
        old.execSQL("INSERT INTO hangOrder (uid,markNO,tableUids,cnt,amount,sameId) VALUES (9001,'A1','12',2,'6.00',9001)");
        // setVersion writes SQLite's user_version, the same value getVersion returns after the
        // upgrade.
        old.setVersion(9);
        DatabaseManager.close();
        DatabaseManager.init(RuntimeEnvironment.getApplication());
        DatabaseManager.upgrade();

        SQLiteDatabase db = DatabaseManager.getDatabase();
        assertEquals(47, db.getVersion());
        // Both old rows must survive the migration to 47, found by their uid values 4001 and 9001.
        Cursor cursor = db.rawQuery("select name from product where uid=4001", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("Cola", cursor.getString(0));
        cursor.close();
        cursor = db.rawQuery("select markNO from hangOrder where uid=9001", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("A1", cursor.getString(0));
        cursor.close();
    }

    @Test
    public void selectResultsFromTheServerFillTheirTables() {
        // The classes in request order; the server answers by item id (1-based).
        List<Class<? extends Entity>> classList = Arrays.asList(SyncCategory.class, SyncCategoryOption.class,
                SyncProductUnit.class, SyncCustomerPointExchangeProduct.class);
        // In each item, fields names the columns and each rowResults entry gives values in that
        // order. Item 3 has two rows, and its uids exceed int range, so the checks below show that
        // they stay exact longs.
        String json = "[{\"itemId\":1,\"result\":{\"fields\":[{\"name\":\"uid\"},{\"name\":\"name\"},{\"name\":\"enable\"}],"
                + "\"rowResults\":[{\"values\":[5,\"Drinks\",1]}]}},"
                + "{\"itemId\":2,\"result\":{\"fields\":[{\"name\":\"categoryUid\"},{\"name\":\"discount\"},"
                + "{\"name\":\"hideFromClient\"},{\"name\":\"categoryOrder\"}],\"rowResults\":[{\"values\":[5,\"90\",1,3]}]}},"
                + "{\"itemId\":3,\"result\":{\"fields\":[{\"name\":\"userId\"},{\"name\":\"uid\"},{\"name\":\"name\"}],"
                + "\"rowResults\":[{\"values\":[8,1369619075620445801,\"box\"]},{\"values\":[8,1369619075620445802,\"bag\"]}]}},"
                + "{\"itemId\":4,\"result\":{\"fields\":[{\"name\":\"userId\"},{\"name\":\"customerPointRuleUid\"},"
                + "{\"name\":\"productUid\"}],\"rowResults\":[{\"values\":[8,77,1369619075620445803]}]}}]";
        List<SyncDefinitionItemExecuteResult> results = JsonUtil.getGson().fromJson(json,
                new TypeToken<List<SyncDefinitionItemExecuteResult>>() { }.getType());

        for (SyncDefinitionItemExecuteResult result : results) {
            // itemId is 1-based: item 1 maps to classList index 0 (SyncCategory) and item 4 to
            // index 3 (SyncCustomerPointExchangeProduct). The class's simple name is the entity
            // name that persistSelectResult is given.
            SyncService.persistSelectResult(classList.get(result.getItemId() - 1).getSimpleName(), result.getResult());
        }

        // The option row from item 2 refers to category uid 5 written by item 1, and the
        // assertions read that uid back through the linked category.
        List<SdkCategoryOption> options = CategoryOptionDao.getInstance().queryOptions(null, null);
        assertEquals(1, options.size());
        assertEquals(5L, options.get(0).getSdkCategory().getUid());
        assertEquals(1, options.get(0).getHideFromClient());
        assertEquals(3, options.get(0).getCategoryOrder());
        assertEquals("bag", ProductUnitTable.getInstance().query("uid=?", new String[]{"1369619075620445802"}).get(0).getName());
        assertEquals(1369619075620445801L, ProductUnitTable.getInstance().query("name=?", new String[]{"box"}).get(0).getUid());
        assertEquals(1369619075620445803L, CustomerPointExchangeProductTable.getInstance().queryData(null, null).get(0).getProductUid());
    }

    @Test
    public void pushedDefinitionIsWrittenBySqliteSqlExecutor() {
        // Four items on SyncRestaurantArea, applied in id order: insert 11 and 12, rename 11, then
        // delete 12. That leaves the single row 11 named Main hall. Each serializedParameter is a
        // JSON string whose content is the serialized value, so string values carry their own
        // quotes inside it.
        String json = "{\"version\":\"android_pos_47\",\"syncDefinitionItems\":["
                + "{\"id\":1,\"actionName\":\"insert\",\"entityName\":\"SyncRestaurantArea\",\"assignExpressions\":["
                + expr("uid", "11", "Long") + "," + expr("name", "\"Hall\"", "String") + "]},"
                + "{\"id\":2,\"actionName\":\"insert\",\"entityName\":\"SyncRestaurantArea\",\"assignExpressions\":["
                + expr("uid", "12", "Long") + "," + expr("name", "\"Garden\"", "String") + "]},"
                + "{\"id\":3,\"actionName\":\"update\",\"entityName\":\"SyncRestaurantArea\",\"assignExpressions\":["
                + expr("name", "\"Main hall\"", "String") + "],"
                + "\"condition\":{\"operator\":\"and\",\"conditionExpressions\":[" + expr("uid", "11", "Long") + "]}},"
                + "{\"id\":4,\"actionName\":\"delete\",\"entityName\":\"SyncRestaurantArea\","
                + "\"condition\":{\"operator\":\"and\",\"conditionExpressions\":[" + expr("uid", "12", "Long") + "]}}]}";
        SyncDefinition syncDefinition = JsonUtil.getGson().fromJson(json, SyncDefinition.class);

        SyncService.consume(syncDefinition);

        List<SdkRestaurantArea> areas = RestaurantAreaDao.getInstance().query(null, null);
        assertEquals(1, areas.size());
        assertEquals(11L, areas.get(0).getUid());
        assertEquals("Main hall", areas.get(0).getName());
    }

    /**
     * Builds one field = value expression. Passing serialized through toJson turns it into a JSON
     * string literal, so 11 becomes "11" and "Hall" keeps its inner quotes escaped.
     */
    private static String expr(String field, String serialized, String type) {
        return "{\"field\":{\"name\":\"" + field + "\"},\"operator\":\"=\",\"serializedParameter\":"
                + JsonUtil.getGson().toJson(serialized) + ",\"parameterType\":\"" + type + "\"}";
    }
}
