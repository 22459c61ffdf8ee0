/*
 * Drives barcode scanning from the thread that owns this Handler: it starts a DecodeThread, has
 * the CameraManager deliver preview frames to that thread, and reacts to the outcome messages
 * posted back here. The state field gates frame requests, with PREVIEW meaning a frame is
 * outstanding and SUCCESS meaning a new one may be asked for. A failed decode asks for the next
 * frame at once, while a success goes to the FunListener and scanning waits for a restart_preview
 * message.
 */
package com.google.zxing.client.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.valririo.www.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;

import java.util.Collection;
import java.util.Map;

public final class CaptureFragmentHandler extends Handler {

	private static final String TAG = CaptureFragmentHandler.class
			.getSimpleName();

	private FunListener listener;
	private final DecodeThread decodeThread;
	private State state;
	private final CameraManager cameraManager;

	enum State {
		PREVIEW, SUCCESS, DONE
	}

	public CaptureFragmentHandler(FunListener listener, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet,
			CameraManager cameraManager) {

		this.listener = listener;

		decodeThread = new DecodeThread(listener, decodeFormats, baseHints,
				characterSet, new ViewfinderResultPointCallback(
						listener.getViewfinderView()));
		decodeThread.start();
		// Starting in SUCCESS lets the requestDecode call below pass its check and issue the first
		// frame request.
		state = State.SUCCESS;
		this.cameraManager = cameraManager;
		cameraManager.startPreview();
		this.requestDecode();
	}

	private void requestDecode() {
		// Repeated restart messages do nothing while a frame is outstanding (PREVIEW) or after
		// quitting (DONE).
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			
			listener.drawViewfinder();
		}
	}

	@Override
	public void handleMessage(Message message) {
		Bitmap bitmap = null;
		float scaleFactor = 1.0f;
		switch (message.what) {
		case R.id.restart_preview:
			Log.d(TAG, "Got restart preview message");
			requestDecode();
			break;
		case R.id.decode_succeeded:
			Log.d(TAG, "Got decode succeeded message");
			state = State.SUCCESS;
			Bundle bundle = message.getData();
			if (bundle != null) {
				byte[] compressedBitmap = bundle
						.getByteArray("barcode_bitmap");
				if (compressedBitmap != null) {
					bitmap = BitmapFactory.decodeByteArray(compressedBitmap, 0,
							compressedBitmap.length, null);
					// Mutable copy:
					bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
				}
				// getFloat returns 0 when the key is absent, so the default of 1 survives only if
				// there is no bundle at all.
				scaleFactor = bundle.getFloat("barcode_scaled_factor");
			}
			listener.onBarcodeDecoded((Result) message.obj, bitmap, scaleFactor);
			break;
		case R.id.decode_failed:
			// We're decoding as fast as possible, so when one decode fails,
			// start another.
			state = State.PREVIEW;
			cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			break;
		}
	}

	public void quitSynchronously() {
		// Setting DONE first keeps a late restart_preview from requesting frames; stored result
		// messages are cleared at the end.
		state = State.DONE;
		cameraManager.stopPreview();
		Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
		quit.sendToTarget();
		try {
			// Wait at most half a second
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}

		// Be absolutely sure we don't send any queued up messages
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
	}

}
