/*
 * Stand-in for com.google.zxing.client.android.DecodeThread of the zxing Android app (not
 * published as a jar). A thread with its own looper: a decode message (preview bytes in obj, width
 * in arg1, height in arg2) is decoded with zxing core's MultiFormatReader over the frame's
 * luminance, and decode_succeeded (the Result in obj) or decode_failed goes to the listener's
 * handler. quit stops the thread.
 */
package com.google.zxing.client.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.valririo.www.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

final class DecodeThread extends Thread {

	private final FunListener listener;
	private final Map<DecodeHintType, Object> hints;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(FunListener listener, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet,
			ResultPointCallback resultPointCallback) {
		this.listener = listener;
		hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		// No formats given: MultiFormatReader tries every format it knows.
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeHandler(listener, hints);
		handlerInitLatch.countDown();
		Looper.loop();
	}

	private static final class DecodeHandler extends Handler {

		private final FunListener listener;
		private final MultiFormatReader multiFormatReader = new MultiFormatReader();
		private boolean running = true;

		DecodeHandler(FunListener listener, Map<DecodeHintType, Object> hints) {
			this.listener = listener;
			multiFormatReader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (!running) {
				return;
			}
			if (message.what == R.id.decode) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == R.id.quit) {
				running = false;
				Looper.myLooper().quit();
			}
		}

		private void decode(byte[] data, int width, int height) {
			Result rawResult = null;
			try {
				PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
				rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException re) {
				// no code in this frame
			} finally {
				multiFormatReader.reset();
			}

			Handler resultHandler = listener.getHandler();
			if (resultHandler != null) {
				if (rawResult != null) {
					Message.obtain(resultHandler, R.id.decode_succeeded, rawResult).sendToTarget();
				} else {
					Message.obtain(resultHandler, R.id.decode_failed).sendToTarget();
				}
			}
		}
	}
}
