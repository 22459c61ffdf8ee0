/*
 * Builds the receipt lines that are printed when a customer uses a pass product. buildPrintLines,
 * which toPrintStrings returns, first sets the job's formatter to the inherited maxLineLen. It
 * then joins the company header, the title, cashier and time block from buildCashierLines, the
 * usage and customer block from buildCustomerLines, and the footer. Every value comes from the
 * objects passed to the constructor except the date and time, which are read at build time, so two
 * builds of one job can print different timestamps.
 */
package cn.valririo.www.hardware.receipt;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomer;

import java.util.ArrayList;
import java.util.List;

public class CustomerReceiptJob extends PrintJob {
    private SdkCustomer sdkCustomer;
    private ProductDetail passProduct;
    private int usedTimes;
    private int remainingTimes;
    private SdkCashier sdkCashier;
    private PrintHelper formatter;

    /**
     * Nothing is checked here; a null cashier, customer or pass product only fails, with a
     * NullPointerException, once the lines are built.
     */
    public CustomerReceiptJob(SdkCashier sdkCashier, SdkCustomer sdkCustomer, ProductDetail passProduct, int usedTimes, int remainingTimes) {
        this.sdkCashier = sdkCashier;
        this.sdkCustomer = sdkCustomer;
        this.passProduct = passProduct;
        this.usedTimes = usedTimes;
        this.remainingTimes = remainingTimes;
        formatter = new PrintHelper();
    }

    @Override
    public List toPrintStrings() {
        return buildPrintLines();
    }

    /**
     * Gives the usage text, then name and card number on one left/right line, then the phone, with
     * each block closed by a divider; it relies on buildPrintLines having set the formatter width.
     */
    private ArrayList<String> buildCustomerLines() {
        ArrayList<String> lines = new ArrayList<String>();

        // usedTimes and the pass product's description are spliced between three fixed
        // text pieces. remainingTimes goes on the following line.
        lines.add(UiStrings.printUsePassProduct1 + usedTimes + UiStrings.printUsePassProduct2 + passProduct.getDescription() + UiStrings.printUsePassProduct3 + PrintHelper.lineBreak);
        lines.add(UiStrings.printUsePassProductLast + remainingTimes + PrintHelper.lineBreak);
        lines.add(formatter.dividerLine());

        //会员姓名和卡号
        lines.addAll(formatter.leftRightText(UiStrings.printUsePassProductCustomerName + sdkCustomer.getName(), UiStrings.printUsePassProductCustomerCard + sdkCustomer.getNumber()));
        //会员手机
        lines.add(UiStrings.printUsePassProductCustomerTel + sdkCustomer.getTel() + PrintHelper.lineBreak);
        lines.add(formatter.dividerLine());

        return lines;
    }


    /**
     * 组装订单打印数据中收银员和时间
     */
    public ArrayList<String> buildCashierLines() {
        ArrayList<String> lines = new ArrayList<String>();
        lines.addAll(formatter.centerBoldText(UiStrings.usePassProduct));
        // Name and job number are joined by a hyphen, so name "A" with job number "12" prints as
        // "A-12".
        String cashierInfo = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();
        lines.add(UiStrings.cashierLabel + cashierInfo + PrintHelper.lineBreak);
        lines.add(UiStrings.numLabel + TimeUtil.currentDate() + PrintHelper.lineBreak);
        lines.add(UiStrings.timeLabel + TimeUtil.getDateTimeStr() + PrintHelper.lineBreak);

        lines.add(formatter.dividerLine());
        return lines;
    }

    /**
     * 组装订单打印数据
     */
    public synchronized ArrayList<String> buildPrintLines() {
        // Set before any formatter call in this build, including those inside buildCashierLines;
        // the method is synchronized, so two builds on one job cannot interleave this setting.
        formatter.setMaxLineLength(maxLineLen);
        ArrayList<String> lines = new ArrayList<String>();

        //COMPANY头部
        lines.addAll(formatter.companyHeader());
        //收银员等信息
        lines.addAll(buildCashierLines());
        //内容
        lines.addAll(buildCustomerLines());
        //末尾
        lines.addAll(formatter.receiptFooter());

        return lines;
    }
}
