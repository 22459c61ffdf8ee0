/*
 * Prints a kitchen notice that a party moved from one restaurant table to another. The constructor
 * captures the two tables, the printer index, the login cashier's name and the current time.
 * toPrintStrings lays out an optional beep, a bold printer heading, the time, the cashier, a
 * divider and the bold move line.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.util.ArrayList;
import java.util.List;

public class TableChangeReceipt extends PrintJob {

	private SdkRestaurantTable fromTable;
	private SdkRestaurantTable toTable;
	private String cashierName;
	private String datetime;
	private PrintHelper formatter;
	private long index;

	public TableChangeReceipt(SdkRestaurantTable fromTable,
                              SdkRestaurantTable toTable, long printer) {

        this.fromTable = fromTable;
        this.toTable = toTable;
        index = printer;
        // Cashier name and time are fixed here, so the slip shows when the job was created, not
        // when it was printed.
        cashierName = GlobalState.cashierData.getLoginCashier().getName();
        datetime = TimeUtil.getDateTimeStr();
        formatter = new PrintHelper();
    }

    @Override
    public List<String> toPrintStrings() {
        formatter.setMaxLineLength(maxLineLen);

        List<String> list = new ArrayList<>();

        // beepText is placed first only when hang-order mode is on.
        if(GlobalState.kitchenBeep){
            list.add(PrintHelper.beepText);
        }

        // Index 0 prints kitchenAll, and 1 to 3 print kitchenPrinter followed by the number (e.g.
        // 2). Any other value is looked up as a printer uid; if no printer matches, no heading is
        // printed.
        if (index >= 0 && index < 4) {
            if (index == 0) {
                list.addAll(formatter.boldText(UiStrings.kitchenAll));
            } else {
                list.addAll(formatter.boldText(UiStrings.kitchenPrinter + index));
            }
        } else {
            // 按打印机 uid 查找名称
            for (LocalUserPrinter lpr : GlobalState.localPrinters) {
                if (lpr.getSyncUserPrinter().getUid() == index) {
                    String name = lpr.getSyncUserPrinter().getName();
                    list.addAll(formatter.boldText(name));
                    break;
                }
            }
        }

		list.addAll(formatter.altBoldText(UiStrings.timeLabel + datetime));
        list.addAll(formatter.altBoldText(UiStrings.cashierLabel + cashierName));
        list.add(formatter.dividerLine());
        // The move line reads area-table, then exchangeTableTo, then area-table, e.g. Hall-T3, the
        // label, then Hall-T5.
        String str = fromTable.getRestaurantAreaName() + "-"
                + fromTable.getName() + " ";
        str += UiStrings.exchangeTableTo+" ";
        str += toTable.getRestaurantAreaName() + "-"
                + toTable.getName() + PrintHelper.lineBreak;


        DebugLog.logDebug(str);
        list.addAll(formatter.boldText(str));
        return list;
    }
}
