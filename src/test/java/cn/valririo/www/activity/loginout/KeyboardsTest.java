package cn.valririo.www.activity.loginout;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;
import cn.valririo.www.activity.customer.ActivityConsumePassProduct;
import cn.valririo.www.activity.hangreceipt.ActivityTableCntPOP;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;
import stub.server.StubServer;

/** The on-screen keyboards, on the screens that hold them. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardsTest {

    @After
    public void tearDown() {
        StubServer.stop();
    }

    private static void press(Activity a, int... keys) {
        for (int key : keys) {
            a.findViewById(key).performClick();
        }
    }

    @Test
    public void numberAndLetterKeyboardsTypeIntoTheMemberSearch() throws Exception {
        startServer();
        Activity main = show(mainScreen());
        main.findViewById(R.id.member_ll).performClick();
        Activity member = show(nextStarted(main));
        press(member, R.id.nkey_1, R.id.nkey_2, R.id.nkey_DEL, R.id.nkey_char, R.id.key_A);
        assertEquals("1a", shown(member, R.id.card_num_tv));
        member.findViewById(R.id.nkey_DEL).performLongClick();
        assertEquals("", shown(member, R.id.card_num_tv));
    }

    @Test
    public void cashKeyboardTakesOnlyCountsItsScreenAccepts() {
        ProductDetail pass = new ProductDetail();
        pass.setDescription("Wash");
        pass.setStockLimit(5);
        Activity consume = show(new Intent(RuntimeEnvironment.getApplication(), ActivityConsumePassProduct.class)
                .putExtra("passProduct", pass).putExtra("sdkCustomer", new SdkCustomer(1L)));
        press(consume, R.id.btn3);
        assertEquals("3", shown(consume, R.id.time_tv));
        press(consume, R.id.btn9, R.id.btn_dot);
        assertEquals("3", shown(consume, R.id.time_tv));
    }

    @Test
    public void tableKeypadRefusesZeroDinersAndReturnsTheCount() {
        SdkRestaurantTable table = new SdkRestaurantTable();
        table.setName("T1");
        List<SdkRestaurantTable> tables = new ArrayList<>();
        tables.add(table);
        Activity pop = show(new Intent(RuntimeEnvironment.getApplication(), ActivityTableCntPOP.class)
                .putExtra("areaName", "Hall").putExtra("sdkRestaurantTables", (java.io.Serializable) tables));
        press(pop, R.id.btn0, R.id.btn_ok);
        assertEquals(text(R.string.input_people_cnt), toast());
        press(pop, R.id.btn1, R.id.btn2, R.id.btn_dot, R.id.btn_ok);
        assertEquals(125, shadowOf(pop).getResultCode());
        assertEquals(12, shadowOf(pop).getResultIntent().getIntExtra("cnt", 0));
    }
}
