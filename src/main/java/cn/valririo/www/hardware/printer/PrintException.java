package cn.valririo.www.hardware.printer;

/**
 * A print job that the printer could not print.
 */
public class PrintException extends Exception {
    public PrintException(String message) {
        super(message);
    }
}
