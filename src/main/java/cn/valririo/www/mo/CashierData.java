/*
 * Keeps the running till totals for one logged-in cashier, with one BigDecimal per payment channel
 * or business kind plus an order count. saveReceiptData, chargeCustomerMoney, buyPassProduct and
 * refundPassProduct each add to or subtract from the matching totals and then call
 * AppSettings.saveCashierData, so every recorded event is followed by a save. The plain setters
 * change fields without saving. deepCopy builds an independent snapshot through the private
 * no-argument constructor, and restoreCurrentCashierData passes reloading to
 * AppSettings.restoreCashierData.
 */
package cn.valririo.www.mo;

import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkTicketPayment;

import java.math.BigDecimal;
import java.util.List;

/**
 * 钱箱
 * 如：营业总额等等
 */
public class CashierData
{
    private BigDecimal backAmount;                  //退货营业额 营业额

    /**
     * Only buyPassProduct and refundPassProduct change these two totals; saveReceiptData never
     * touches them.
     */
    private BigDecimal buyPassProductCashAmount;    //现金购买次卡金额
    private BigDecimal buyPassProductUnionAmount;   //银联购买次卡金额

    private BigDecimal cashAmount;                  //现金营业额
    private BigDecimal chargeAlipayAmount;          //支付宝充值金额
    private BigDecimal chargeAmount;                //充值营业额
    private BigDecimal chargeCashAmount;            //现金充值金额
    private BigDecimal chargeUnionAmount;           //银联充值金额
    private BigDecimal creditAmount;                //挂账营业额
    private BigDecimal customerAmount;              //会员钱包营业额
    private BigDecimal customerPayment1;            //自定义支付方式1营业额
    private BigDecimal customerPayment2;            //自定义支付方式2营业额
    private BigDecimal customerPayment3;            //自定义支付方式3营业额
    private BigDecimal giftAmount;                  // 赠送营业额
    private BigDecimal koolpayAmount;               //Koolpay营业额
    /**
     * Starts as an empty string rather than null because the public constructor never sets it;
     * deepCopy copies a null as null.
     */
    private String loginDatetime = "";              // 登录时间
    private SdkCashier loginCashier;               //登录收银员
    /**
     * Goes up by one for each saveReceiptData call with isReturn false and down by one when
     * isReturn is true, so it drops below zero if returns outnumber sales.
     */
    private int oddNum;                            //订单总数
    private BigDecimal onlinePayAmount;             //在线支付营业额
    private BigDecimal passProductAmount;           //次卡营业额
    private BigDecimal revolvingAmount;             //循环账户营业额
    /**
     * Moves by saleMoney on every receipt, and again by the amount of each 次卡 or 赊账 payment line,
     * so it can differ from the sum of the per-channel totals.
     */
    private BigDecimal saleAmount;                  //营业总额
    private BigDecimal uniomAmount;                 //银联营业额


    /**
     * 仅供 deepCopy 使用
     */
    private CashierData() {
    }

    /**
     * 初始化钱箱 通过收银员信息
     * @param loginCashier 收银员
     */
    public CashierData(SdkCashier loginCashier) {

        // Every amount is zeroed so that the add and subtract calls in the recording methods never
        // meet a null; loginDatetime keeps its field default.
        this.loginCashier = loginCashier;

        this.oddNum = 0;
        this.saleAmount = BigDecimal.ZERO;
        this.cashAmount = BigDecimal.ZERO;
        this.uniomAmount = BigDecimal.ZERO;
        this.customerAmount = BigDecimal.ZERO;
        this.chargeAmount = BigDecimal.ZERO;
        this.chargeCashAmount = BigDecimal.ZERO;
        this.chargeUnionAmount = BigDecimal.ZERO;
        this.chargeAlipayAmount = BigDecimal.ZERO;
        this.onlinePayAmount = BigDecimal.ZERO;
        this.customerPayment1 = BigDecimal.ZERO;
        this.customerPayment2 = BigDecimal.ZERO;
        this.customerPayment3 = BigDecimal.ZERO;
        this.revolvingAmount = BigDecimal.ZERO;
        this.giftAmount = BigDecimal.ZERO;
        this.backAmount = BigDecimal.ZERO;
        this.passProductAmount = BigDecimal.ZERO;

        this.buyPassProductCashAmount = BigDecimal.ZERO;
        this.buyPassProductUnionAmount = BigDecimal.ZERO;
        this.creditAmount = BigDecimal.ZERO;
        this.koolpayAmount = BigDecimal.ZERO;
    }

    /**
     * 购买次卡
     * @param saleMoney 购买金额
     * @param payMethod 支付方式
     */
    public void buyPassProduct(BigDecimal saleMoney,final String payMethod) {
        // Only the exact string 现金 counts as cash. Every other method, including an empty string,
        // goes to the union total, and a null payMethod throws NullPointerException here.
        if (payMethod.equals("现金")) {
            this.buyPassProductCashAmount = this.buyPassProductCashAmount.add(saleMoney);
        } else {
            this.buyPassProductUnionAmount = this.buyPassProductUnionAmount.add(saleMoney);
        }
        // Runs after the total is updated, so the save sees the new value.
        AppSettings.saveCashierData();
    }


    /**
     * 会员充值
     * @param chargeMoney  充值金额
     * @param giveMoney 赠送金额
     * @param payMethod 充值方式
     */
    public void chargeCustomerMoney(BigDecimal chargeMoney, BigDecimal giveMoney,final String payMethod) {
        // chargeAmount and giftAmount grow for every method; only three methods also feed a
        // channel total. Example: charging 100 with 20 given by 支付宝 adds 100 to chargeAmount, 20
        // to giftAmount and 100 to chargeAlipayAmount, while an unlisted method leaves every
        // channel total unchanged.
        this.chargeAmount = this.chargeAmount.add(chargeMoney);
        this.giftAmount = this.giftAmount.add(giveMoney);
        // Cash is matched with contains, so any method string that includes 现金 counts; 银联卡 and 支付宝
        // need an exact match.
        if (payMethod.contains("现金")) {
            this.chargeCashAmount = this.chargeCashAmount.add(chargeMoney);
        } else if (payMethod.equals("银联卡")) {
            this.chargeUnionAmount = this.chargeUnionAmount.add(chargeMoney);
        } else if (payMethod.equals("支付宝")) {
            this.chargeAlipayAmount = this.chargeAlipayAmount.add(chargeMoney);
        }
        AppSettings.saveCashierData();
    }

    /**
     * 获取钱箱的拷贝对象
     * @return 钱箱的深拷贝
     */
    public CashierData deepCopy() {
        // The private constructor leaves every amount null, so each field must be assigned below;
        // any field left out would stay null in the copy.
        CashierData cashierData = new CashierData();

        // Only loginDatetime and creditAmount are null-checked. loginCashier and every other
        // amount must be non-null, or this method throws NullPointerException.
        cashierData.loginCashier = this.loginCashier.deepCopy();
        cashierData.oddNum = this.oddNum;

        //拷贝计算对象
        cashierData.saleAmount = this.saleAmount.add(BigDecimal.ZERO);
        // add(BigDecimal.ZERO) returns a BigDecimal with the same value and scale; for example
        // 12.50 stays 12.50, because the result keeps the larger of the two scales.
        cashierData.cashAmount = this.cashAmount.add(BigDecimal.ZERO);
        cashierData.uniomAmount = this.uniomAmount.add(BigDecimal.ZERO);
        cashierData.customerAmount = this.customerAmount.add(BigDecimal.ZERO);
        cashierData.chargeAmount = this.chargeAmount.add(BigDecimal.ZERO);

        cashierData.chargeCashAmount = this.chargeCashAmount.add(BigDecimal.ZERO);
        cashierData.chargeUnionAmount = this.chargeUnionAmount.add(BigDecimal.ZERO);
        cashierData.chargeAlipayAmount = this.chargeAlipayAmount.add(BigDecimal.ZERO);

        cashierData.onlinePayAmount = this.onlinePayAmount.add(BigDecimal.ZERO);

        cashierData.revolvingAmount = this.revolvingAmount.add(BigDecimal.ZERO);
        cashierData.giftAmount = this.giftAmount.add(BigDecimal.ZERO);
        cashierData.backAmount = this.backAmount.add(BigDecimal.ZERO);

        cashierData.customerPayment1 = this.customerPayment1.add(BigDecimal.ZERO);
        cashierData.customerPayment2 = this.customerPayment2.add(BigDecimal.ZERO);
        cashierData.customerPayment3 = this.customerPayment3.add(BigDecimal.ZERO);

        // new String gives the copy its own String object with the same characters.
        cashierData.loginDatetime = this.loginDatetime == null ? null : new String(this.loginDatetime);

        cashierData.passProductAmount = this.passProductAmount.add(BigDecimal.ZERO);

        cashierData.buyPassProductCashAmount = this.buyPassProductCashAmount.add(BigDecimal.ZERO);
        cashierData.buyPassProductUnionAmount = this.buyPassProductUnionAmount.add(BigDecimal.ZERO);

        cashierData.creditAmount = this.creditAmount == null ? null : this.creditAmount.add(BigDecimal.ZERO);
        cashierData.koolpayAmount = this.koolpayAmount.add(BigDecimal.ZERO);

        return cashierData ;
    }




    /**
     * Getters return the stored BigDecimal itself; BigDecimal is immutable, so a caller cannot
     * change a total through it.
     */
    public BigDecimal getBackAmount() {
        return backAmount;
    }

    public BigDecimal getBuyPassProductCashAmount() {
        return buyPassProductCashAmount;
    }

    public BigDecimal getBuyPassProductUnionAmount() {
        return buyPassProductUnionAmount;
    }



    public BigDecimal getCashAmount() {
        return cashAmount;
    }

    public BigDecimal getChargeAlipayAmount() {
        return chargeAlipayAmount;
    }

    public BigDecimal getChargeAmount() {
        return chargeAmount;
    }

    public BigDecimal getChargeCashAmount() {
        return chargeCashAmount;
    }

    public BigDecimal getChargeUnionAmount() {
        return chargeUnionAmount;
    }

    public BigDecimal getCreditAmount() {
        return creditAmount;
    }

    public BigDecimal getCustomerAmount() {
        return customerAmount;
    }

    public BigDecimal getCustomerPayment1() {
        return customerPayment1;
    }

    public BigDecimal getCustomerPayment2() {
        return customerPayment2;
    }

    public BigDecimal getCustomerPayment3() {
        return customerPayment3;
    }

    public BigDecimal getGiftAmount() {
        return giftAmount;
    }

    public BigDecimal getKoolpayAmount() {
        return koolpayAmount;
    }

    public SdkCashier getLoginCashier() {
        return loginCashier;
    }

    public String getLoginDatetime() {
        return loginDatetime;
    }

    public int getOddNum() {
        return oddNum;
    }

    public BigDecimal getOnlinePayAmount() {
        return onlinePayAmount;
    }

    public BigDecimal getPassProductAmount() {
        return passProductAmount;
    }

    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public BigDecimal getSaleAmount() {
        return saleAmount;
    }

    public BigDecimal getUniomAmount() {
        return uniomAmount;
    }

    /**
     * 次卡退款
     * @param saleMoney 退款金额
     * @param payMethod 退款方式
     */
    public void refundPassProduct(BigDecimal saleMoney,final String payMethod) {

        // A null or empty payMethod is treated as cash. Every other method is taken from the
        // union total, as buyPassProduct adds it there.
        if (payMethod == null || payMethod.equals("") || payMethod.equals("现金")) {
            // No lower bound is applied, so refunding more than was bought leaves a negative
            // total; for example, 50 bought and 80 refunded gives -30.
            this.buyPassProductCashAmount = this.buyPassProductCashAmount.subtract(saleMoney);
        } else {
            this.buyPassProductUnionAmount = this.buyPassProductUnionAmount.subtract(saleMoney);
        }
        AppSettings.saveCashierData();
    }

    /**
     * 恢复当前收银员的钱箱数据
     */
    public void restoreCurrentCashierData() {
        // This only delegates to AppSettings; it sets no field of this instance itself.
        AppSettings.restoreCashierData();
    }

    /**
     * 保存收入数据
     * @param isReturn 是否退货
     * @param isBack  是否退款
     * @param saleMoney 支付金额
     * @param payments 支付方式及金额明细
     * @param needPay 总支付金额
     */
    public void saveReceiptData(boolean isReturn, boolean isBack, BigDecimal saleMoney,
            final List<SdkTicketPayment> payments, BigDecimal needPay) {
        //退货为true 正常为false
        if (isReturn) {
            // Only isReturn decides the order count: minus one for a return, plus one otherwise.
            this.oddNum--;
            //如果是退款，则从营业额中扣除
            if (isBack) {
                // When both flags are true backAmount goes down; when only isBack is true it goes
                // up instead.
                this.backAmount = this.backAmount.subtract(saleMoney);
            }
        } else {
            this.oddNum++;
            //如果是退款，则累计到营业额
            if (isBack) {
                this.backAmount = this.backAmount.add(saleMoney);
            }
        }

        // The XOR picks subtraction when exactly one flag is true and addition when both or
        // neither are. So a plain sale adds, isReturn alone subtracts, isBack alone subtracts, and
        // both together add. Example: a plain sale of 50, paid 30 cash and 20 by union, adds 50 to
        // saleAmount, 30 to cashAmount, 20 to uniomAmount and 1 to oddNum.
        if (isReturn ^ isBack) {//正常退货
            this.saleAmount = this.saleAmount.subtract(saleMoney);

            // Each payment line is tested against every method with separate ifs, not else-if, so
            // a line updates every total whose constant it equals. A line that matches none
            // changes nothing beyond saleMoney, and a null payMethod throws NullPointerException.
            for (SdkTicketPayment payment : payments) {
                String payMethod = payment.getPayMethod();

                // Writes each line's method next to PAYMETHOD_REAL_NAME_1 to the debug log before
                // matching.
                DebugLog.logDebug("XXXXXXX payMethod = " + payMethod);
                DebugLog.logDebug("XXXXXXX SdkTicketPayment.PAYMETHOD_REAL_NAME_1 = "+SdkTicketPayment.PAYMETHOD_REAL_NAME_1 );

                //现金
                if (payMethod.equals(UiStrings.payTypeCash) ||
                        payMethod.equals(SdkTicketPayment.PAYMETHOD_WEBORDER_CASH)) {
                    this.cashAmount = this.cashAmount.subtract(payment.getAmount());
                }
                //余额
                if (payMethod.equals(UiStrings.payTypeCustomer) ||
                        payMethod.equals(SdkTicketPayment.PAYMETHOD_WEBORDER_CUSTOMER)) {
                    this.customerAmount = this.customerAmount.subtract(payment.getAmount());
                }
                //银联
                if (payMethod.equals(UiStrings.payTypeUnion)) {
                    this.uniomAmount = this.uniomAmount.subtract(payment.getAmount());
                }
                //Koolpay
                if (payMethod.equals(UiStrings.payTypeKoolpos)) {
                    this.koolpayAmount = this.koolpayAmount.subtract(payment.getAmount());
                }
                //自定义方式1
                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_REAL_NAME_1)) {
                    this.customerPayment1 = this.customerPayment1.subtract(payment.getAmount());
                }
                //自定义方式2
                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_REAL_NAME_2)) {
                    this.customerPayment2 = this.customerPayment2.subtract(payment.getAmount());
                }

                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_REAL_NAME_3)) {
                    this.customerPayment3 = this.customerPayment3.subtract(payment.getAmount());
                }
                //在线支付
                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_WEBORDER_ALIPAY) || payMethod.equals(
                        SdkTicketPayment.PAYMETHOD_WEBORDER_WEIXIN)) {
                    this.onlinePayAmount = this.onlinePayAmount.subtract(payment.getAmount());
                }

                // 次卡 and 赊账 lines move saleAmount a second time on top of saleMoney; for example,
                // saleMoney 50 with one 次卡 line of 20 lowers saleAmount by 70 in total.
                if (payMethod.equals("次卡")) {
                    this.saleAmount = this.saleAmount.subtract(payment.getAmount());
                    this.passProductAmount = this.passProductAmount.subtract(payment.getAmount());
                }
                if (payMethod.equals("赊账")) {
                    this.saleAmount = this.saleAmount.subtract(payment.getAmount());
                    // creditAmount must be non-null here; unlike in deepCopy, this step has no
                    // null check.
                    this.creditAmount = this.creditAmount.subtract(payment.getAmount());
                }
            }
        } else {
            // This branch makes the same checks as the subtract branch, but each one adds.
            this.saleAmount = this.saleAmount.add(saleMoney);
            for (SdkTicketPayment payment : payments) {
                String payMethod = payment.getPayMethod();
                DebugLog.logDebug("XXXXXXX payMethod = " + payMethod);
                DebugLog.logDebug("XXXXXXX SdkTicketPayment.PAYMETHOD_REAL_NAME_1 = "+SdkTicketPayment.PAYMETHOD_REAL_NAME_1 );

                //现金
                if (payMethod.equals(UiStrings.payTypeCash) ||
                        payMethod.equals(SdkTicketPayment.PAYMETHOD_WEBORDER_CASH)) {
                    this.cashAmount = this.cashAmount.add(payment.getAmount());
                }
                //余额
                if (payMethod.equals(UiStrings.payTypeCustomer) ||
                        payMethod.equals(SdkTicketPayment.PAYMETHOD_WEBORDER_CUSTOMER)) {
                    this.customerAmount = this.customerAmount.add(payment.getAmount());
                }
                //银联
                if (payMethod.equals(UiStrings.payTypeUnion)) {
                    this.uniomAmount = this.uniomAmount.add(payment.getAmount());
                }
                //Koolpay
                if (payMethod.equals(UiStrings.payTypeKoolpos)) {
                    this.koolpayAmount = this.koolpayAmount.add(payment.getAmount());
                }
                //自定义方式1
                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_REAL_NAME_1)) {
                    this.customerPayment1 = this.customerPayment1.add(payment.getAmount());
                }
                //自定义方式2
                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_REAL_NAME_2)) {
                    this.customerPayment2 = this.customerPayment2.add(payment.getAmount());
                }

                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_REAL_NAME_3)) {
                    this.customerPayment3 = this.customerPayment3.add(payment.getAmount());
                }
                //在线支付
                if (payMethod.equals(SdkTicketPayment.PAYMETHOD_WEBORDER_ALIPAY) || payMethod.equals(
                        SdkTicketPayment.PAYMETHOD_WEBORDER_WEIXIN)) {
                    this.onlinePayAmount = this.onlinePayAmount.add(payment.getAmount());
                }

                // As in the subtract branch, saleAmount grows by this line's amount on top of
                // saleMoney.
                if (payMethod.equals("次卡")) {
                    this.saleAmount = this.saleAmount.add(payment.getAmount());
                    this.passProductAmount = this.passProductAmount.add(payment.getAmount());
                }
                if (payMethod.equals("赊账")) {
                    this.saleAmount = this.saleAmount.add(payment.getAmount());
                    this.creditAmount = this.creditAmount.add(payment.getAmount());
                }
            }
        }
        // Saved once after either branch, so sales and returns are both followed by a save.
        AppSettings.saveCashierData();
    }

    /**
     * Setters only assign: they do no null check and do not call AppSettings.saveCashierData.
     */
    public void setBackAmount(BigDecimal backAmount) {
        this.backAmount = backAmount;
    }

    public void setBuyPassProductCashAmount(BigDecimal buyPassProductCashAmount) {
        this.buyPassProductCashAmount = buyPassProductCashAmount;
    }

    public void setBuyPassProductUnionAmount(BigDecimal buyPassProductUnionAmount) {
        this.buyPassProductUnionAmount = buyPassProductUnionAmount;
    }


    public void setCashAmount(BigDecimal cashAmount) {
        this.cashAmount = cashAmount;
    }

    public void setChargeAlipayAmount(BigDecimal chargeAlipayAmount) {
        this.chargeAlipayAmount = chargeAlipayAmount;
    }

    public void setChargeAmount(BigDecimal chargeAmount) {
        this.chargeAmount = chargeAmount;
    }

    public void setChargeCashAmount(BigDecimal chargeCashAmount) {
        this.chargeCashAmount = chargeCashAmount;
    }

    public void setChargeUnionAmount(BigDecimal chargeUnionAmount) {
        this.chargeUnionAmount = chargeUnionAmount;
    }

    /**
     * A null set here is accepted by deepCopy, but a 赊账 line in saveReceiptData then throws
     * NullPointerException.
     */
    public void setCreditAmount(BigDecimal creditAmount) {
        this.creditAmount = creditAmount;
    }

    public void setCustomerAmount(BigDecimal customerAmount) {
        this.customerAmount = customerAmount;
    }

    public void setCustomerPayment1(BigDecimal customerPayment1) {
        this.customerPayment1 = customerPayment1;
    }

    public void setCustomerPayment2(BigDecimal customerPayment2) {
        this.customerPayment2 = customerPayment2;
    }

    public void setCustomerPayment3(BigDecimal customerPayment3) {
        this.customerPayment3 = customerPayment3;
    }

    public void setGiftAmount(BigDecimal giftAmount) {
        this.giftAmount = giftAmount;
    }

    public void setKoolpayAmount(BigDecimal koolpayAmount) {
        this.koolpayAmount = koolpayAmount;
    }

    public void setLoginCashier(SdkCashier loginCashier) {
        this.loginCashier = loginCashier;
    }

    public void setLoginDatetime(String loginDatetime) {
        this.loginDatetime = loginDatetime;
    }

    /**
     * No range check is made here, so any int, including a negative one, can be set.
     */
    public void setOddNum(int oddNum) {
        this.oddNum = oddNum;
    }

    public void setOnlinePayAmount(BigDecimal onlinePayAmount) {
        this.onlinePayAmount = onlinePayAmount;
    }

    public void setPassProductAmount(BigDecimal passProductAmount) {
        this.passProductAmount = passProductAmount;
    }

    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public void setSaleAmount(BigDecimal saleAmount) {
        this.saleAmount = saleAmount;
    }

    public void setUniomAmount(BigDecimal uniomAmount) {
        this.uniomAmount = uniomAmount;
    }
}
