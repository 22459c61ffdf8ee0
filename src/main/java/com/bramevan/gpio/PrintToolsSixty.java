/*
 * Sends printer control bytes and text to the object held in C.kitchenSerialPortTools. Every print
 * overload checks allowTowrite first, so output is silently dropped until that object exists.
 * writeTestStr prints a centered timestamp line, then calls resetPrint to restore colour, size,
 * alignment and bold defaults.
 */
package com.bramevan.gpio;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 此类提供基础的打印工具方法
 *
 */
public class PrintToolsSixty {


    /*基本*/
    public static final byte CR  = 0x0D;
    public static final byte CAN = 0x18;
    public static final byte FS  = 0x1C;
    public static final byte GS  = 0x1D;
    public static final byte LF  = 0x0A;
    public static final byte DLE = 0x10;
    public static final byte EOT = 0x04;
    public static final byte ESC = 0x1B;

    public static final byte CLR = 0x0C;


    /*横向制表符*/
    public static final byte HT = 0x09;
    public static final byte STX = 0x02;
    public static final byte US  = 0x1F;

    /*恢复字体颜色*/
    public static final byte[] ESC_FONT_COLOR_DEFAULT = {ESC, 'r', 0};
    /*恢复字体大小与对齐方式*/
    public static final byte[] FS_FONT_ALIGN          = {FS, 33, 1, ESC, 33, 1};
    /*恢复左对齐*/
    public static final byte[] ESC_ALIGN_LEFT         = {ESC, 'a', 0x00};
    /*居中对齐*/
    public static final byte[] ESC_ALIGN_CENTER       = {ESC, 'a', 0x01};
    /*取消加粗模式*/
    public static final byte[] ESC_CANCEL_BOLD        = {ESC, 'E', 0};

    public static final DateFormat formatw = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * True once GpioManager.activatePrinter has created the kitchen port object. False means every
     * write is skipped.
     */
    public static boolean allowTowrite() {
        return C.kitchenSerialPortTools != null;
    }

    /*回车*/
    public static String getEnterLine(int count) {
        // Returns count newline characters. For example, 3 gives three newlines, while zero or a
        // negative count gives an empty string.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append("\n");
        }
        return sb.toString();
    }

    public static void print(int value) {
        if (allowTowrite()) {
            // resetPrint uses this overload for its final 0x0A line feed.
            C.kitchenSerialPortTools.write(value);
        }
    }

    public static void print(String str) {
        if (allowTowrite()) {
            C.kitchenSerialPortTools.write(str);
        }
    }

    public static void print(byte[] value) {
        if (allowTowrite()) {
            C.kitchenSerialPortTools.write(value);
        }
    }

    public static void printtest() {
        /*进1行*/
        writeEnterLine(1);
        writeTestStr();
    }

    /**
     * All four default settings are sent before the line feed, so text printed after it starts
     * plain and left-aligned.
     */
    public static void resetPrint() {
        /*恢复字体颜色*/
        print(ESC_FONT_COLOR_DEFAULT);
        /*恢复字体大小与对齐方式*/
        print(FS_FONT_ALIGN);
        /*恢复左对齐*/
        print(ESC_ALIGN_LEFT);
        /*取消加粗*/
        print(ESC_CANCEL_BOLD);
        /*换行*/
        print(0x0A);
    }

    public static void writeEnterLine(int count) {
        // Issues one write per newline instead of building a single string as getEnterLine does.
        for (int i = 0; i < count; i++) {
            print("\n");
        }
    }

    /*写入测试页*/
    public static void writeTestStr() {
        /*回车*/
        print(getEnterLine(1));
        /*居中对齐*/
        print(ESC_ALIGN_CENTER);
        /*写入文字*/
        print(String.format("当前时间: %s", formatw.format(new Date())));
        /*换行*/
        writeEnterLine(1);
        // Reset runs last so that the centered alignment set above does not carry into later
        // output.
        resetPrint();

    }


}
