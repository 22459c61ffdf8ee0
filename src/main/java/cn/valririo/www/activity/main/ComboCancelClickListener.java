/*
 * Cancel handler for the option-combo screen. It reports RESULT_CANCELED and closes the activity
 * without adding any product to AppState.posSession.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.view.View;

class ComboCancelClickListener implements View.OnClickListener {
    final ActivityOptionComboSelect optionComboActivity;
    ComboCancelClickListener(ActivityOptionComboSelect optionComboActivity) {
        this.optionComboActivity = optionComboActivity;
    }

    @Override
    public void onClick(View v) {
        // The result is set before exitActivity so that the caller receives it.
        optionComboActivity.setResult(Activity.RESULT_CANCELED);
        optionComboActivity.exitActivity(0);
    }
}
