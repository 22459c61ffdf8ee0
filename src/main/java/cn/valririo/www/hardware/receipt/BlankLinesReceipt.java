/*
 * Builds a printer test page: three lines of the printerTest text, each ending in a line break,
 * then three bare line breaks.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 测试打印机
 */
public class BlankLinesReceipt extends PrintJob {
    @Override
    public List<String> toPrintStrings() {
        List<String> to = new ArrayList<>();
        String line = UiStrings.printerTest + PrintHelper.lineBreak;
        to.add(line);
        to.add(line);
        to.add(line);
        // These three entries add empty lines after the test text.
        to.add(PrintHelper.lineBreak);
        to.add(PrintHelper.lineBreak);
        to.add(PrintHelper.lineBreak);
        return to;
    }
}
