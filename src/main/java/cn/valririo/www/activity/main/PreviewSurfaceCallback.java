/*
 * Tracks the preview surface's lifecycle in the fragment's hasSurface flag and opens the camera
 * once a surface exists, but only if scanning is already on.
 */
package cn.valririo.www.activity.main;

import android.view.SurfaceHolder;

import cn.valririo.www.log.DebugLog;

/**
 * 预览界面缓冲监听
 *
 */

class PreviewSurfaceCallback implements SurfaceHolder.Callback {
    final SearchFragment fragment;

    PreviewSurfaceCallback(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        DebugLog.logDebug("KKKKK surfaceChanged");
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        DebugLog.logDebug("KKKKK surfaceCreated");
        // A null holder is only logged, and the code below still runs with it.
        if (holder == null) {
            DebugLog.logDebug("*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        // The flag stops a second surfaceCreated call from initializing the camera twice.
        if (!fragment.hasSurface) {
            DebugLog.logDebug("KKKK frstinit");
            fragment.hasSurface = true;
            if (fragment.scanning) {
                fragment.initCamera(holder);
            }

        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        DebugLog.logDebug("KKKKK surfaceDestroyed");
        // Clearing the flag lets the next surfaceCreated initialize the camera again.
        fragment.hasSurface = false;
    }
}
