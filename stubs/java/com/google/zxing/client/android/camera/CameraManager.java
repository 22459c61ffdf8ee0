/*
 * Stand-in for com.google.zxing.client.android.camera.CameraManager of the zxing Android app
 * (not published as a jar). It drives an android.hardware.Camera: openDriver(holder, front)
 * opens the front or back camera on the preview surface with the supported preview size nearest
 * to the requested one, and requestPreviewFrame hands one preview frame (NV21 bytes, width in
 * arg1, height in arg2) to a handler, as DecodeThread expects.
 */
package com.google.zxing.client.android.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

public final class CameraManager {

	private final int requestedWidth;
	private final int requestedHeight;
	private Camera camera;
	private Point previewSize;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Handler handler;
			int message;
			Point size;
			synchronized (CameraManager.this) {
				handler = previewHandler;
				message = previewMessage;
				size = previewSize;
				previewHandler = null;
			}
			if (handler != null && size != null) {
				handler.obtainMessage(message, size.x, size.y, data).sendToTarget();
			}
		}
	};

	public CameraManager(Context context, int width, int height) {
		this.requestedWidth = width;
		this.requestedHeight = height;
	}

	public synchronized boolean isOpen() {
		return camera != null;
	}

	/**
	 * Opens the camera (the front one when front is true and the device has one) and shows its
	 * preview on the holder's surface.
	 */
	public synchronized void openDriver(SurfaceHolder holder, boolean front) throws IOException {
		Camera theCamera = camera;
		if (theCamera == null) {
			theCamera = openCamera(front);
			if (theCamera == null) {
				throw new IOException("Camera.open() failed");
			}
			camera = theCamera;
		}
		theCamera.setPreviewDisplay(holder);

		Camera.Parameters parameters = theCamera.getParameters();
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null && !sizes.isEmpty()) {
			Camera.Size best = sizes.get(0);
			long wanted = (long) requestedWidth * requestedHeight;
			for (Camera.Size size : sizes) {
				if (Math.abs((long) size.width * size.height - wanted) < Math.abs((long) best.width * best.height - wanted)) {
					best = size;
				}
			}
			parameters.setPreviewSize(best.width, best.height);
			theCamera.setParameters(parameters);
		}
		Camera.Size size = theCamera.getParameters().getPreviewSize();
		previewSize = new Point(size.width, size.height);
	}

	private static Camera openCamera(boolean front) {
		int facing = front ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == facing) {
				return Camera.open(i);
			}
		}
		return Camera.open();
	}

	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			previewHandler = null;
		}
	}

	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message, once. */
	public synchronized void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/** Size of the preview frames, or null before the camera is opened. */
	public synchronized Point getPreviewSize() {
		return previewSize;
	}

	/** Switches the flash on as a torch, where the camera has one. */
	public synchronized void setTorch(boolean on) {
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
		List<String> modes = parameters.getSupportedFlashModes();
		if (modes != null && modes.contains(mode)) {
			parameters.setFlashMode(mode);
			camera.setParameters(parameters);
		}
	}
}
