/*
 * Adapts ActivityQrCode to the zxing scanner's FunListener interface. Through it the capture code
 * reaches the activity's context, capture handler, viewfinder and camera manager, and can ask for
 * a viewfinder redraw. A decoded barcode is passed to returnDecodedResult together with its bitmap
 * and scale factor. Each method is a one-line delegation, so all behaviour lives in the activity.
 */
package cn.valririo.www.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.FunListener;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

class QrCodeScanListener implements FunListener {
    final ActivityQrCode activity;

    QrCodeScanListener(ActivityQrCode activityQrCode) {
        this.activity = activityQrCode;
    }

    @Override
    public void onBarcodeDecoded(Result rawResult, Bitmap barcode, float scaleFactor) {
        activity.returnDecodedResult(rawResult, barcode, scaleFactor);
    }

    @Override
    public Context getContext() {
        return activity.selfActivity;
    }

    @Override
    public Handler getHandler() {
        return activity.captureHandler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return activity.getViewfinder();
    }

    @Override
    public CameraManager getCameraManager() {
        return activity.getCameraManager();
    }

    @Override
    public void drawViewfinder() {
        activity.drawViewfinder();
    }
}
