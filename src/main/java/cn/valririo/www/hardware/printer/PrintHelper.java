/*
 * Builds printer output in two forms: static methods turn a bitmap, or an EAN-13 or QR code
 * rendered to a bitmap, into byte commands written to an OutputStream, and instance methods lay
 * out receipt text as lists of strings padded to maxLineLength display columns and ended by CR LF.
 * The raster path shares static state, because rasterize fills rasterBuffer through initBuffer and
 * setDot, and flushRaster then sends that buffer, so each rasterize must be followed by its own
 * flushRaster before the next one starts. Text layout measures widths with
 * InputFilters.getDisplayLength, and the header and footer take the company, address, phone and
 * receipt message from GlobalState.
 */
package cn.valririo.www.hardware.printer;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.CharUtils;
import cn.valririo.www.net2.InputFilters;
import cn.valririo.www.vo.SdkUser;

import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 打印基本
 */
public class PrintHelper {
    public static final byte[] initCommand = {0x1B, 0x40};
    public static final byte[] lineSpacingCommand = {0x1B, 0x32};
    public static byte[] jobHeaderBytes = {};

    public static final byte[] lineBreakBytes = {0x0D, 0x0A};
    public static final String lineBreak = new String(lineBreakBytes);

    public static byte[] jobFooterBytes = {};

    public static final byte[] beepBytes = {};
    public static final String beepText = new String(beepBytes);
    /**
     * Raster size in dots, set only by initBuffer; when it is called from rasterize, both values
     * are multiples of 8.
     */
    private static int width;

    private static int height;
    /**
     * Bytes that hold one column of dots, which is height / 8; rasterize caps this at 24.
     */
    private static int bytesPerColumn;
    /**
     * Column-major dot buffer: column x takes bytesPerColumn consecutive bytes, with the top dot
     * of each group of eight in the high bit.
     */
    private static byte[] rasterBuffer;

    public static final byte[] paperStatusCommand = new byte[]{0x1B, 'v'};

    public static final byte[] spacerBytes = {};
    public static final byte[] padBytes = {};
    public static final byte[] blankBytes = {};
    public static final byte[] nullBytes = {};
    /**
     * Display columns per line, default 32, read by every text layout method.
     */
    private int maxLineLength = 32;
    private static byte[] startTagBytes;
    private static byte[] altStartTagBytes;
    private static byte[] endTagBytes;


    /**
     * Replaces the shared buffer with a zeroed one; an h that is not a multiple of 8 would drop
     * its last partial byte row.
     */
    private static void initBuffer(int w, int h) {
        width = w;
        height = h;
        bytesPerColumn = h / 8;
        rasterBuffer = new byte[bytesPerColumn * w];
    }

    /**
     * Dots past the right or bottom edge are ignored. Example: with bytesPerColumn 3, dot (3, 10)
     * sets bit 0x80 >> 2 = 0x20 in byte 3*3 + 10/8 = 10.
     */
    private static void setDot(int x, int y) {
        if (x >= width || y >= height) {
            return;
        }
        final int TOP_BIT = 0x80;
        int bits = TOP_BIT >> (y % 8);
        int offset = bytesPerColumn * x + (y / 8);
        rasterBuffer[offset] |= bits;
    }

    /**
     * Returns 0, or 1 if a write throws IOException. imageMode -1 sends 24-dot column bands and 0
     * sends one raster block; for any other mode nothing is written and 0 is returned.
     */
    public static final int printBitmap(OutputStream outputStream, Bitmap src, int imageMode) {
        int rc = 0;
        try {
            if (imageMode == -1) {
                int width = src.getWidth();
                int height = src.getHeight();

                outputStream.write(initCommand);
                // This array first sends a three-byte command and is then reused as the three data
                // bytes of one 24-dot column, so it is cleared before use.
                byte[] lineBuffer = {0x1B, 0x33, 0x18};
                outputStream.write(lineBuffer);
                lineBuffer[0] = 0;
                lineBuffer[1] = 0;
                lineBuffer[2] = 0;

                // Band header whose last two bytes carry width as low and high bytes: a width of
                // 384 gives 128 and 1.
                byte[] spiBuff = {0x1B, 0x2A, 0x21, 0x00, 0x00};

                spiBuff[2] = 0x21;
                spiBuff[3] = (byte) (width % 256);
                spiBuff[4] = (byte) (width / 256);

                // Each band covers 24 rows, and height / 24 + 1 bands are sent, so a height of 48
                // gives 3 bands, the last of them all blank.
                for (int row = 0; row < (height / 24) + 1; row++) {
                    outputStream.write(spiBuff, 0, spiBuff.length);
                    for (int j = 0; j < width; j++) {
                        for (int k = 0; k < 24; k++) {
                            if (((row * 24) + k) < height) {
                                // Any pixel that is not exactly white prints as a dot, whereas
                                // rasterize prints only pixels that are exactly black.
                                if (src.getPixel(j, (row * 24) + k) != Color.WHITE) {
                                    // k / 8 picks which of the three bytes and k % 8 picks the
                                    // bit, with the top row in the high bit: k = 10 adds 0x20 to
                                    // lineBuffer[1]. Each bit is added at most once, so += acts as
                                    // OR.
                                    int b = 0x80 >> (k % 8);
                                    lineBuffer[k / 8] += b;
                                }
                            }
                        }
                        outputStream.write(lineBuffer, 0, 3);
                        lineBuffer[0] = 0;
                        lineBuffer[1] = 0;
                        lineBuffer[2] = 0;
                    }
                    byte[] buff = {};
                    outputStream.write(buff);
                }
                outputStream.write(lineBreakBytes);

                outputStream.write(initCommand);
            }

            if (imageMode == 0) {
                outputStream.write(initCommand);
                // rasterize must come first, because it sets the size and buffer that flushRaster
                // sends.
                rasterize(src);
                flushRaster(outputStream);
                outputStream.write(initCommand);
            }
        } catch (IOException e) {
            e.printStackTrace();
            rc = 1;
        }

        return rc;
    }

    /**
     * Sends the buffer left by the last rasterize or initBuffer call, after a header whose two
     * size bytes count 8-dot units: 104 by 56 dots gives 13 and 7. The 255-block width cap in
     * rasterize keeps the width in one byte.
     */
    public static void flushRaster(OutputStream outputStream) throws IOException {
        byte[] rasterBytes = {0x1D, 0x2A, 0x00, 0x00};

        outputStream.write(new byte[]{});
        outputStream.write(new byte[]{});
        // raster size in 8-dot units
        rasterBytes[2] = (byte) (width / 8);
        rasterBytes[3] = (byte) (height / 8);

        outputStream.write(rasterBytes);
        outputStream.write(rasterBuffer);
        outputStream.write(new byte[]{});
    }

    /**
     * Defaults to imageMode -1, the column-band path.
     */
    public static void printBarcode(OutputStream outputStream, String barcode, int codeType) {
        printBarcode(outputStream, barcode, codeType, -1);
    }

    /**
     * codeType 0 renders EAN-13 and any other value renders a QR code. Being static synchronized,
     * it locks on the class, so it serializes barcode prints but not direct printBitmap calls.
     */
    public static synchronized void printBarcode(OutputStream outputStream, String barcode, int codeType, int imageMode) {
        DebugLog.logDebug("GGGGGG couponCode = " + barcode);
        Bitmap result;

        if (codeType == 0) {
            result = QuickEANEncoder.EAN13(barcode);
        } else {
            result = (QuickQRcodeEncoder.encodeDefaultQrCode(barcode));
        }

        printBitmap(outputStream, result, imageMode);
    }

    /**
     * Writes only when imageMode is 0: mode 0 builds a BARCODE text command and any other mode
     * builds a QRCODE one at point, encoded with the platform default charset.
     */
    public static final void printBarcodeCommand(OutputStream outputStream, String text, Point point, int mode, int imageMode) throws IOException {
        if (imageMode == 0) {
            String cmdStr;
            if (mode == 0) {
                cmdStr = "BARCODE " + (point.x) + "," + (point.y) + "" + text + "\"";
                DebugLog.logDebug("XXXXXX printTscCode cmdStr = " + cmdStr);
                outputStream.write(cmdStr.getBytes());
            } else {
                cmdStr = "QRCODE " + (point.x) + "," + (point.y) + "" + text + "\" ";
                outputStream.write((cmdStr).getBytes());
            }
        }
    }

    /**
     * Splits the text at maxLineLength display columns and ends every piece with CR LF.
     */
    private ArrayList<String> wrapText(String content, boolean noNeedRemoveSpace) {
        ArrayList<String> lines = splitText(content, maxLineLength);

        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            lines.set(i, line + lineBreak);
        }

        return lines;
    }

    /**
     * Rounds both sides up to whole 8-dot blocks, capped at 255 blocks wide and 24 high. Example:
     * a 100 by 50 bitmap gives a 104 by 56 raster with 7 bytes per column. Pixels past the caps
     * are dropped by setDot.
     */
    private static void rasterize(Bitmap bm) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        int blocksWidth = (width + 7) / 8;
        if (blocksWidth > 255) {
            blocksWidth = 255;
        }

        int blocksHeight = (height + 7) / 8;
        if (blocksHeight > 24) {
            blocksHeight = 24;
        }

        int rasterWidth = blocksWidth * 8;
        int rasterHeight = blocksHeight * 8;

        initBuffer(rasterWidth, rasterHeight);

        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bm.getPixel(x, y) == Color.BLACK) {
                    setDot(x, y);
                }
            }
        }
    }

    /**
     * Text wider than a line is wrapped without centering; otherwise it gets floor(gap / 2) left
     * spaces. Example at width 32 with text 11 wide: 10 spaces on the left and 11 on the right.
     */
    public ArrayList<String> centerText(String text) {
        DebugLog.logDebug("PrintFun printCenter maxLineLength = " + maxLineLength);

        ArrayList<String> lines;
        int s = InputFilters.getDisplayLength(text);
        if (s > maxLineLength) {
            lines = wrapLines(text);
        } else {
            StringBuffer header = new StringBuffer(maxLineLength);

            int spaceLength = maxLineLength - s;
            for (int i = 0; i < spaceLength / 2; i++) {
                header.append(" ");
            }

            header.append(text);

            // Measuring the whole built line lets the right padding take any odd remainder.
            int fullLineSpaceCount = maxLineLength - InputFilters.getDisplayLength(header.toString());
            for (int i = 0; i < fullLineSpaceCount; i++) {
                header.append(" ");
            }

            header.append(lineBreak);

            lines = new ArrayList<>();
            lines.add(header.toString());
        }
        return lines;
    }

    /**
     * Padding is computed from the text width alone, so the tags add no columns. Example: a width
     * of 20 at 32 gives 6 spaces before startTag and 32 - (20 + 6) = 6 after endTag.
     */
    public ArrayList<String> centerBoldText(String text) {
        int textLen = InputFilters.getDisplayLength(text, true);

        ArrayList<String> lines = new ArrayList<>();
        if (textLen > maxLineLength) {
            lines.add(startTag);

            lines.addAll(wrapText(text, true));

            lines.add(endTag);
        } else {
            StringBuffer header = new StringBuffer(maxLineLength);

            int spaceLength = maxLineLength - textLen;
            for (int i = 0; i < spaceLength / 2; i++) {
                header.append(" ");
            }

            header.append(startTag);
            header.append(text);
            header.append(endTag);

            int fullLineSpaceCount = maxLineLength - (textLen + (spaceLength / 2));
            for (int i = 0; i < fullLineSpaceCount; i++) {
                header.append(" ");
            }

            header.append(lineBreak);

            lines = new ArrayList<>();
            lines.add(header.toString());
        }
        return lines;
    }

    /**
     * The tags are separate list entries with no line break, around the wrapped lines.
     */
    public ArrayList<String> boldText(String text) {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(startTag);

        lines.addAll(wrapText(text, true));

        lines.add(endTag);

        return lines;
    }

    public ArrayList<String> altBoldText(String text) {
        ArrayList<String> lines = new ArrayList<>();

        lines.add(altStartTag);

        lines.addAll(wrapText(text, true));

        lines.add(endTag);

        return lines;
    }

    /**
     * Same layout as centerText but padded with dashes, which also fill the right side.
     */
    public ArrayList<String> centerDashedText(String text) {
        ArrayList<String> lines = new ArrayList<>(maxLineLength);
        int s = InputFilters.getDisplayLength(text);
        if (s > maxLineLength) {
            lines = wrapLines(text);
        } else {
            StringBuffer header = new StringBuffer(maxLineLength);

            int spaceLength = maxLineLength - s;
            for (int i = 0; i < spaceLength / 2; i++) {
                header.append("-");
            }

            header.append(text);

            int fullLineSpaceCount = maxLineLength - InputFilters.getDisplayLength(header.toString());
            for (int i = 0; i < fullLineSpaceCount; i++) {
                header.append("-");
            }

            lines.add(header.append(lineBreak).toString());
        }
        return lines;
    }

    public ArrayList<String> wrapLines(String text) {
        return wrapText(text, false);
    }

    public void setMaxLineLength(int maxLineLength) {
        this.maxLineLength = maxLineLength;

        DebugLog.logDebug("PrintFun maxLineLength = " + maxLineLength);
    }

    /**
     * Fills lines greedily one character at a time, counting a wide character as 2 columns, and
     * starts a new line when the next character would pass maxLineLength. Example at 4: "abcdef"
     * gives "abcd" and "ef". Text that already fits, including empty text, comes back as a single
     * entry.
     */
    public ArrayList<String> splitText(String text, int maxLineLength) {
        ArrayList<String> lines = new ArrayList<>();
        int s = InputFilters.getDisplayLength(text);

        if (s <= maxLineLength) {
            lines.add(text);
        } else {
            char[] ct = text.toCharArray();
            StringBuffer l = new StringBuffer(maxLineLength);
            int v;

            for (int i = 0; i < ct.length; i++) {
                if (CharUtils.isWideChar(ct[i])) {
                    v = InputFilters.getDisplayLength(l.toString()) + 2;
                    if (v > maxLineLength) {
                        lines.add(l.toString());
                        // StringBuffer.delete clamps an end beyond the length, so this empties the
                        // buffer.
                        l.delete(0, l.length() + 1);
                        l.append(ct[i]);
                    } else {
                        l.append(ct[i]);
                    }
                } else {
                    v = InputFilters.getDisplayLength(l.toString()) + 1;
                    if (v > maxLineLength) {
                        lines.add(l.toString());
                        l.delete(0, l.length() + 1);
                        l.append(ct[i]);
                    } else {
                        l.append(ct[i]);
                    }
                }

                // The last character flushes whatever remains in the buffer as the final line.
                if (i == ct.length - 1) {
                    lines.add(l.toString());
                }
            }
        }

        return lines;
    }

    /**
     * If either side is wider than a line, both are wrapped onto their own lines. If both fit
     * together, right is pushed flush right. If left fits but the pair does not, left is followed
     * by maxLineLength minus right's width spaces: at 32 with widths 20 and 15, that gives 20 + 17
     * + 15 columns.
     */
    public ArrayList<String> leftRightText(String left, String right) {
        ArrayList<String> lines = new ArrayList<>();

        boolean leftNeedSplit = false;

        if (InputFilters.getDisplayLength(left) > maxLineLength) {
            lines.addAll(wrapLines(left));

            leftNeedSplit = true;
        }

        if (InputFilters.getDisplayLength(right) > maxLineLength) {
            if (leftNeedSplit) {
                lines.addAll(wrapLines(right));
            } else {
                lines.addAll(wrapLines(left));
                lines.addAll(wrapLines(right));
            }
        } else {
            int leftLen = InputFilters.getDisplayLength(left);

            if (!leftNeedSplit) {
                int remainingSpaceCount = maxLineLength - leftLen;
                if (remainingSpaceCount >= InputFilters.getDisplayLength(right)) {
                    StringBuffer l = new StringBuffer(maxLineLength);
                    l.append(left);

                    int spaceCount = maxLineLength - InputFilters.getDisplayLength(left) - InputFilters.getDisplayLength(right);
                    for (int i = 0; i < spaceCount; i++) {
                        l.append(" ");
                    }

                    l.append(right).append(lineBreak);
                    lines.add(l.toString());
                } else {
                    StringBuffer l = new StringBuffer(maxLineLength);
                    l.append(left);

                    int spaceCount = maxLineLength - InputFilters.getDisplayLength(right);
                    for (int i = 0; i < spaceCount; i++) {
                        l.append(" ");
                    }

                    l.append(right).append(lineBreak);
                    lines.add(l.toString());
                }
            } else {
                // Left was already wrapped above, so right gets a line of its own, aligned right.
                StringBuffer l = new StringBuffer(maxLineLength);

                int spaceCount = maxLineLength - InputFilters.getDisplayLength(right);
                for (int i = 0; i < spaceCount; i++) {
                    l.append(" ");
                }

                l.append(right).append(lineBreak);
                lines.add(l.toString());
            }
        }

        return lines;
    }

    /**
     * Without a user, the result is one line of maxLineLength spaces.
     */
    public ArrayList<String> companyHeader() {
        ArrayList<String> companyLines;
        if (GlobalState.sdkUser != null) {
            String company = GlobalState.sdkUser.getCompany();
            companyLines = centerText(company);
        } else {
            companyLines = centerText("");
        }

        return companyLines;
    }

    /**
     * Order: wrapped address, wrapped phone, a divider only if either was added, then the ticket
     * message or a blank centered line.
     */
    public ArrayList<String> receiptFooter() {
        ArrayList<String> receiptFooter = new ArrayList<>();

        if (GlobalState.sdkUser != null) {
            SdkUser sdkUser = GlobalState.sdkUser;

            String address = sdkUser.getAddress();
            if (address != null && !address.equals("")) {
                address = "" + address;
                receiptFooter.addAll(wrapLines(address));
            }

            String phone = sdkUser.getTel();
            if (phone != null && !phone.equals("")) {
                phone = "" + phone;
                receiptFooter.addAll(wrapLines(phone));
            }
        }

        if (receiptFooter.size() > 0) {
            receiptFooter.add(dividerLine());
        }

        String t;
        if (GlobalState.syncUserOption == null) {
            t = "";
        } else {
            t = GlobalState.syncUserOption.getTicketReceiptMessage();
        }

        if (t == null || t.equals("")) {
            receiptFooter.addAll(centerText(""));
        } else {
            receiptFooter.addAll(wrapLines(t));
        }

        return receiptFooter;
    }

    public String dividerLine() {
        DebugLog.logDebug("PrintFun printLine maxLineLength = " + maxLineLength);

        StringBuffer header = new StringBuffer(maxLineLength);

        for (int i = 0; i < maxLineLength; i++) {
            header.append("-");
        }

        header.append(lineBreak);

        return header.toString();
    }

    static {
        // Static initializers run in textual order, so this block fills the tag arrays before the
        // startTag fields below turn them into strings; moving those fields above it would make
        // them read null arrays.
        if (GlobalState.company.contains("semtom")) {
            startTagBytes = new byte[]{};
            altStartTagBytes = new byte[]{};
            endTagBytes = new byte[]{};
        } else {
            startTagBytes = new byte[]{};
            altStartTagBytes = new byte[]{};
            endTagBytes = new byte[]{};
        }
    }

    /**
     * Decoded with the platform default charset.
     */
    public static final String startTag = new String(startTagBytes);
    public static final String altStartTag = new String(altStartTagBytes);
    public static final String endTag = new String(endTagBytes);

    private static final Point labelOrigin = new Point(50, 20);
}
