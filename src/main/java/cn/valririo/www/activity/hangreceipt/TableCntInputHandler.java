/*
 * Drives diner-count entry in ActivityTableCntPOP from a numeric keypad buffer. Each change copies
 * the text to peopleCntText and shows it in cntTv; confirmInput then reads cntTv back and either
 * prompts again or finishes the activity with that count.
 */
package cn.valririo.www.activity.hangreceipt;

import cn.valririo.www.R;
import cn.valririo.www.activity.keyboard.NumInputBuffer;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;

// Input handler for number of diners
class TableCntInputHandler extends NumInputBuffer {
    final ActivityTableCntPOP activity;

    TableCntInputHandler(ActivityTableCntPOP pOP) {
        this.activity = pOP;
    }

    @Override
    protected String onValueChanged(String str) {
        this.activity.peopleCntText = new String(str);
        this.activity.cntTv.setText(this.activity.peopleCntText);
        return null;
    }

    @Override
    protected boolean confirmInput() {
        // Reads the displayed text, not the buffer, so it sees exactly what onValueChanged last
        // set.
        String obj = this.activity.cntTv.getText().toString().trim();
        DebugLog.logDebug("QQQQQ inputStr = " + obj);
        // Empty input or "0" sends the input_people_cnt prompt and leaves the dialog open. Either
        // way true is returned.
        if (obj.equals("") || obj.equals("0")) {
            this.activity.sendSimpleCommand(R.string.input_people_cnt);
        } else {
            // When the box is checked, table-count prompting is switched off both in stored
            // settings and in the current global state before finishing.
            if (this.activity.keepCntCheckBox.isChecked()) {
                AppSettings.setNeedTableCnt(false);
                GlobalState.needInputTableCnt = false;
            }
            this.activity.finishWithCnt(obj);
        }
        return true;
    }

    @Override
    protected boolean isValid(String num) {
        // Rejects any input containing a decimal point, so only whole counts are entered.
        return !num.contains(".");
    }

}
