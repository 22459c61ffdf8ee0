package cn.valririo.www.activity.loginout;

import static cn.valririo.www.activity.loginout.StartSteps.*;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.R;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import stub.server.StubServer;

/**
 * Starts the program under Robolectric from the manifest's launcher with the stand-in server up,
 * logs in as a user would (store demo/demo123, cashier 1001/1234) and prints each screen it
 * passes. Not a test of its own (surefire runs it only when named): the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    private static Intent passed(Intent screen) {
        System.out.println("[start] screen: " + screen.getComponent().getShortClassName());
        return screen;
    }

    @Test
    public void start() throws Exception {
        DebugLog.debugEnabled = false;
        startServer();
        System.out.println("[start] stand-in server on " + StubServer.apiUrl());
        System.out.println("[start] screen: .activity.loginout.ActivityWelcome (launcher)");
        Activity login = show(passed(launch()));
        submit(login, R.id.account_name_et, "demo", R.id.account_psw_et, "demo123", R.id.account_login_btn);
        ActivityClerkLogin clerk = show(passed(nextStarted(login)));
        Activity main = show(passed(enterRevolving(clerk, passed(loginClerk(clerk, "1001", "1234")), "0")));
        System.out.println("[start] landed on " + main.getClass().getSimpleName() + ": store "
                + GlobalState.sdkUser.getAccount() + ", cashier " + GlobalState.cashierData.getLoginCashier().getJobNumber()
                + " " + GlobalState.cashierData.getLoginCashier().getName());
        StubServer.stop();
    }
}
