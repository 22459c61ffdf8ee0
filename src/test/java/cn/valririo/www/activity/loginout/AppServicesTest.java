/*
 * Exercises the app's background work against a stub server that starts before each test and is
 * reset after it. An uncaught exception's log is written to a file, then uploaded and removed at
 * the next clerk login. The order warning service rings and shows its toast for a newly stored web
 * order, and a pushed order that is already stored does not block the others in its batch. A newer
 * version found at start is offered, downloaded, checked against its MD5 and installed. A database
 * reset to version 0 is rebuilt and logged into again. Every read or write of server state here
 * holds StubServer.lock().
 */
package cn.valririo.www.activity.loginout;

import static cn.valririo.www.activity.loginout.StartPathTest.count;
import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RobolectricTestRunner;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.StorageDirs;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.SocketOrderStore;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.res.IdResources;
import cn.valririo.www.service.ServiceWarning;
import cn.valririo.www.vo.SdkSocketOrder;
import stub.server.StubServer;

/** What runs beside the screens: crash logs, the order warning and toasts, the version check at start. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {

    @Before
    public void setUp() throws Exception {
        startServer();
    }

    @After
    public void tearDown() {
        StartSteps.tearDown();
    }

    @Test
    public void crashIsWrittenToAFileThenUploadedAndDeletedAtClerkLogin() throws Exception {
        // The crash log is expected under StorageDirs.crashDir, so external storage is marked
        // mounted before the clerk screen starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clerkScreen();
        // Nothing catches this exception on a plain thread, so it reaches the default handler the
        // app has installed by now. The assertions expect one file holding the message and a kill
        // of this process.
        Thread t = new Thread(() -> {
            throw new IllegalStateException("boom at the till");
        });
        t.start();
        // Joining ensures the handler has finished writing before the directory is listed.
        t.join();
        File[] files = new File(StorageDirs.crashDir).listFiles();
        assertEquals(1, files.length);
        assertTrue(new String(Files.readAllBytes(files[0].toPath())).contains("boom at the till"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // the next run's clerk login sends it
        show(new Intent(RuntimeEnvironment.getApplication(), ActivityClerkLogin.class));
        // The upload runs in the background, so the test polls until the directory is empty rather
        // than checking it once.
        waitFor("upload", () -> new File(StorageDirs.crashDir).listFiles().length == 0);
        synchronized (StubServer.lock()) {
            JsonObject log = StubServer.state().getAsJsonArray("logs").get(0).getAsJsonObject();
            assertTrue(log.get("content").getAsString().contains("boom at the till"));
        }
    }

    @Test
    public void newWebOrderRingsAndShowsTheOrderToastAndAppMessagesUseIt() {
        AppSettings.setNetorderRewarning("1");
        clerkScreen();
        Intent started;
        // Other services may start before the warning service, so started services are taken one
        // by one until its intent comes up.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!started.getComponent().getClassName().equals(ServiceWarning.class.getName()));
        // a player that takes a second to prepare, and fails as a device's does when started early
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 1000));
        // A one-element array lets the create listener hand back the shadow of the player the
        // service builds.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> {
            player[0] = shadow;
            // EMULATE makes a call in the wrong state behave as on a device, so reaching STARTED
            // below shows the service waited through the one-second preparation.
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        // The service is built from the intent that was actually started, so it sees the same
        // extras.
        ServiceWarning warning = Robolectric.buildService(ServiceWarning.class, started).create().get();
        SocketOrderStore.getInstance().insertOrders(Collections.singletonList(
                JsonUtil.getGson().fromJson("{\"id\":7,\"orderItems\":[]}", SdkSocketOrder.class)));
        // The toast is shown asynchronously, so the count is taken first and the wait below looks
        // for a rise.
        int toasts = ShadowToast.shownToastCount();
        warning.requestWarningCheck();
        waitFor("order toast", () -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.getLatestToast().getView().findViewById(IdResources.msg) != null);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());

        // showMessage is expected to use the same custom toast view, whose msg text is then read
        // back.
        ManagerApp.getInstance().showMessage("printer offline");
        TextView msg = ShadowToast.getLatestToast().getView().findViewById(IdResources.msg);
        assertEquals("printer offline", msg.getText().toString());
    }

    @Test
    public void pushedOrdersBehindOneAlreadyStoredAreStoredToo() {
        clerkScreen();
        SocketOrderStore.getInstance().insertOrders(Collections.singletonList(
                JsonUtil.getGson().fromJson("{\"id\":7,\"orderItems\":[]}", SdkSocketOrder.class)));
        // Order 7 is already stored, yet order 8 from the same batch must still be inserted
        // exactly once.
        SocketOrderStore.getInstance().insertOrders(java.util.Arrays.asList(JsonUtil.getGson().fromJson(
                "[{\"id\":7,\"orderItems\":[]},{\"id\":8,\"orderItems\":[]}]", SdkSocketOrder[].class)));
        assertEquals(1, SocketOrderStore.getInstance().findOrders("id=?", new String[]{"8"}).size());
    }

    @Test
    public void newVersionAtStartIsOfferedDownloadedCheckedAndInstalled() throws Exception {
        clerkScreen();
        byte[] apk = "new build".getBytes();
        synchronized (StubServer.lock()) {
            JsonObject v = StubServer.state().getAsJsonObject("version");
            // Version 48 is published with a URL on the stub server and the MD5 of the bytes
            // written as the downloaded file below.
            v.addProperty("number", "48");
            v.addProperty("url", StubServer.rootUrl() + "pos-48.apk");
            v.addProperty("md5", md5(apk));
        }
        GlobalState.account = null;
        ActivityWelcome welcome = welcome();
        waitFor("update offer", () -> welcome.getFragmentManager().findFragmentByTag("update") != null);
        ((DialogFragment) welcome.getFragmentManager().findFragmentByTag("update")).getDialog().findViewById(1).performClick();
        // Idling the main looper runs the work queued by the click, so the download request exists
        // before it is counted.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        ShadowDownloadManager downloads = Shadow.extract(welcome.getSystemService(Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = null;
        // The request id isn't known in advance, so ids are scanned upward from 0. The count of 1
        // asserted above means the loop finds it.
        for (long id = 0; request == null; id++) {
            request = downloads.getRequest(id);
        }
        ShadowDownloadManager.ShadowRequest download = Shadow.extract(request);
        assertEquals(StubServer.rootUrl() + "pos-48.apk", download.getUri().toString());
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "valririo-pos-48.apk");
        file.getParentFile().mkdirs();
        // The file gets exactly the bytes whose MD5 the server published, so the check passes and
        // installation can go ahead.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(apk);
        }
        // Size, progress and status mark the download as complete with all its bytes.
        download.setTotalSize(apk.length);
        download.setBytesSoFar(apk.length);
        download.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        request.setTitle(file.getName()); // the download service's default title
        // Notifying the download dialog's URI lets it see the finished download, and the next
        // started activity should be the package installer.
        welcome.getContentResolver().notifyChange(UpdateDownloadDialog.CONTENT_URI, null);

        Intent install = nextStarted(welcome);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    /**
     * Builds lowercase hex with two digits per digest byte, so a byte of -1 becomes "ff" and the
     * result is 32 characters long.
     */
    private static String md5(byte[] data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    @Test
    public void newDatabaseWithASavedAccountLogsInAgainAtStart() {
        clerkScreen();
        // Setting the version to 0 makes the database look newly created. After launch it is
        // expected back at version 47, with the two enabled cashiers restored by the repeated
        // login.
        DatabaseManager.getDatabase().setVersion(0);
        GlobalState.account = null;
        Intent next = launch();
        assertEquals(ActivityClerkLogin.class.getName(), next.getComponent().getClassName());
        assertEquals(47, DatabaseManager.getDatabase().getVersion());
        assertEquals(2, count("cashier", "enable=1"));
    }
}
