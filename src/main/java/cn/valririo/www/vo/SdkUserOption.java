/*
 * Holds an account's option settings: receipt printer templates and messages, point and amount
 * exchange rates, and int settings for points, negative stock, balance rounding and other
 * behaviour. It only stores and returns values, with no checks and no derived fields. Whatever
 * uses these settings reads them through the getters.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 账号配置项
 */
public class SdkUserOption implements Serializable {

    private static final long serialVersionUID = -2225049485565627059L;
    private int selectedTicketPrinterTemplate;//选中的小票打印模板
    private String ticketPrinterTemplate;//小票打印模板
    private String ticketPrinterTemplate80;//80mm小票打印模板
    private String ticketReceiptMessage;//小票备注信息
    private BigDecimal amountExchangePoint;//消费金额转换为积分
    private BigDecimal pointExchangeAmount;//积分转换为余额
    private int barcodeProductPoint;//商品是否计算积分
    private int stockBelowZero;//库存为零允许销售
    private int balanceKeepWindow;
    private int balanceWipeZeroJiao;//除角
    private int balanceWipeZeroFen;//除分
    private int balanceRoundingJiao;//角四舍五入
    private int balanceRoundingFen;//分四舍五入
    private int balanceRoundingYuan;//圆四舍五入
    private int customerRechargeToHeadquarter;
    private String labelMessage;
    private int webOrderRewarning;
    private int customerPayAuth;//会员支付权限


    /**
     * Leaves both BigDecimal rates and every String null and every int 0. A caller doing
     * arithmetic on the rates must set them first.
     */
    public SdkUserOption() {

    }

    /**
     * Sets the exchange rates, the main printer template and the int settings up to
     * customerRechargeToHeadquarter. selectedTicketPrinterTemplate, ticketPrinterTemplate80,
     * ticketReceiptMessage, labelMessage, webOrderRewarning and customerPayAuth keep 0 or null.
     * Nine int arguments follow one another, so swapping two of them compiles without error;
     * callers must keep the declared order.
     */
    public SdkUserOption(BigDecimal amountExchangePoint,
                         BigDecimal pointExchangeAmount, String ticketPrinterTemplate,
                         int barcodeProductPoint, int stockBelowZero,
                         int balanceKeepWindow, int balanceWipeZeroJiao,
                         int balanceWipeZeroFen, int balanceRoundingJiao,
                         int balanceRoundingFen, int balanceRoundingYuan,
                         int customerRechargeToHeadquarter) {
        super();
        this.amountExchangePoint = amountExchangePoint;
        this.pointExchangeAmount = pointExchangeAmount;
        this.ticketPrinterTemplate = ticketPrinterTemplate;
        this.barcodeProductPoint = barcodeProductPoint;
        this.stockBelowZero = stockBelowZero;
        this.balanceKeepWindow = balanceKeepWindow;
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
        this.balanceWipeZeroFen = balanceWipeZeroFen;
        this.balanceRoundingJiao = balanceRoundingJiao;
        this.balanceRoundingFen = balanceRoundingFen;
        this.balanceRoundingYuan = balanceRoundingYuan;
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    /**
     * Returns null unless set by the long constructor or the setter.
     */
    public BigDecimal getAmountExchangePoint() {
        return amountExchangePoint;
    }

    public int getBalanceKeepWindow() {
        return balanceKeepWindow;
    }

    public int getBalanceRoundingFen() {
        return balanceRoundingFen;
    }

    public int getBalanceRoundingJiao() {
        return balanceRoundingJiao;
    }

    public int getBalanceRoundingYuan() {
        return balanceRoundingYuan;
    }

    public int getBalanceWipeZeroFen() {
        return balanceWipeZeroFen;
    }

    public int getBalanceWipeZeroJiao() {
        return balanceWipeZeroJiao;
    }

    public int getBarcodeProductPoint() {
        return barcodeProductPoint;
    }

    /**
     * Returns 0 unless setCustomerPayAuth was called, since neither constructor sets it.
     */
    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public int getCustomerRechargeToHeadquarter() {
        return customerRechargeToHeadquarter;
    }

    /**
     * Returns null unless setLabelMessage was called, since neither constructor sets it.
     */
    public String getLabelMessage() {
        return labelMessage;
    }

    /**
     * Returns null unless set by the long constructor or setPointExchangeAmount.
     */
    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public int getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    /**
     * Returns null unless setTicketPrinterTemplate80 was called; neither constructor sets it.
     */
    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    /**
     * Returns 0 unless setWebOrderRewarning was called; neither constructor sets it.
     */
    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    /**
     * Stored as given; a null or negative rate is accepted.
     */
    public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
        this.amountExchangePoint = amountExchangePoint;
    }

    public void setBalanceKeepWindow(int balanceKeepWindow) {
        this.balanceKeepWindow = balanceKeepWindow;
    }

    public void setBalanceRoundingFen(int balanceRoundingFen) {
        this.balanceRoundingFen = balanceRoundingFen;
    }

    public void setBalanceRoundingJiao(int balanceRoundingJiao) {
        this.balanceRoundingJiao = balanceRoundingJiao;
    }

    public void setBalanceRoundingYuan(int balanceRoundingYuan) {
        this.balanceRoundingYuan = balanceRoundingYuan;
    }

    public void setBalanceWipeZeroFen(int balanceWipeZeroFen) {
        this.balanceWipeZeroFen = balanceWipeZeroFen;
    }

    public void setBalanceWipeZeroJiao(int balanceWipeZeroJiao) {
        this.balanceWipeZeroJiao = balanceWipeZeroJiao;
    }

    public void setBarcodeProductPoint(int barcodeProductPoint) {
        this.barcodeProductPoint = barcodeProductPoint;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public void setCustomerRechargeToHeadquarter(int customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    /**
     * Any int is accepted; nothing checks it against the stored templates.
     */
    public void setSelectedTicketPrinterTemplate(int selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public void setTicketPrinterTemplate(String ticketPrinterTemplate) {
        this.ticketPrinterTemplate = ticketPrinterTemplate;
    }

    public void setTicketPrinterTemplate80(String ticketPrinterTemplate80) {
        this.ticketPrinterTemplate80 = ticketPrinterTemplate80;
    }

    public void setTicketReceiptMessage(String ticketReceiptMessage) {
        this.ticketReceiptMessage = ticketReceiptMessage;
    }

    /**
     * Like the other int setters, it accepts any value; nothing here limits it to 0 or 1.
     */
    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }
}
