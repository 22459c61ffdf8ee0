/*
 * Stand-in for com.google.zxing.client.android.InactivityTimer of the zxing Android app (not
 * published as a jar). After five minutes without onActivity() it calls the listener set with
 * setActionListener(ActionListener), or finishes the activity when none is set. Pausing stops
 * the count and resuming starts it again.
 */
package com.google.zxing.client.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class InactivityTimer {

	/** Told when the scanner has been idle too long. */
	public interface ActionListener {
		void onInactive();
	}

	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

	private final Activity activity;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private ActionListener listener;

	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			if (listener != null) {
				listener.onInactive();
			} else {
				activity.finish();
			}
		}
	};

	public InactivityTimer(Activity activity) {
		this.activity = activity;
		onActivity();
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public void onActivity() {
		handler.removeCallbacks(timeout);
		handler.postDelayed(timeout, INACTIVITY_DELAY_MS);
	}

	public void onPause() {
		handler.removeCallbacks(timeout);
	}

	public void onResume() {
		onActivity();
	}

	public void shutdown() {
		handler.removeCallbacks(timeout);
	}
}
