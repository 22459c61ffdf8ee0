/*
 * Callbacks a scanning screen supplies to CaptureFragmentHandler: decoded results, the viewfinder
 * to draw and mark points on, and its camera, handler and context.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;

import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

public interface FunListener {
	void onBarcodeDecoded(Result rawResult, Bitmap barcode, float scaleFactor);
	Handler getHandler();
	ViewfinderView getViewfinderView();
	CameraManager getCameraManager();
	void drawViewfinder();
	Context getContext();
}
