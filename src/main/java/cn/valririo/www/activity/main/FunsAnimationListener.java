/*
 * When an animation it listens to ends, clears that animation from popAllFunLl and then calls
 * toggleAllFuns on it, so the panel changes only after the slide; start and repeat are ignored.
 */
package cn.valririo.www.activity.main;

import android.view.animation.Animation;

class FunsAnimationListener implements Animation.AnimationListener {
    final ActivityMain activityMain;

    FunsAnimationListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activityMain.popAllFunLl.clearAnimation();
        activityMain.toggleAllFuns(activityMain.popAllFunLl);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }


}
