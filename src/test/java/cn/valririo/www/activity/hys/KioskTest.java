package cn.valririo.www.activity.hys;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.ActivityClerkLogin;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.view.MyGridView;
import stub.server.StubServer;

/** The self-service kiosk (work mode 4 with QR payment), from clerk login. */
@RunWith(RobolectricTestRunner.class)
public class KioskTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    @Test
    public void kioskMenuCartMarkNumberAndQrPayment() throws Exception {
        startServer();
        AppSettings.setFunctionStr("3"); // 自助点餐, saved as its position in the settings list
        AppSettings.setHelpYourselfInitiative(true);
        AppSettings.setHysUseAllProduct(true);
        Activity login = show(launch());
        submit(login, R.id.account_name_et, "demo2", R.id.account_psw_et, "demo456", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(nextStarted(login));
        Intent next = loginClerk(clerk, "1001", "1234");
        ActivityHysMain hys = show(next.getComponent().getClassName().endsWith("ActivityHysMain") ? next : enterRevolving(clerk, next, "100"));
        hys.onWindowFocusChanged(true);

        RecyclerView bar = hys.findViewById(R.id.ctg_rcv);
        assertEquals(4, bar.getAdapter().getItemCount()); // the combo tab and three categories
        bar.scrollToPosition(1);
        bar.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 800, 80);
        bar.findViewHolderForAdapterPosition(1).itemView.performClick();
        MyGridView grid = hys.findViewById(R.id.plu_gridviw);
        waitFor("drinks on the grid", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        grid.performItemMaybeClick(1); // 矿泉水 2.00
        grid.performItemMaybeClick(1);
        waitFor("cart line", () -> ((ListView) hys.findViewById(R.id.sale_list)).getAdapter() != null
                && ((ListView) hys.findViewById(R.id.sale_list)).getAdapter().getCount() == 1);
        assertTrue(shown(hys, R.id.amount_tv).matches("14\\.40*")); // 饼干 twice, 10% off

        hys.findViewById(R.id.check_out_ll).performClick();
        Intent markRequest = nextStarted(hys);
        Activity mark = show(markRequest);
        mark.findViewById(R.id.nkey_OK).performClick();
        assertEquals(text(R.string.input_null), toast());
        press(mark, R.id.nkey_0, R.id.nkey_OK);
        assertEquals(text(R.string.can_not_input_0), toast());
        press(mark, R.id.nkey_DEL, R.id.nkey_1, R.id.nkey_2, R.id.nkey_OK);
        answer(hys, markRequest, mark);

        Intent payRequest = nextStarted(hys);
        Activity pay = show(payRequest);
        pay.onWindowFocusChanged(true);
        JsonObject[] order = new JsonObject[1];
        waitFor("QR codes generated", () -> {
            synchronized (StubServer.lock()) {
                JsonArray orders = StubServer.state().getAsJsonArray("qrOrders");
                return orders != null && (order[0] = orders.get(0).getAsJsonObject()) != null;
            }
        });
        assertEquals("14.4", new java.math.BigDecimal(order[0].get("totalAmount").getAsString()).stripTrailingZeros().toPlainString());
        // the payer's phone opens the Alipay code
        new URL(StubServer.rootUrl() + "qr/" + order[0].get("localOrderNo").getAsString() + "/0").openStream().close();
        waitFor("payment settled", pay::isFinishing);
        answer(hys, payRequest, pay);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Cursor c = DatabaseManager.getDatabase().rawQuery("select p.payMethod, t.totalAmount from ticket t join payment p on p.sn = t.sn", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("alipayInStore 14.4", c.getString(0) + " " + c.getString(1));
        c.close();
        assertEquals(0, AppState.posSession.sellingData.resultPlus.size());
    }

    private static void press(Activity a, int... keys) {
        for (int key : keys) {
            a.findViewById(key).performClick();
        }
    }
}
