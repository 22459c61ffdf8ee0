/*
 * Exercises the sync library's SQL path by itself. Each test registers on the shared
 * SyncConfigurationContainer singleton an SQLPersistence consumer, a SQLiteDialect, an executor
 * that runs statements on a fresh in-memory SQLite database, and a Gson parameter converter. It
 * then feeds SyncService select results or sync definitions and reads the area table back. setUp
 * saves the container's previous dialect, executor, converter, logger and consumers, and tearDown
 * restores them so other tests in the JVM keep their own setup. Two mappings onto the one area
 * table are added once per JVM: one unscoped, one limited to userId 7.
 */
package cn.garravan.valririo.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.garravan.valririo.sync.configuration.ParameterConverter;
import cn.garravan.valririo.sync.configuration.SyncConfigurationContainer;
import cn.garravan.valririo.sync.entity.Entity;
import cn.garravan.valririo.sync.mapping.FieldMapping;
import cn.garravan.valririo.sync.mapping.Mapping;
import cn.garravan.valririo.sync.query.Condition;
import cn.garravan.valririo.sync.query.ConditionExpression;
import cn.garravan.valririo.sync.query.Field;
import cn.garravan.valririo.sync.query.MultiCondition;
import cn.garravan.valririo.sync.query.RowResult;
import cn.garravan.valririo.sync.query.SelectResult;
import cn.garravan.valririo.sync.sqlbuilder.Dialect;
import cn.garravan.valririo.sync.sqlbuilder.SQLiteDialect;
import cn.garravan.valririo.sync.subscription.Consumer;
import cn.garravan.valririo.sync.subscription.SQLExecutor;
import cn.garravan.valririo.sync.subscription.SQLParameter;
import cn.garravan.valririo.sync.subscription.SQLPersistence;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync library alone: SQLPersistence with SQLiteDialect over an in-memory SQLite table.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SQLPersistenceTest {
    /** Entity names are the simple class names; these do not clash with the app's mappings. */
    static class LibArea extends Entity { }
    /**
     * Maps onto the same area table but carries a table condition, so actions on it touch only
     * rows with userId 7.
     */
    static class LibScopedArea extends Entity { }

    /**
     * LONG_OR_DOUBLE makes untyped JSON numbers parse as Long when they fit. A uid such as
     * 1369619075620445801 stays exact; as a double, which is exact only up to 2^53, about 9.0e15,
     * it would be rounded.
     */
    private final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final SyncConfigurationContainer container = SyncConfigurationContainer.getInstance();
    /**
     * Receives every exception the library reports through the logger installed in setUp. Tests
     * compare it with the errors in the consumption result.
     */
    private final List<Exception> logged = new ArrayList<>();
    /**
     * Consumers registered before this test, put back in tearDown.
     */
    private final List<Consumer> oldConsumers = new ArrayList<>();
    private SQLiteDatabase db;
    private Dialect oldDialect;
    private SQLExecutor oldExecutor;
    private ParameterConverter oldConverter;
    private ExceptionLogger oldLogger;

    @Before
    public void setUp() {
        // A null path gives an in-memory database, so each test starts with an empty table that
        // disappears on close.
        db = SQLiteDatabase.create(null);
        // The column names match the ones the mappings below use. id is generated, and uid carries
        // a UNIQUE constraint.
        db.execSQL("create table area (id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, name TEXT,"
                + " hideFromClient INTEGER, userId INTEGER, UNIQUE(uid))");
        // Save the singleton's current settings before replacing them, so tearDown can restore
        // them.
        oldDialect = container.getDialect();
        oldExecutor = container.getSqlExecutor();
        oldConverter = container.getParameterConverter();
        oldLogger = container.getExceptionLogger();
        // Only this test's consumer runs, whatever other tests in this JVM registered.
        oldConsumers.addAll(container.getConsumers());
        container.getConsumers().clear();
        container.setDialect(new SQLiteDialect())
                .setSqlExecutor(new SQLExecutor() {
                    @Override
                    public void executeSQL(String sql, List<SQLParameter> params) {
                        // Unwrap each SQLParameter to its plain value in order, so SQLite receives
                        // them as positional bind arguments rather than as text inside the
                        // statement.
                        Object[] values = new Object[params.size()];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = params.get(i).getValue();
                        }
                        db.execSQL(sql, values);
                    }

                    @Override
                    public List<RowResult> query(String sql, List<SQLParameter> params) {
                        // No test here reads through the executor, so any query call fails the
                        // test with this exception.
                        throw new UnsupportedOperationException();
                    }
                })
                .setParameterConverter(new ParameterConverter() {
                    @Override
                    public Object convertToObject(String serialized, String type) {
                        // Only the type name Long yields a Long; every other type deserializes as
                        // String. For example, the serialized 3 becomes 3L and "Bar" in quotes
                        // becomes Bar.
                        return gson.fromJson(serialized, "Long".equals(type) ? Long.class : String.class);
                    }

                    @Override
                    public String convertToString(Object parameter) {
                        return gson.toJson(parameter);
                    }
                })
                .setExceptionLogger(logged::add)
                .addConsumer(new SQLPersistence());
        // The container outlives each test and tearDown does not remove mappings, so they are
        // added only when LibArea is not yet known.
        if (container.get("LibArea") == null) {
            // Server field names differ in case from the entity names, and uid is mapped twice,
            // as SyncConfigurator does for some entities.
            container.add(Mapping.create(LibArea.class).setTableName("area").setFieldMapping(new FieldMapping()
                    .map("uid", "uid").map("name", "name").map("hidefromclient", "hideFromClient").map("uid", "uid")));
            // The scope compares userId with 7L. The second test shows it and-ed into every update
            // and delete on LibScopedArea.
            MultiCondition userOnly = new MultiCondition();
            userOnly.and(new ConditionExpression(Field.field("userId"), "=", 7L));
            container.add(Mapping.create(LibScopedArea.class).setTableName("area").setTableCondition(userOnly)
                    .setFieldMapping(new FieldMapping().map("uid", "uid").map("name", "name").map("userId", "userId")));
        }
    }

    @After
    public void tearDown() {
        container.getConsumers().clear();
        container.getConsumers().addAll(oldConsumers);
        container.setDialect(oldDialect).setSqlExecutor(oldExecutor).setParameterConverter(oldConverter)
                .setExceptionLogger(oldLogger);
        db.close();
    }

    /**
     * Wraps the given item JSON in a SyncDefinition with a fixed version, so tests write only the
     * items array.
     */
    private SyncDefinition definition(String items) {
        return gson.fromJson("{\"version\":\"android_pos_47\",\"syncDefinitionItems\":[" + items + "]}",
                SyncDefinition.class);
    }

    /**
     * Builds one assignment or condition expression as JSON: a field name, an operator, the
     * parameter already serialized as JSON text, and its type name for the converter.
     */
    private static String expr(String field, String op, String serialized, String type) {
        return "{\"field\":{\"name\":\"" + field + "\"},\"operator\":\"" + op + "\",\"serializedParameter\":"
                + gsonString(serialized) + ",\"parameterType\":\"" + type + "\"}";
    }

    /**
     * Quotes the serialized parameter as a JSON string, escaping its inner quotes, so text such as
     * "Bar" with quotes is embedded as a string whose content is itself JSON.
     */
    private static String gsonString(String s) {
        return new Gson().toJson(s);
    }

    /**
     * Renders every row as uid:name:hideFromClient:userId ordered by uid, with - for SQL NULL, so
     * one string comparison checks the whole table.
     */
    private String rows() {
        StringBuilder sb = new StringBuilder();
        Cursor c = db.rawQuery("select uid, name, hideFromClient, userId from area order by uid", null);
        while (c.moveToNext()) {
            sb.append(c.getLong(0)).append(':').append(c.getString(1)).append(':')
                    .append(c.isNull(2) ? "-" : c.getString(2)).append(':')
                    .append(c.isNull(3) ? "-" : c.getString(3)).append(' ');
        }
        c.close();
        return sb.toString().trim();
    }

    @Test
    public void selectResultAndPushDefinitionReachTheTable() {
        // The server fields differ from the mapping: UID in another case, and unknown not mapped
        // at all. The expected rows show UID matched and the unknown values not written.
        SelectResult result = gson.fromJson("{\"fields\":[{\"name\":\"UID\"},{\"name\":\"name\"},"
                + "{\"name\":\"hideFromClient\"},{\"name\":\"unknown\"}],\"rowResults\":["
                + "{\"values\":[1369619075620445801,\"Hall\",1,\"x\"]},{\"values\":[2,\"Ter'race\",0,\"y\"]}]}",
                SelectResult.class);

        // The rows come back ordered by uid, so uid 2 is listed before the large uid.
        SyncService.persistSelectResult("LibArea", result);
        assertEquals("2:Ter'race:0:- 1369619075620445801:Hall:1:-", rows());

        // Five items in one definition: an insert of uid 3, an update whose field NAME differs in
        // case from the mapping, a delete of uid 2, a select, and an insert for an entity with no
        // mapping.
        ConsumptionResult consumed = SyncService.consume(definition(
                "{\"id\":1,\"actionName\":\"insert\",\"entityName\":\"LibArea\",\"assignExpressions\":["
                        + expr("uid", "=", "3", "Long") + "," + expr("name", "=", "\"Bar\"", "String") + "]},"
                        + "{\"id\":2,\"actionName\":\"update\",\"entityName\":\"LibArea\",\"assignExpressions\":["
                        + expr("NAME", "=", "\"Hall'); drop table area; --\"", "String") + "],"
                        + "\"condition\":{\"operator\":\"and\",\"conditionExpressions\":["
                        + expr("uid", "=", "1369619075620445801", "Long") + "]}},"
                        + "{\"id\":3,\"actionName\":\"delete\",\"entityName\":\"LibArea\","
                        + "\"condition\":{\"conditionExpressions\":[" + expr("uid", "=", "2", "Long") + "]}},"
                        + "{\"id\":4,\"actionName\":\"select\",\"entityName\":\"LibArea\"},"
                        + "{\"id\":5,\"actionName\":\"insert\",\"entityName\":\"NotMapped\",\"assignExpressions\":["
                        + expr("uid", "=", "9", "Long") + "]}"));

        // The updated name, with its quote and semicolon, is stored as plain text and the table
        // still exists, because the executor passes values as bind arguments.
        assertEquals("3:Bar:-:- 1369619075620445801:Hall'); drop table area; --:1:-", rows());
        // Neither the select item nor the unmapped NotMapped entity counts as an error, and
        // nothing was logged.
        assertEquals(0, consumed.getErrors().size());
        assertEquals(0, logged.size());
    }

    @Test
    public void conditionsAreJoinedAndScopedByTheTableCondition() {
        // Rows 1, 2 and 4 belong to userId 7, and row 3 belongs to userId 8.
        db.execSQL("insert into area (uid, name, userId) values (1,'a',7),(2,'b',7),(3,'c',8),(4,'d',7)");

        // A plain Condition joined with "or"; the mapping's table condition is and-ed to it.
        SyncService.consume(definition("{\"actionName\":\"update\",\"entityName\":\"LibScopedArea\","
                + "\"assignExpressions\":[" + expr("name", "=", "\"x\"", "String") + "],"
                + "\"condition\":{\"operator\":\"or\",\"conditionExpressions\":["
                + expr("uid", "=", "1", "Long") + "," + expr("uid", "=", "3", "Long") + "]}}"));
        // The or matches uid 1 and uid 3, but the scope userId = 7 excludes row 3, so only row 1
        // is renamed to x.
        assertEquals("1:x:-:7 2:b:-:7 3:c:-:8 4:d:-:7", rows());

        // Without an operator the expressions narrow the rows (and), and comparison operators pass
        // through as written.
        SyncService.consume(definition("{\"actionName\":\"delete\",\"entityName\":\"LibScopedArea\","
                + "\"condition\":{\"conditionExpressions\":["
                + expr("uid", ">", "1", "Long") + "," + expr("name", "<>", "\"d\"", "String") + "]}}"));
        // uid > 1 gives rows 2, 3 and 4. name <> d leaves 2 and 3, and the scope leaves only row
        // 2, so that row alone is deleted.
        assertEquals("1:x:-:7 3:c:-:8 4:d:-:7", rows());

        // A MultiCondition set in code goes through its own appendCondition.
        SyncDefinitionItem item = new SyncDefinitionItem();
        item.setActionName("delete");
        item.setEntityName("LibArea");
        MultiCondition multi = new MultiCondition();
        // Uid is matched to the mapping without regard to case, and LibArea has no scope, so row 4
        // goes whatever its userId.
        multi.and(new ConditionExpression(Field.field("Uid"), "=", 4L));
        item.setCondition(multi);
        SyncDefinition def = new SyncDefinition();
        def.getSyncDefinitionItems().add(item);
        SyncService.consume(def);
        assertEquals("1:x:-:7 3:c:-:8", rows());
    }

    @Test
    public void updateOrDeleteWithoutAConditionIsRefused() {
        db.execSQL("insert into area (uid, name, userId) values (1,'a',7),(2,'b',7)");

        // Four destructive items without a usable condition: an update with no condition, a delete
        // with an empty expression list, a delete on the scoped entity, and a delete on a field
        // the mapping lacks.
        ConsumptionResult consumed = SyncService.consume(definition(
                "{\"actionName\":\"update\",\"entityName\":\"LibArea\",\"assignExpressions\":["
                        + expr("name", "=", "\"x\"", "String") + "]},"
                        + "{\"actionName\":\"delete\",\"entityName\":\"LibArea\",\"condition\":{\"conditionExpressions\":[]}},"
                        // only the table condition would remain: still refused
                        + "{\"actionName\":\"delete\",\"entityName\":\"LibScopedArea\"},"
                        // a condition on a field the mapping does not know: refused
                        + "{\"actionName\":\"delete\",\"entityName\":\"LibArea\",\"condition\":{\"conditionExpressions\":["
                        + expr("color", "=", "\"red\"", "String") + "]}}"));

        // Both rows survive every refused item.
        assertEquals("1:a:-:7 2:b:-:7", rows());
        // Each refused item yields one error, four in all.
        assertEquals(4, consumed.getErrors().size());
        // The logger received the same exceptions in the same order as the result's error list,
        // since List equality compares element by element.
        assertEquals(consumed.getErrors(), logged);
    }

    @Test
    public void fieldNamesMatchWithoutRegardToCase() {
        // The entity name categoryUid maps to the table column sdkCategoryUid. productUid is
        // registered twice.
        FieldMapping mapping = new FieldMapping().map("categoryUid", "sdkCategoryUid")
                .map("hidefromclient", "hideFromClient").map("productUid", "productUid").map("productUid", "productUid");

        // Lookup by entity name ignores case: hideFromClient finds the entry registered as
        // hidefromclient, and CATEGORYUID finds categoryUid.
        assertEquals("hideFromClient", mapping.getFieldNameOfTable("hideFromClient"));
        assertEquals("sdkCategoryUid", mapping.getFieldNameOfTable("CATEGORYUID"));
        // A table-side name is not a lookup key; only entity-side names are.
        assertNull(mapping.getFieldNameOfTable("sdkCategoryUid"));
        // The duplicate productUid counts once, giving three entity names. The returned collection
        // does not contain the spelling hideFromClient, even though lookup accepts it.
        assertEquals(3, mapping.getFieldNamesOfEntity().size());
        assertFalse(mapping.getFieldNamesOfEntity().contains("hideFromClient"));
    }
}
