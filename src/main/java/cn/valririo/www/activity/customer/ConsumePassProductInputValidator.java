/*
 * Accepts keypad input for the consume count only when it is nonempty, has no decimal point, is
 * not "00" and parses to at most the pass's stock limit; parseInt runs only after the earlier
 * checks pass.
 */
package cn.valririo.www.activity.customer;

import cn.valririo.www.activity.keyboard.InputValidator;
import cn.valririo.www.log.DebugLog;

class ConsumePassProductInputValidator implements InputValidator {
    final ActivityConsumePassProduct consumeActivity;

    ConsumePassProductInputValidator(ActivityConsumePassProduct consumeActivity) {
        this.consumeActivity = consumeActivity;
    }

    @Override
    public boolean validate(String input) {
        DebugLog.logDebug("XXXXX input = " + input);
        return !input.equals("") && !input.contains(".") && !input.equals("00") && Integer.parseInt(input) <= consumeActivity.passProduct.getStockLimit();
    }
}
