/*
 * Stand-in for com.overlay.blur.BlurCallback, the callback of a screen-blur helper: run once the
 * background is ready (see ScreenBlur).
 */
package com.overlay.blur;

public interface BlurCallback {
    void onBlur();
}
