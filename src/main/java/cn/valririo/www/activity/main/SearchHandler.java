/*
 * Reacts to three message codes using SearchFragment's fields. One enables the start-camera button
 * only when a camera is available, one re-enables the switch-camera icon, and one clicks the start
 * button while scanning. Other codes are ignored.
 */
package cn.valririo.www.activity.main;

import android.os.Handler;
import android.os.Message;

class SearchHandler extends Handler {
    final SearchFragment fragment;

    SearchHandler(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 792757:
                if (fragment.cameraAvailable) {
                    fragment.startCameraButton.setEnabled(true);
                } else {
                    fragment.startCameraButton.setEnabled(false);
                }
                break;
            case 792797:
                if (fragment.cameraAvailable) {
                    fragment.switchCameraView.setEnabled(true);
                }
                break;
            case 792787:
                // Clicking the button while scanning is the same shutdown path that onPause and
                // exitSearch take.
                if (fragment.scanning) {
                    fragment.startCameraButton.performClick();
                }
                break;
            default:
                break;
        }
    }
}
