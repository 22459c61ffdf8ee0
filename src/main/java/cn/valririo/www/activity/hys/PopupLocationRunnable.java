/*
 * Works out where the category popup should sit and stores the result in mainActivity.blurRect,
 * then dismisses ctgPopup and makes the given root view visible. When show is false, it does
 * nothing.
 */
package cn.valririo.www.activity.hys;

import android.graphics.Rect;
import android.view.View;

import cn.valririo.www.log.DebugLog;

class PopupLocationRunnable implements Runnable {
    final ActivityHysMain mainActivity;
    final boolean showPopup;
    final View rootView;

    PopupLocationRunnable(ActivityHysMain mainActivity, boolean show, View view) {
        this.mainActivity = mainActivity;
        showPopup = show;
        rootView = view;
    }

    @Override
    public void run() {
        if (showPopup) {
            Rect ctgRect = new Rect();
            mainActivity.barCtgLayout.getGlobalVisibleRect(ctgRect);
            // A copy is stored because ctgRect is reused next for the root view's bounds.
            mainActivity.blurRect = new Rect(ctgRect);
            DebugLog.logDebug("barCtgRv = " + ctgRect);
            rootView.getGlobalVisibleRect(ctgRect);
            DebugLog.logDebug("rootView = " + ctgRect + ", w = " + rootView.getWidth() + ", h = " + rootView.getHeight());
            // Left and bottom are offset by the root's left and bottom, and top becomes the bar's
            // bottom plus the root's top. Example: a bar at (0,100)-(1080,180) and a root at
            // (0,0)-(1080,1920) give a blurRect of (0,180)-(1080,2100).
            mainActivity.blurRect.left += ctgRect.left;
            // top is placed below the category bar
            mainActivity.blurRect.top = mainActivity.blurRect.bottom + ctgRect.top;
            mainActivity.blurRect.bottom += ctgRect.bottom;
            DebugLog.logDebug("ctgPopPars = " + mainActivity.blurRect);
            mainActivity.ctgPopup.dismiss();
            rootView.setVisibility(View.VISIBLE);
        }
    }
}
