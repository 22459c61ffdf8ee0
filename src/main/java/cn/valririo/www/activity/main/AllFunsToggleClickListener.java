/*
 * Starts slideInAnim on popAllFunLl when allFunsShown is true and slideOutAnim otherwise, logging
 * the flag first; this listener never changes the flag.
 */
package cn.valririo.www.activity.main;

import android.view.View;

import cn.valririo.www.log.DebugLog;

class AllFunsToggleClickListener implements View.OnClickListener {
    final ActivityMain activityMain;

    AllFunsToggleClickListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }


    @Override
    public void onClick(View v) {
        DebugLog.logDebug("1111 isAllFunsShown = " + activityMain.allFunsShown);
        activityMain.popAllFunLl.startAnimation(activityMain.allFunsShown ? activityMain.slideInAnim : activityMain.slideOutAnim);
        DebugLog.logDebug("2222");

    }
}
