/*
 * Stand-in for com.google.zxing.client.android.IntentSource of the zxing Android app (not
 * published as a jar): how the scanner was started. NATIVE_APP_INTENT is a scan asked for by
 * another app, which gets a cancel result when the user backs out.
 */
package com.google.zxing.client.android;

public enum IntentSource {
	NATIVE_APP_INTENT,
	NONE
}
