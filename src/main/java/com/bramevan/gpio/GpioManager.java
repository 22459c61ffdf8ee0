/*
 * Routes output between the customer display and the printer through GpioControl conversion calls,
 * and powers those devices and the cash drawer on or off. innerPrint and ledShow first select the
 * route they need, then pass the data on. The static routedToLed flag means GpioControl is only
 * called when the route actually changes.
 */
package com.bramevan.gpio;

import java.io.UnsupportedEncodingException;

public class GpioManager {
    /**
     * True while the display route is selected. It starts false, so activatePrinter does nothing
     * until activateLed has run once.
     */
    private static boolean routedToLed = false;

    /**
     * Powers the display and the printer, logging any negative return as a failure. It then
     * selects the display route as the starting state.
     */
    private static void activateAll() {
        int activateLed = GpioControl.activateLed();
        System.err.println("客显上电 " + ((activateLed < 0) ? "失败 X" : "成功 √"));
        int activatePrinter = GpioControl.activatePrinter();
        System.err.println("打印机上电 " + ((activatePrinter < 0) ? "失败 X" : "成功 √"));
        activateLed();
    }

    /**
     * 打开客显通道
     */
    public static void activateLed() {
        if (!routedToLed) {
            routedToLed = true;
            int convertLed = GpioControl.convertLed();
            System.err.println("切换客显 " + ((convertLed < 0) ? "失败 X" : "成功 √"));
            // The display port object is created lazily, the first time this route is chosen, and
            // is kept afterwards.
            if (C.ledSerialPortTools == null) {
                C.ledSerialPortTools = new SerialPortTools(C.ledPort, C.ledBaudrate);
            }
        }
    }

    /**
     * 打开打印机通道
     */
    public static void activatePrinter() {
        if (routedToLed) {
            routedToLed = false;
            int convertPrinter = GpioControl.convertPrinter();
            System.err.println("切换打印机 " + ((convertPrinter < 0) ? "失败 X" : "成功 √"));
            if (C.kitchenSerialPortTools == null) {
                C.kitchenSerialPortTools = new SerialPortTools(C.kitchenPort, C.kitchenBaudrate);
            }
        }
    }

    private static void initPort() {
        activateAll();
    }

    public static void innerPrint(String printMsg) {
        activatePrinter();
        try {
            // The text is encoded as GBK first. If that encoding is unavailable, the stack trace
            // is printed and nothing is sent.
            PrintToolsSixty.print(printMsg.getBytes("GBK"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public static void innerPrint(byte[] bytes) {
        activatePrinter();
        PrintToolsSixty.print(bytes);
    }

    public static void ledShow(String ledMsg) {
        activateLed();
        LedTools.printNums(ledMsg);
    }

    /**
     * 客显 打印机 钱箱 等的电使能
     */
    public static void startAllGpio() {
        // activateAll runs first, so the route is set before the three named power lines are
        // enabled. Each return value is only logged.
        initPort();
        int retVal = GpioControl.activate("LED_CTL", true);
        System.err.println("【客显上---电返回: " + retVal);
        retVal = GpioControl.activate("PRINTER_CTL", true);
        System.err.println("【打印机上---电返回: " + retVal);
        retVal = GpioControl.activate("QX_CTL", true);
        System.err.println("【钱箱 上---电返回: " + retVal);

    }

    public static void stopAllGpio() {

        // Leaves routedToLed and any port objects already created as they are.
        int retVal = GpioControl.activate("LED_CTL", false);
        System.err.println("【客显下********电返回: " + retVal);
        retVal = GpioControl.activate("PRINTER_CTL", false);
        System.err.println("【打印机下********电返回: " + retVal);
        retVal = GpioControl.activate("QX_CTL", false);
        System.err.println("【钱箱 下********电返回: " + retVal);
    }

}
