/*
 * Static helpers for Robolectric service tests that bring up StubServer, point ServerConfig's URLs
 * and SocketSyncClient's push socket at it, seed a logged-in store account, start a service
 * through create() and startCommand(), and watch what it does. Tests call them in a fixed order:
 * standInUp, then loggedIn, then any settings, then subscribe and start, then poll with waitFor,
 * count and printer, and finally tearDown from an @After method. The state they share is static:
 * ServerConfig, SocketSyncClient, GlobalState, the BusProvider bus, the database and the print
 * queue's printer list.
 */
package cn.valririo.www.service;

import android.content.Intent;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.mo.Account;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.service.hang.PrintQueueAccess;
import cn.valririo.www.service.hang.SocketSyncClient;

import com.squareup.otto.Subscribe;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.server.StubServer;

/** The stand-in servers up, the store account logged in, and the service started as clerk login starts it. */
final class ServiceTestSupport {

    /** Collects the events the service posts on the app's bus. */
    public static class Seen {
        /**
         * A CopyOnWriteArrayList lets first() iterate over a snapshot while add() runs, so neither
         * side throws ConcurrentModificationException.
         */
        final List<Object> events = new CopyOnWriteArrayList<Object>();

        @Subscribe
        public void onInit(InitEvent event) {
            events.add(event);
        }

        @Subscribe
        public void onDevice(DeviceEvent event) {
            if (event.getDevice() != 5) { // the network state comes each second
                events.add(event);
            }
        }

        @Subscribe
        public void onWebOrder(WebOrderEvent event) {
            events.add(event);
        }

        <T> T first(Class<T> type) {
            // Returns the earliest stored event of the type, because the list keeps arrival order.
            // isInstance also matches subclasses. It returns null when no such event has arrived
            // yet.
            for (Object e : events) {
                if (type.isInstance(e)) {
                    return type.cast(e);
                }
            }
            return null;
        }
    }

    private ServiceTestSupport() {
    }

    /** Starts the stand-in on the given HTTP port (0 = any) and points the app's URLs and push socket at it. */
    static void standInUp(int httpPort) throws Exception {
        // Port 0 lets the OS choose a free port. Passing a port that was used before restarts the
        // server at the same address, so URLs already held in ServerConfig stay valid.
        StubServer.start(httpPort);
        ServerConfig.apiUrl = StubServer.apiUrl();
        // The second API base is derived by replacing a path segment, so ".../valririo-api/api/"
        // becomes ".../valririo-api2/". If apiUrl lacks that segment, replace() returns it
        // unchanged.
        ServerConfig.apiUrl2 = ServerConfig.apiUrl.replace("valririo-api/api", "valririo-api2");
        ServerConfig.ticketAddUrl = ServerConfig.apiUrl2 + "pos/v1/ticket/add";
        ServerConfig.storeApiUrl = StubServer.rootUrl();
        // The push socket goes to loopback on StubServer's own socket port, which is separate from
        // its HTTP port.
        SocketSyncClient.socketDomain = "127.0.0.1";
        SocketSyncClient.socketPort = StubServer.socketPort();
    }

    /** The store account saved and the app data loaded, as after account login. */
    static void loggedIn() {
        AppSettings.saveAccount(new Account("demo", "demo123", true));
        ManagerApp.initAppData();
        // Resets the shared cashier data on each call, so a cashier set by an earlier test does
        // not carry over.
        GlobalState.cashierData = new CashierData(null);
    }

    static <T extends android.app.Service> ServiceController<T> start(Class<T> service) {
        // create() runs onCreate, then startCommand(0, 1) delivers the intent with flags 0 and
        // start id 1. Later direct calls on the controller pass ids 2 and 3.
        return Robolectric.buildService(service, new Intent(RuntimeEnvironment.getApplication(), service))
                .create().startCommand(0, 1);
    }

    static Seen subscribe() {
        Seen seen = new Seen();
        BusProvider.getInstance().register(seen);
        return seen;
    }

    /**
     * The condition is checked before the deadline, so a condition already true returns at once,
     * even with millis 0. The method returns false only once the deadline has passed while the
     * condition is still false. It rechecks every 100 ms, and exceptions thrown by the condition
     * propagate.
     */
    static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(100);
        }
        return true;
    }

    static int count(String table, String where, String... args) {
        // table and where are spliced into the SQL, and only args are bound, one per "?". count(*)
        // always yields exactly one row, so moveToFirst needs no check.
        android.database.Cursor c = DatabaseManager.getDatabase().rawQuery("select count(*) from " + table + " where " + where, args);
        c.moveToFirst();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /**
     * Searches a copy of the print queue's printers and returns the first instance of the type, or
     * null.
     */
    static <T> T printer(Class<T> type) {
        for (Object p : PrintQueueAccess.printers()) {
            if (type.isInstance(p)) {
                return type.cast(p);
            }
        }
        return null;
    }

    static void tearDown(ServiceController<?> controller, Seen seen) {
        // Null checks let tearDown run after a test that failed before start or subscribe. The
        // service is destroyed first, then the bus listener is removed, then the server and
        // database are closed. clear() closes every registered printer and empties the list for
        // the next test.
        if (controller != null) {
            controller.destroy();
        }
        if (seen != null) {
            BusProvider.getInstance().unregister(seen);
        }
        StubServer.stop();
        DatabaseManager.close();
        PrintQueueAccess.clear();
    }
}
