/*
 * Returns a fixed printer test sequence: the test string three times, followed by the literal line
 * "finish".
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;

import java.util.ArrayList;
import java.util.List;

public class FinishReceiptJob extends PrintJob {

    @Override
    public List<String> toPrintStrings() {
        List<String> lines = new ArrayList<String>();
        String testString = UiStrings.printerTest;
        lines.add(testString);
        lines.add(testString);
        lines.add(testString);
        lines.add("finish");
        return lines;
    }
}
