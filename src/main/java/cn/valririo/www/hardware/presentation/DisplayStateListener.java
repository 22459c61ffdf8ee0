/*
 * Forwards display added, changed and removed events from DisplayManager to the matching
 * PresentationService methods, logging each display id first.
 */
package cn.valririo.www.hardware.presentation;

import android.hardware.display.DisplayManager;

import cn.valririo.www.log.DebugLog;

class DisplayStateListener implements DisplayManager.DisplayListener {

    final PresentationService service;

    DisplayStateListener(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public void onDisplayAdded(int i) {
        DebugLog.logDebug("XXXXXXX onDisplayAdded i = " + i);
        // The raw display id is passed through unchanged; deciding what to do with it is left to
        // the service.
        service.onDisplayAdded(i);
    }

    @Override
    public void onDisplayChanged(int i) {
        DebugLog.logDebug("XXXXXXX onDisplayChanged i = " + i);
        service.onDisplayChanged(i);
    }

    @Override
    public void onDisplayRemoved(int i) {
        DebugLog.logDebug("XXXXXXX onDisplayRemoved i = " + i);
        service.onDisplayRemoved(i);
    }
}
