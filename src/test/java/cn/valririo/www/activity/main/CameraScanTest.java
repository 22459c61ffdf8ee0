package cn.valririo.www.activity.main;

import static cn.valririo.www.activity.loginout.StartSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.client.android.camera.CameraManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.checkout.ActivityWaitOnlinePayFinish;
import cn.valririo.www.activity.checkout.CheckoutSteps;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.mo.Product;

/**
 * Camera scans on Robolectric's camera: the surface comes up, the camera opens on it, and preview
 * frames holding a code drawn by zxing's writer are decoded by the scanner's decode thread.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraScanTest extends CheckoutSteps {

    /** The device has a back (0) and a front (1) camera. */
    @Before
    @Override
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        super.setUp();
    }

    /** The preview surface is created, as the window system does once the view is laid out. */
    private static void surfaceCreated(SurfaceView view) {
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
    }

    /** The camera the scanner opened. */
    private static ShadowCamera camera(CameraManager manager) throws ReflectiveOperationException {
        Field field = CameraManager.class.getDeclaredField("camera");
        field.setAccessible(true);
        return shadowOf((Camera) field.get(manager));
    }

    /** The camera's next preview frame (NV21): the code, drawn by zxing's writer, on white (blank without text). */
    private static void frame(CameraManager manager, String text, BarcodeFormat format) {
        Point size = manager.getPreviewSize();
        byte[] nv21 = new byte[size.x * size.y * 3 / 2];
        Arrays.fill(nv21, (byte) 0x80);
        Arrays.fill(nv21, 0, size.x * size.y, (byte) 0xFF);
        try {
            if (text != null) {
                BitMatrix code = new MultiFormatWriter().encode(text, format, size.x * 3 / 4, size.y * 3 / 4);
                int left = (size.x - code.getWidth()) / 2, top = (size.y - code.getHeight()) / 2;
                for (int y = 0; y < code.getHeight(); y++) {
                    for (int x = 0; x < code.getWidth(); x++) {
                        if (code.get(x, y)) {
                            nv21[(top + y) * size.x + left + x] = 0;
                        }
                    }
                }
            }
            camera(manager).invokePreviewCallback(nv21);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** Frames showing the code come until the condition holds (the scanner takes the frames it asks for). */
    private static void showUntil(CameraManager manager, String text, BarcodeFormat format, BooleanSupplier condition) {
        waitFor(text + " taken", () -> {
            frame(manager, text, format);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void onlinePayTakesThePayerCodeFromTheCamera() throws Exception {
        DatabaseManager.getDatabase().execSQL("update paymentswitch set enable=0 where payMethodCode<11");
        ManagerApp.initPaymethods();
        IntentForResult req = checkout(BISCUIT);
        ActivityPayMemthor pay = show(req.intent);
        press(pay, R.id.customer_1_btn, R.id.btn_ok); // 微信
        IntentForResult scan = next(pay, ActivityQrCode.class);
        assertEquals(826897, scan.requestCode);
        ActivityQrCode qr = show(scan.intent);
        surfaceCreated((SurfaceView) qr.findViewById(R.id.preview_view));
        CameraManager manager = qr.getCameraManager();
        assertTrue(camera(manager).isPreviewing());
        frame(manager, null, null); // nothing in view yet: the scanner asks for more frames
        showUntil(manager, "134500000000000001", BarcodeFormat.QR_CODE, qr::isFinishing);
        answer(pay, scan.intent, qr);
        IntentForResult wait = next(pay, ActivityWaitOnlinePayFinish.class);
        assertEquals("134500000000000001", wait.intent.getStringExtra("qrCOde"));
    }

    /** The search panel's camera, started with its button on a surface that then comes up. */
    private SearchFragment searchCamera() {
        main.findViewById(R.id.btn_search).performClick();
        waitFor("laid out", () -> main.searchFragment.getCameraManager() != null);
        main.findViewById(R.id.start_camera_btn).performClick();
        surfaceCreated((SurfaceView) main.findViewById(R.id.preview_view));
        return main.searchFragment;
    }

    @Test
    public void searchCameraScanFindsAndAddsTheProduct() throws Exception {
        SearchFragment search = searchCamera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId()); // the back camera, as set
        List<Product> cart = AppState.posSession.sellingData.resultPlus;
        showUntil(search.getCameraManager(), BISCUIT, BarcodeFormat.CODE_128, () -> cart.size() == 1);
        assertEquals(BISCUIT, cart.get(0).getSdkProduct().getBarcode());
        showUntil(search.getCameraManager(), "6901234567001", BarcodeFormat.CODE_128, () -> cart.size() == 2); // the preview restarts for the next
        assertEquals("可乐", cart.get(1).getSdkProduct().getName());
    }

    @Test
    public void searchCameraSwitchesToTheFrontOneAndIdleClosesIt() throws Exception {
        SearchFragment search = searchCamera();
        ShadowCamera back = camera(search.getCameraManager());
        main.findViewById(R.id.switch_camera).performClick();
        assertTrue(back.isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera front = camera(search.getCameraManager());
        assertTrue(front.isPreviewing());
        main.findViewById(R.id.hange_btn).performClick(); // customer order by code: one camera at a time
        assertEquals(text(R.string.close_camera_first), toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // no scan for five minutes
        assertTrue(front.isReleased());
        assertFalse(search.isScanning());
        assertEquals(text(R.string.open_camera), shown(main, R.id.start_camera_btn));
        main.findViewById(R.id.hange_btn).performClick();
        assertEquals(826897, next(main, ActivityQrCode.class).requestCode);
    }
}
