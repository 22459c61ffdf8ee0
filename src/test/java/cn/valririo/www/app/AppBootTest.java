/*
 * Checks app start-up end to end. First it checks the server URLs that the application's creation
 * read from its options. Then it saves an account and calls initAppData, which opens and migrates
 * the database and loads the per-account state. The account is saved before initAppData runs, and
 * the final checks expect that same account in GlobalState.
 */
package cn.valririo.www.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.garravan.valririo.checkout.dao.DaoFactoryHolder;
import cn.garravan.valririo.checkout.discount.DiscountEngine;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.mo.Account;
import cn.valririo.www.net.ServerConfig;

/** App boot: options read, database opened and migrated, config loaded for a saved account. */
@RunWith(RobolectricTestRunner.class)
public class AppBootTest {

    @Test
    public void bootOpensDatabaseAndLoadsConfigForSavedAccount() {
        // ManagerApp.onCreate has run: option.properties points the API at this machine.
        assertTrue(ServerConfig.apiUrl, ServerConfig.apiUrl.startsWith("http://127.0.0.1:"));
        assertTrue(ServerConfig.ticketAddUrl.endsWith("pos/v1/ticket/add"));

        // Saved before initAppData so that the loaded global state can be checked against this
        // account's name at the end.
        AppSettings.saveAccount(new Account("demo", "123456", true));
        ManagerApp.initAppData();

        SQLiteDatabase db = DatabaseManager.getDatabase();
        assertEquals("Valririo.db", new java.io.File(db.getPath()).getName());
        assertEquals(47, db.getVersion());
        // Counts only the schema's own tables. android_metadata comes from Android's SQLite layer
        // and sqlite_sequence from AUTOINCREMENT, so both are excluded from the expected 60.
        Cursor c = db.rawQuery("select count(*) from sqlite_master where type='table'"
                + " and name not in ('android_metadata','sqlite_sequence')", null);
        c.moveToFirst();
        assertEquals(60, c.getInt(0));
        c.close();

        assertEquals("demo", GlobalState.account.getAccount());
        assertNotNull(DaoFactoryHolder.getFactory());
        assertNotNull(DiscountEngine.getInstance().getDiscountRuleProvider());
    }
}
