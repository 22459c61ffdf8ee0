/*
 * Scans a code with the camera through zxing capture classes, or takes it typed into a text field,
 * and returns the text in the "code" extra with result -1. onResume builds a CameraManager sized
 * by screenScale and opens the camera as soon as the preview surface exists, either at once or
 * later from surfaceCreated. initCamera creates a CaptureFragmentHandler whose decodes go to
 * QrCodeScanListener, and returnDecodedResult finishes the screen. onPause stops the handler, the
 * light sensor and the camera, in that order, and onResume repeats the setup.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valririo.www.R;
import cn.valririo.www.base.BaseActivity;
import cn.valririo.www.config.GlobalState;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.AmbientLightManager;
import com.google.zxing.client.android.CaptureFragmentHandler;
import com.google.zxing.client.android.InactivityTimer;
import com.google.zxing.client.android.IntentSource;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

import java.io.IOException;
import java.util.Map;

public class ActivityQrCode extends BaseActivity implements SurfaceHolder.Callback {
    /**
     * Tracks whether the preview surface exists; surfaceCreated sets it and surfaceDestroyed
     * clears it.
     */
    private boolean hasSurface;
    private InactivityTimer inactivityTimer;
    private BeepPlayer beepManager;
    private AmbientLightManager ambientLightManager;
    /**
     * Holds a result that arrived while no handler existed, so it can be posted once a handler is
     * made.
     */
    private Result lastResult;
    EditText codeEdit;
    private ImageView searchImage;
    private TextView messageText;
    private SurfaceHolder surfaceHolder;
    private SurfaceView surfaceView;
    private CameraManager cameraManager;
    private ViewfinderView viewfinderView;
    CaptureFragmentHandler captureHandler;
    private Map<DecodeHintType, ?> decodeHints;
    private IntentSource intentSource;
    private ImageView closeImage;

    /**
     * With no handler, the result is only stored. With a handler, a new result replaces the stored
     * one, any result on hand is posted as decode_succeeded, and the store is cleared. Calling it
     * with nulls therefore flushes a pending result.
     */
    private void sendDecodeMessage(Bitmap barcode, Result rawResult) {
        if (captureHandler == null) {
            lastResult = rawResult;
        } else {
            if (rawResult != null) {
                lastResult = rawResult;
            }
            if (lastResult != null) {
                Message message = Message.obtain(captureHandler, R.id.decode_succeeded, lastResult);
                captureHandler.sendMessage(message);
            }

            lastResult = null;
        }
    }

    /**
     * A null holder throws IllegalStateException, and an already open camera is only logged.
     * Otherwise the driver is opened and the handler is created.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        } else if (cameraManager.isOpen()) {
            Log.w("ActivityQrCode", "initCamera() while already open -- late SurfaceView callback?");
        } else {
            try {
                // A failure to open, as IOException or RuntimeException, shows the camera error
                // text and a dark preview instead of crashing.
                cameraManager.openDriver(surfaceHolder, GlobalState.useFrontCamera);

                // onResume and onPause null the handler, so a new one is made for each resume.
                if (captureHandler == null) {
                    captureHandler = new CaptureFragmentHandler(new QrCodeScanListener(this), null, decodeHints, null, cameraManager);
                }

                sendDecodeMessage((Bitmap) null, (Result) null);
            } catch (IOException ioe) {
                Log.w("ActivityQrCode", ioe);
                showCameraError();
            } catch (RuntimeException runtimeException) {
                Log.w("ActivityQrCode", "Unexpected error initializing camera", runtimeException);
                showCameraError();
            }

        }
    }

    private void showCameraError() {
        messageText.setText(R.string.msg_camera_framework_bug);
        surfaceView.setBackgroundColor(getResources().getColor(R.color.dark_gray));
    }

    /**
     * Only the decoded text is returned; -1 is Activity.RESULT_OK.
     */
    public void returnDecodedResult(Result result, Bitmap barcode, float scaleFactor) {
        inactivityTimer.onActivity();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("code", result.getText());
        setResult(-1, resultIntent);
        exitActivity(0);
    }

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // 128 is WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, which keeps the display on while
        // scanning.
        getWindow().addFlags(128);
        setContentView(R.layout.activity_qrcode_new);
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepPlayer(this);
        ambientLightManager = new AmbientLightManager(this);
    }

    @Override
    protected void initData() {
        codeEdit = (EditText) findViewById(R.id.code_et);
        searchImage = (ImageView) findViewById(R.id.search_iv);
        messageText = (TextView) findViewById(R.id.msg_tv);
        closeImage = (ImageView) findViewById(R.id.close_iv);
    }

    @Override
    protected void bindViews() {
        codeEdit.setOnEditorActionListener(new QrCodeSubmitEditorListener(this));
        searchImage.setOnClickListener(new QrCodeSubmitClickListener(this));
        closeImage.setOnClickListener(new QrCodeCancelClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {}

    @Override
    protected void recycle() {

    }

    public ViewfinderView getViewfinder() {
        return viewfinderView;
    }

    CameraManager getCameraManager() {
        return cameraManager;
    }


    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key returns 0 only for NATIVE_APP_INTENT; otherwise it falls through to
            // super. onResume sets the source to NONE.
            case KeyEvent.KEYCODE_BACK:
                if (intentSource == IntentSource.NATIVE_APP_INTENT) {
                    setResult(0);
                    finish();
                    return true;
                }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void markBusy() {
    }

    @Override
    protected void markIdle() {
    }

    @Override
    protected void onPause() {
        if (captureHandler != null) {
            // The decode handler is stopped before the camera driver is closed.
            captureHandler.quitSynchronously();
            captureHandler = null;
        }

        inactivityTimer.onPause();
        ambientLightManager.stop();
        cameraManager.closeDriver();

        // When no surface arrived, the pending callback is removed so a late surfaceCreated cannot
        // open the camera after pause.
        if (!hasSurface) {
            SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            surfaceHolder.removeCallback(this);
        }

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The frame size is 480 × 360 times screenScale, truncated to int; for example, a scale of
        // 1.5 gives 720 × 540.
        cameraManager = new CameraManager(getApplication(), (int) (480.0f * GlobalState.screenScale), (int) (360.0f * GlobalState.screenScale));
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        viewfinderView.setCameraManager(cameraManager);
        captureHandler = null;
        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // The camera opens here only if the surface survived the pause; otherwise surfaceCreated
        // opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }

        beepManager.reloadSoundState();
        ambientLightManager.start(cameraManager);
        inactivityTimer.onResume();
        intentSource = IntentSource.NONE;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged here; initCamera then throws for it.
        if (holder == null) {
            Log.e("ActivityQrCode", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is cleared; the camera is closed in onPause, not here.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
}
