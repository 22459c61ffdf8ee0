package cn.valririo.www.activity.loginout;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import java.math.BigDecimal;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import cn.valririo.www.R;
import cn.valririo.www.activity.main.ActivityMain;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import stub.server.StubServer;

/** The start path: launcher, account login with its first sync, clerk login. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        StubServer.stop();
    }

    static int count(String table, String where) {
        Cursor c = DatabaseManager.getDatabase().rawQuery("select count(*) from " + table + " where " + where, null);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    @Test
    public void accountLoginChecksFieldsSyncsAndIsRememberedAtRestart() {
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "", R.id.account_psw_et, "x", R.id.account_login_btn);
        assertEquals(text(R.string.not_input_account), toast());
        submit(login, R.id.account_name_et, "demo", R.id.account_psw_et, "", R.id.account_login_btn);
        assertEquals(text(R.string.not_input_password), toast());
        submit(login, R.id.account_name_et, "demo", R.id.account_psw_et, "wrong", R.id.account_login_btn);
        waitFor("server's message", () -> "账号或密码错误".equals(toast()));

        submit(login, R.id.account_name_et, "demo", R.id.account_psw_et, "demo123", R.id.account_login_btn);
        assertEquals(ActivityClerkLogin.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(count("cashier", "1") >= 2);
        assertTrue(count("product", "1") > 0);
        // A restart reads the saved account back and goes straight to clerk login.
        GlobalState.account = null;
        assertEquals(ActivityClerkLogin.class.getName(), launch().getComponent().getClassName());
        assertEquals("demo", GlobalState.account.getAccount());
    }

    @Test
    public void clerkLoginRefusesWrongPasswordThenSignsInKeepsRevolvingCashAndOpensMain() {
        ActivityClerkLogin clerk = clerkScreen();
        submit(clerk, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "9999", R.id.clerk_login_btn);
        assertEquals(text(R.string.cashier_password_error), toast());

        Intent main = enterRevolving(clerk, loginClerk(clerk, "1001", "1234"), "150.5");
        assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
        assertEquals(0, new BigDecimal("150.5").compareTo(GlobalState.cashierData.getRevolvingAmount()));
        assertEquals(0, new BigDecimal("150.5").compareTo(AppSettings.getRevolvingAmount()));
        assertEquals("1001", GlobalState.cashierData.getLoginCashier().getJobNumber());
        assertEquals("demo", GlobalState.sdkUser.getAccount());
        synchronized (StubServer.lock()) {
            assertEquals(1, StubServer.state().getAsJsonArray("cashierLogins").size());
        }
    }

    @Test
    public void helpIconOpensPopupWhoseLinesDialAndOpenQq() {
        Activity login = show(launch());
        login.findViewById(R.id.account_title_qm).performClick();
        Activity pop = show(nextStarted(login));
        assertTrue(pop instanceof ActivityLoginPOP);
        pop.findViewById(R.id.tel_tv).performClick();
        assertEquals("tel:4000000000", nextStarted(pop).getDataString());
        pop.findViewById(R.id.qq_tv).performClick();
        assertTrue(nextStarted(pop).getDataString().startsWith("mqqwpa://im/chat"));
        pop.findViewById(R.id.ok_btn).performClick();
        assertTrue(pop.isFinishing());
    }

    @Test
    public void exitFromLoginAsksThenClosesTheApp() {
        Activity login = show(launch());
        login.findViewById(R.id.exit_btn).performClick();
        Intent ask = nextStarted(login);
        assertEquals(text(R.string.comfirm_exit), ask.getStringExtra("msg"));
        Activity warning = show(ask);
        warning.findViewById(R.id.btn_left).performClick();
        answer(login, ask, warning);
        assertTrue(login.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void upgradeFlagsResyncTheirTablesAtClerkLoginThenAreCleared() {
        clerkScreen();
        assertEquals(0, AppSettings.getDbUpgradeFlags());
        DatabaseManager.getDatabase().delete("passproduct", null, null);
        AppSettings.setDbUpgradeFlags(1);

        GlobalState.account = null;
        ActivityClerkLogin clerk = show(launch());
        clerk.onWindowFocusChanged(true);
        waitFor("resync", () -> AppSettings.getDbUpgradeFlags() == 0 && !clerk.loading);
        assertEquals(0, DatabaseManager.upgradeFlags);
        assertEquals(2, count("passproduct", "1"));
    }

    @Test
    public void authorizationIsGrantedOnlyByACashierHoldingThePermission() {
        Activity main = show(mainScreen("1002", "5678"));
        main.findViewById(R.id.plu_return_ll).performClick();
        Intent ask = nextStarted(main);
        assertEquals(1382324675028800625L, ask.getLongExtra("requestAuthor", 0));
        Activity author = show(ask);
        submit(author, R.id.clerk_name_et, "1002", R.id.clerk_psw_et, "5678", R.id.auth_btn);
        assertEquals(text(R.string.cashier_has_no_auth), toast());
        assertTrue(!author.isFinishing());
        submit(author, R.id.clerk_name_et, "1001", R.id.clerk_psw_et, "1234", R.id.auth_btn);
        assertEquals(125, shadowOf(author).getResultCode());
        assertEquals(1382324675028800625L, shadowOf(author).getResultIntent().getLongExtra("requestAuthor", 0));
        assertTrue(author.isFinishing());
    }
}
