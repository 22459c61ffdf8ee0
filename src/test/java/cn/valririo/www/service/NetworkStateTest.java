/*
 * Shows the main screen, creates SystemService from the intent that screen started, then switches
 * Robolectric's active network off and on. With no network the sale screen's icon turns red, and
 * clicking it opens a screen showing the local-error text. Once the network is back, the icon
 * turns green again. Robolectric only records started services, so the service is created here
 * from the captured intent. tearDown destroys it before the StartSteps cleanup.
 */
package cn.valririo.www.service;

import static cn.valririo.www.activity.loginout.StartSteps.mainScreen;
import static cn.valririo.www.activity.loginout.StartSteps.nextStarted;
import static cn.valririo.www.activity.loginout.StartSteps.show;
import static cn.valririo.www.activity.loginout.StartSteps.shown;
import static cn.valririo.www.activity.loginout.StartSteps.startServer;
import static cn.valririo.www.activity.loginout.StartSteps.startedService;
import static cn.valririo.www.activity.loginout.StartSteps.text;
import static cn.valririo.www.activity.loginout.StartSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;

import cn.valririo.www.R;
import cn.valririo.www.activity.loginout.StartSteps;
import cn.valririo.www.activity.main.ActivityMain;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The network state that the service clerk login starts posts, as the sale screen shows it. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
    /**
     * The service is kept so tearDown can destroy it. It stays null if the test failed before
     * creating it.
     */
    private ServiceController<SystemService> service;

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        StartSteps.tearDown();
    }

    @Test
    public void saleScreenIconAndNetStateScreenFollowTheNetwork() throws Exception {
        startServer();
        ActivityMain main = show(mainScreen());
        Intent started = startedService(SystemService.class);
        // Running create on the recorded intent lets the service start posting network state to
        // the sale screen.
        service = Robolectric.buildService(SystemService.class, started).create();
        ImageView icon = main.findViewById(R.id.net_state_gif);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored after the outage.
        NetworkInfo up = cm.getActiveNetworkInfo();

        // A null active network is the no-network case the service is expected to report.
        shadowOf(cm).setActiveNetworkInfo(null);
        // getCreatedFromResId tells which drawable resource the icon was last given.
        waitFor("red icon", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.alarm_red);
        icon.performClick();
        // Clicking the red icon starts the next screen, whose info text must be the local-error
        // string.
        assertEquals(text(R.string.net_local_error), shown(show(nextStarted(main)), R.id.info_tv));

        shadowOf(cm).setActiveNetworkInfo(up);
        // Restoring the saved network has to bring the icon back to green.
        waitFor("green icon again", () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.alarm_green);
    }
}
