/*
 * Turns a job's lines into TSC label commands on the subclass's output stream. Subclasses open the
 * link with initPrinter, report readiness with isReady and drop it with closeStream, which
 * initialize, isInitialized and close forward to. print walks the lines once, tracking whether a
 * label is open and the y position of the next row.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Point;

import cn.valririo.www.hardware.receipt.PrintJob;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

/**
 * 标签打印机 (TSC commands). Each label of a job runs up to its "finish" line; a "BR###code###"
 * line prints the code as a barcode, every other line as a row of text fontSize dots high.
 */
public abstract class LabelPrinter extends PrinterDevice {
    /**
     * Positions and heights are in printer dots; BARCODE_HEIGHT only moves y past a barcode row.
     */
    private static final int LEFT = 20;
    private static final int TOP = 20;
    private static final int BARCODE_HEIGHT = 60;

    /**
     * 1: network, 2: USB
     */
    protected int connectionType = 1;

    /**
     * Text height in dots.
     */
    protected int fontSize = 24;

    public abstract boolean initPrinter();

    public abstract boolean isReady();

    public abstract void closeStream();

    @Override
    public boolean initialize() {
        return initPrinter();
    }

    @Override
    protected boolean isInitialized() {
        return isReady();
    }

    @Override
    public void close() {
        closeStream();
    }

    @Override
    public boolean send(PrintJob job) throws PrintException, IOException, InterruptedException {
        return print(job);
    }

    public boolean print(PrintJob job) throws PrintException, IOException, InterruptedException {
        OutputStream outputStream = getOutputStream();
        if (outputStream == null) {
            throw new PrintException("标签打印机未连接");
        }
        List lines = job.toPrintStrings();
        if (lines != null) {
            // The font multiplier is rounded from fontSize: 24 gives (24+12)/24 = 1, 36 gives
            // 48/24 = 2, and anything under 12 still gives 1.
            int scale = Math.max(1, (fontSize + 12) / 24);
            int y = TOP;
            boolean open = false;
            for (Object o : lines) {
                // Line breaks are stripped because each command below adds its own.
                String line = String.valueOf(o).replace(PrintHelper.lineBreak, "");
                if (!open) {
                    // Every line, a "finish" line included, opens a label when none is open and
                    // resets y to the top.
                    outputStream.write(("CLS" + PrintHelper.lineBreak).getBytes());
                    y = TOP;
                    open = true;
                }
                if (line.equals("finish")) {
                    outputStream.write(("PRINT 1" + PrintHelper.lineBreak).getBytes());
                    open = false;
                } else if (line.startsWith("BR###") && line.endsWith("###") && line.length() > 8) {
                    PrintHelper.printBarcodeCommand(outputStream, line.substring(5, line.length() - 3), new Point(LEFT, y), 0, 0);
                    outputStream.write(PrintHelper.lineBreakBytes);
                    // With fontSize 24, a barcode row takes 60 + 12 = 72 dots and a text row takes
                    // 24 + 6 = 30.
                    y += BARCODE_HEIGHT + fontSize / 2;
                } else {
                    String text = "TEXT " + LEFT + "," + y + ",\"TSS24.BF2\",0," + scale + "," + scale + ",\"" + line + "\"";
                    outputStream.write((text + PrintHelper.lineBreak).getBytes("GBK"));
                    y += fontSize + fontSize / 4;
                }
            }
            // Prints a last label whose lines ended without a finish line.
            if (open) {
                outputStream.write(("PRINT 1" + PrintHelper.lineBreak).getBytes());
            }
        }
        outputStream.flush();
        return true;
    }
}
