/*
 * Switches between front and back cameras. It disables the switch view, starts a three-second
 * delay thread that later messages the fragment's handler, flips useFrontCamera, and restarts the
 * scanner.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.log.DebugLog;

class SwitchCameraClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    SwitchCameraClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {

        DebugLog.logDebug("KKKKKK switchCameraIv");
        new Thread(new SwitchCameraDelayRunnable(this)).start();
        fragment.switchCameraView.setEnabled(false);
        fragment.useFrontCamera = !fragment.useFrontCamera;
        DebugLog.logDebug("KKKKKK isFront = " + fragment.useFrontCamera);
        // Pausing and then resuming reopens the scanner with the flipped camera flag. Scanning
        // ends up true even if it was false before.
        fragment.pauseZxing();
        fragment.scanning = false;

        fragment.resumeZxing();
        fragment.scanning = true;

    }
}
