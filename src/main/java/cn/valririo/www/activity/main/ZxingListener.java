/*
 * Bridges the scanner's capture handler to SearchFragment. Decoded results go to onBarcode, and
 * the context, handler, viewfinder and camera manager are fetched from the fragment on each call
 * rather than stored here. getHandler therefore follows each reset of captureHandler and returns
 * null after pauseZxing.
 */
package cn.valririo.www.activity.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.FunListener;
import com.google.zxing.client.android.ViewfinderView;
import com.google.zxing.client.android.camera.CameraManager;

class ZxingListener implements FunListener {
    final SearchFragment fragment;

    ZxingListener(SearchFragment searchFragment) {
        fragment = searchFragment;
    }

    @Override
    public void onBarcodeDecoded(Result obj, Bitmap barcode, float scaleFactor) {
        fragment.onBarcode(obj, barcode, scaleFactor);
    }

    @Override
    public Context getContext() {
        // getActivity returns null while the fragment is detached, and this passes that null on.
        return fragment.getActivity();
    }

    @Override
    public Handler getHandler() {
        return fragment.captureHandler;
    }

    @Override
    public ViewfinderView getViewfinderView() {
        return fragment.getViewfinderView();
    }

    @Override
    public CameraManager getCameraManager() {
        return fragment.getCameraManager();
    }

    @Override
    public void drawViewfinder() {
        fragment.resetViewfinder();
    }
}
