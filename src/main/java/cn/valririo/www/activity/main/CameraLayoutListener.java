/*
 * Sizes the camera area once the search list has a positive height. The width is set to four
 * thirds of that height and applied to both the camera column and the camera frame. The scanner is
 * then initialised if no preview has been shown yet. The listener reads and writes
 * SearchFragment's package-level fields directly and sets layoutDone so later layout passes change
 * nothing. It then detaches itself from the observer stored in the fragment.
 */
package cn.valririo.www.activity.main;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.valririo.www.log.DebugLog;

class CameraLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SearchFragment fragment;

    CameraLayoutListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        int height = fragment.searchResults.getHeight();

        // Only a changed height is acted on, so repeated layout passes at the same size do no
        // work.
        if (height != fragment.cameraLayoutHeight) {
            fragment.cameraLayoutHeight = height;
            DebugLog.logDebug("CCCCaaa cameraLlHeight = " + fragment.cameraLayoutHeight);

            if (fragment.layoutDone) {
                return;
            } else {
                if (fragment.cameraLayoutHeight > 0) {
                    // Integer math keeps a 4:3 shape: height 300 gives width 400, and height 301
                    // gives 1204 / 3 truncated to 401.
                    fragment.cameraWidth = fragment.cameraLayoutHeight * 4 / 3;
                    DebugLog.logDebug("CCCCC cameraLlHeight = " + fragment.cameraLayoutHeight);
                    DebugLog.logDebug("CCCCC cameraRlWeight = " + fragment.cameraWidth);
                    LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) fragment.searchCameraLayout.getLayoutParams();
                    llParam.width = fragment.cameraWidth;
                    fragment.searchCameraLayout.setLayoutParams(llParam);
                    LinearLayout.LayoutParams paramRL = (LinearLayout.LayoutParams) fragment.cameraFrame.getLayoutParams();
                    paramRL.height = fragment.cameraLayoutHeight;
                    paramRL.width = fragment.cameraWidth;

                    fragment.cameraFrame.setLayoutParams(paramRL);
                    if (!fragment.previewShown) {

                        fragment.initZxing();
                    }

                    fragment.layoutDone = true;

                    if (fragment.layoutObserver != null && fragment.layoutObserver.isAlive()) {
                        fragment.layoutObserver.removeGlobalOnLayoutListener(this);
                    }
                }
            }
        }
    }
}
