/*
 * On any click, starts ActivityNetStateIntroduce from the main activity with a plain intent, with
 * no request code and no transition animation.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

class NetStateClickListener implements View.OnClickListener {
    final ActivityMain activityMain;

    NetStateClickListener(ActivityMain activityMain) {
        this.activityMain = activityMain;
    }

    @Override
    public void onClick(View v) {
        Intent introduce = new Intent(activityMain.selfActivity, ActivityNetStateIntroduce.class);
        activityMain.startActivity(introduce);
    }
}
