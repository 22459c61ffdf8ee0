package cn.valririo.www.service.hang;

import cn.valririo.www.hardware.printer.PrinterDevice;

import java.util.ArrayList;
import java.util.List;

/** The printers registered with the print queue, for tests outside its package; clear() takes them off. */
public final class PrintQueueAccess {
    private PrintQueueAccess() {
    }

    public static List<PrinterDevice> printers() {
        return new ArrayList<PrinterDevice>(BackgroundTaskExecutor.getInstance().printers);
    }

    public static void clear() {
        for (PrinterDevice device : BackgroundTaskExecutor.getInstance().printers) {
            device.close();
        }
        BackgroundTaskExecutor.getInstance().printers.clear();
    }
}
