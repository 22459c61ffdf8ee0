/*
 * On the Go action, returns the trimmed text of the revolving-amount popup to its caller and
 * closes it; other actions are only logged.
 */
package cn.valririo.www.activity.loginout;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.valririo.www.log.DebugLog;

class RevolvingPopEditorListener implements TextView.OnEditorActionListener {
    final ActivityRevolvingPOP pop;

    RevolvingPopEditorListener(ActivityRevolvingPOP pop) {
        this.pop = pop;
    }

    @Override
    public boolean onEditorAction(TextView v, int id, KeyEvent event) {
        DebugLog.logDebug("AAAAAASSSSS");
        switch (id) {
            case EditorInfo.IME_ACTION_GO:
                // The text goes back unparsed as a string under "revolvingAmount" with result code
                // 0; for example " 100 " becomes "100".
                String inputStr = pop.msgEditText.getText().toString().trim();
                DebugLog.logDebug("QQQQQ inputStr = " + inputStr);
                Intent intent = new Intent();
                //把返回数据存入Intent
                intent.putExtra("revolvingAmount", inputStr);
                //设置返回数据
                pop.setResult(0, intent);
                //关闭Activity
                pop.exitActivity(0);
                break;
        }
        return false;
    }

}
