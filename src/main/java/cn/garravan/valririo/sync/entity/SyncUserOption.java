/*
 * Holds one user's settings record, covering points exchange, balance rounding, receipt and label
 * text, printer templates, fee rates and terminal switches, as a bean of private fields with
 * public accessors. Most fields are primitive and read 0 until set, while the others are wrappers
 * that read null. Three Integer fields have int getters that turn null into 0, and each of those
 * has two setters, one taking int and one taking Integer. Nothing here validates or combines the
 * values, so any rule tying them together lives in the code that reads this object.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncUserOption extends Entity {
    private BigDecimal amountExchangePoint;//消费积分规则
    /**
     * The keep window and the five rounding and wipe-zero settings are plain ints, so each reads 0
     * when never set, and no setter limits its range.
     */
    private int balanceKeepWindow;
    private int balanceRoundingFen;
    private int balanceRoundingJiao;
    private int balanceRoundingYuan;
    private int balanceWipeZeroFen;
    private int balanceWipeZeroJiao;
    private int barcodeProductPoint;//条码商品可以积分
    private Integer customerBirthdayRemindAtTerminal;//客户生日提醒
    private int customerPaidSendSms;
    private int customerPayAuth;
    private Integer customerRechargeToHeadquarter;//充值权限给总部
    private Integer customerUpdatePwdAtTerminal;
    private String labelMessage;//打印标签默认备注
    private BigDecimal pointExchangeAmount;//积分消费规则
    /**
     * populateFromStore is a Byte wrapper, so its getter may return null and must be checked
     * before unboxing.
     */
    private Byte populateFromStore;
    private Integer selectedTicketPrinterTemplate;//打票默认小票模板
    /**
     * serviceFeeRate and taxFeeRate are BigDecimal and stay null until set, so arithmetic on them
     * needs a null check first.
     */
    private BigDecimal serviceFeeRate;
    private Integer shareCustomer;//客户共享
    private Integer showCustomerSecretInfoAtTerminal;//手机号是否加密展示
    private int stockBelowZero;//零售:允许发生负库存,记录负库存商品  餐饮:允许发生负库存
    private BigDecimal taxFeeRate;
    private String ticketPrinterTemplate;
    /**
     * The two printer template strings are separate fields, and neither getter falls back to the
     * other when one is null.
     */
    private String ticketPrinterTemplate80;
    private String ticketReceiptMessage;//打印小票默认备注
    /**
     * userId is Integer here, unlike the int userId in SyncUserPrinter, so an unset record returns
     * null rather than 0.
     */
    private Integer userId;
    private int webOrderRewarning;//手机点餐提醒
    private BigDecimal weeklySalesTarget;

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
     * The field is Integer but this returns int, so it reads 0 while no value is set. The same
     * applies to getCustomerUpdatePwdAtTerminal and getShowCustomerSecretInfoAtTerminal.
     */
    public int getCustomerBirthdayRemindAtTerminal() {
        // The null check runs before unboxing, so a null field yields 0 instead of a
        // NullPointerException.
        return customerBirthdayRemindAtTerminal == null ? 0 : customerBirthdayRemindAtTerminal;
    }

    public int getCustomerPaidSendSms() {
        return customerPaidSendSms;
    }

    public int getCustomerPayAuth() {
        return customerPayAuth;
    }

    public Integer getCustomerRechargeToHeadquarter() {
        // Unlike the three int getters with a null default, this returns the Integer as it is, so
        // it can be null.
        return customerRechargeToHeadquarter;
    }

    /**
     * Reads a nullable Integer, so it returns 0 while the field is null.
     */
    public int getCustomerUpdatePwdAtTerminal() {
        return customerUpdatePwdAtTerminal == null ? 0 : customerUpdatePwdAtTerminal;
    }

    public String getLabelMessage() {
        return labelMessage;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public Byte getPopulateFromStore() {
        return populateFromStore;
    }

    public Integer getSelectedTicketPrinterTemplate() {
        return selectedTicketPrinterTemplate;
    }

    public BigDecimal getServiceFeeRate() {
        return serviceFeeRate;
    }

    public Integer getShareCustomer() {
        // Returns the stored Integer unchanged, null included.
        return shareCustomer;
    }

    /**
     * Reads a nullable Integer, so it returns 0 while the field is null.
     */
    public int getShowCustomerSecretInfoAtTerminal() {
        return showCustomerSecretInfoAtTerminal == null ? 0 : showCustomerSecretInfoAtTerminal;
    }

    public int getStockBelowZero() {
        return stockBelowZero;
    }

    public BigDecimal getTaxFeeRate() {
        return taxFeeRate;
    }

    public String getTicketPrinterTemplate() {
        return ticketPrinterTemplate;
    }

    public String getTicketPrinterTemplate80() {
        return ticketPrinterTemplate80;
    }

    public String getTicketReceiptMessage() {
        return ticketReceiptMessage;
    }

    public Integer getUserId() {
        return userId;
    }

    public int getWebOrderRewarning() {
        return webOrderRewarning;
    }

    public BigDecimal getWeeklySalesTarget() {
        return weeklySalesTarget;
    }

    /**
     * amountExchangePoint and pointExchangeAmount are independent BigDecimal fields; setting one
     * does not update the other.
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

    /**
     * An int argument picks this overload and stores the value boxed, so the field is never null
     * after this call.
     */
    public void setCustomerBirthdayRemindAtTerminal(int customerBirthdayRemindAtTerminal) {
        this.customerBirthdayRemindAtTerminal = customerBirthdayRemindAtTerminal;
    }

    /**
     * The Integer overload is the only way to put null back into the field, after which the getter
     * reads 0. A literal null resolves here, since int cannot take it.
     */
    public void setCustomerBirthdayRemindAtTerminal(Integer customerBirthdayRemindAtTerminal) {
        this.customerBirthdayRemindAtTerminal = customerBirthdayRemindAtTerminal;
    }

    public void setCustomerPaidSendSms(int customerPaidSendSms) {
        this.customerPaidSendSms = customerPaidSendSms;
    }

    public void setCustomerPayAuth(int customerPayAuth) {
        this.customerPayAuth = customerPayAuth;
    }

    public void setCustomerRechargeToHeadquarter(Integer customerRechargeToHeadquarter) {
        this.customerRechargeToHeadquarter = customerRechargeToHeadquarter;
    }

    /**
     * Same pair as for the birthday reminder: the int form always stores a value, while the
     * Integer form may store null.
     */
    public void setCustomerUpdatePwdAtTerminal(int customerUpdatePwdAtTerminal) {
        this.customerUpdatePwdAtTerminal = customerUpdatePwdAtTerminal;
    }

    public void setCustomerUpdatePwdAtTerminal(Integer customerUpdatePwdAtTerminal) {
        this.customerUpdatePwdAtTerminal = customerUpdatePwdAtTerminal;
    }

    public void setLabelMessage(String labelMessage) {
        this.labelMessage = labelMessage;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public void setPopulateFromStore(Byte populateFromStore) {
        this.populateFromStore = populateFromStore;
    }

    public void setSelectedTicketPrinterTemplate(Integer selectedTicketPrinterTemplate) {
        this.selectedTicketPrinterTemplate = selectedTicketPrinterTemplate;
    }

    public void setServiceFeeRate(BigDecimal serviceFeeRate) {
        this.serviceFeeRate = serviceFeeRate;
    }

    public void setShareCustomer(Integer shareCustomer) {
        this.shareCustomer = shareCustomer;
    }

    /**
     * Again an int and an Integer overload; only the Integer one can set null, which
     * getShowCustomerSecretInfoAtTerminal reports as 0.
     */
    public void setShowCustomerSecretInfoAtTerminal(int showCustomerSecretInfoAtTerminal) {
        this.showCustomerSecretInfoAtTerminal = showCustomerSecretInfoAtTerminal;
    }

    public void setShowCustomerSecretInfoAtTerminal(Integer showCustomerSecretInfoAtTerminal) {
        this.showCustomerSecretInfoAtTerminal = showCustomerSecretInfoAtTerminal;
    }

    /**
     * stockBelowZero is a primitive int, so a record that never set it reads 0.
     */
    public void setStockBelowZero(int stockBelowZero) {
        this.stockBelowZero = stockBelowZero;
    }

    public void setTaxFeeRate(BigDecimal taxFeeRate) {
        this.taxFeeRate = taxFeeRate;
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
     * Accepts null, which getUserId then returns unchanged.
     */
    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setWebOrderRewarning(int webOrderRewarning) {
        this.webOrderRewarning = webOrderRewarning;
    }

    /**
     * weeklySalesTarget is stored as given, with no sign or scale enforced.
     */
    public void setWeeklySalesTarget(BigDecimal weeklySalesTarget) {
        this.weeklySalesTarget = weeklySalesTarget;
    }
}
