/*
 * Keeps typed keyboard text in a buffer, applies key-specific rules and asks the subclass through
 * isValid whether the result may stand. Accepted text goes to onValueChanged and is returned;
 * rejected text is rolled back to the value from before the key.
 */
package cn.valririo.www.activity.keyboard;

import cn.valririo.www.log.DebugLog;

public abstract class NumInputBuffer {
    /**
     * The first inputText or inputNumber call clears it and empties the buffer; backspace leaves
     * it alone.
     */
    private boolean firstInput = true;

    protected abstract boolean confirmInput();

    protected abstract String onValueChanged(String currentValue);

    protected abstract boolean isValid(String workingValue);

    /**
     * 12 is only the initial capacity, not a length limit; any limit comes from isValid.
     */
    private StringBuffer buffer = new StringBuffer(12);

    public String inputText(String key) {
        // Captured before any change, so a rejected key restores it, including text wiped by the
        // first-input clear.
        String str = buffer.toString();
        if (firstInput) {
            firstInput = false;
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
        }

        // Only "00" and "." change the buffer; other keys just re-validate. For example, "00" on
        // "5" gives "500", but on "" or "0" it adds nothing.
        if (key.equals("00")) {
            if ((buffer.length() != 1 || buffer.charAt(0) != '0') && buffer.length() > 0) {// 防止输入00.00的情况
                buffer.append("00");
            }
        } else if (key.equals(".")) {
            // A second dot is ignored, so "12.5" stays "12.5".
            if (buffer.indexOf(".") == -1) {
                buffer.append(".");
            }
        }

        String currentStr = buffer.toString();
        DebugLog.logDebug("111111 currentStr = " + currentStr);

        // an invalid value falls back to the text from before this key
        if (isValid(currentStr)) {
            // The String this returns is ignored.
            onValueChanged(currentStr);
            str = currentStr;
        } else {
            buffer.replace(0, buffer.length(), str);
        }
        return str;
    }

    public String inputNumber(int digit) {
        String str = buffer.toString();
        if (firstInput) {
            firstInput = false;
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
        }
        // A lone "0" stays "0" rather than becoming "00", while "10" becomes "100".
        if (digit == 0) {
            if (buffer.length() != 1 || buffer.charAt(0) != '0') {
                buffer.append(0);
            }
        } else if (digit >= 50) {
            buffer.delete(0, buffer.length());
            buffer.append(digit);
        } else {
            buffer.append(digit);
        }

        String currentStr = buffer.toString();
        DebugLog.logDebug("000000 currentStr = " + currentStr);

        if (isValid(currentStr)) {
            onValueChanged(currentStr);
            str = currentStr;
        } else {
            buffer.replace(0, buffer.length(), str);
        }

        return str;
    }


    public String backspace() {
        int pos = buffer.length();
        // For example, "12.5" becomes "12.". On empty text nothing is removed, but onValueChanged
        // still gets "". The result skips isValid.
        if (pos > 0) {
            buffer.deleteCharAt(pos - 1);
        }
        DebugLog.logDebug("333333 currentStr = " + buffer);
        onValueChanged(buffer.toString());
        return buffer.toString();
    }

}
