/*
 * Hides the soft keyboard when the editor action is EditorInfo.IME_ACTION_GO, using the window
 * token of the view that holds focus.
 */
package cn.valririo.www.activity.main;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

class HideKeyboardEditorListener implements TextView.OnEditorActionListener {
    final ActivityProductManual activity;

    HideKeyboardEditorListener(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Action id 2 is EditorInfo.IME_ACTION_GO. The flag 2 passed to hideSoftInputFromWindow is
        // InputMethodManager.HIDE_NOT_ALWAYS.
        if (actionId == 2) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
        }
        // Returning false leaves the action unconsumed, so the framework's default handling still
        // runs.
        return false;
    }
}
