/*
 * Toggles the barcode camera on and off from one button. Each click disables the button, updates
 * its label and the cover views, starts a three-second delay thread that later messages the
 * fragment's handler, and then flips the fragment's scanning flag.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.R;

class CameraToggleClickListener implements View.OnClickListener {
    final SearchFragment fragment;

    CameraToggleClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Scanning false means the camera is currently off, so this click opens it and hides the
        // cover.
        if (!fragment.scanning) {
            new Thread(new CameraOpenDelayRunnable(this)).start();
            fragment.startCameraButton.setEnabled(false);
            fragment.startCameraButton.setText(fragment.getString(R.string.close_camera));
            fragment.coverView.setVisibility(View.GONE);
            fragment.coverImage.setVisibility(View.GONE);
            fragment.resumeZxing();
        } else {
            new Thread(new CameraCloseDelayRunnable(this)).start();
            fragment.startCameraButton.setEnabled(false);
            fragment.startCameraButton.setText(fragment.getString(R.string.open_camera));
            fragment.coverView.setVisibility(View.VISIBLE);
            fragment.coverImage.setVisibility(View.VISIBLE);
            fragment.pauseZxing();
            // A garbage collection is requested after pausing the scanner.
            System.gc();
        }
        // The flag is flipped after either branch, so the next click takes the other branch.
        fragment.scanning = !fragment.scanning;
    }
}
