/*
 * Prints a shift handover summary from the CashierData returned by deepCopy at construction.
 * buildReceipt sets the formatter width and calls buildSummary, which stacks the company header, a
 * titled block with the login cashier and the current time, and the payment block.
 * buildPaymentLines reads totals from that object and from global settings (company, recharge
 * option, customer payment methods). These decide which rows appear and how they are labelled.
 */
package cn.valririo.www.hardware.receipt;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.app.UiStrings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.printer.PrintHelper;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.res.StringResources;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkCustomerPaymethod;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 班次汇总
 */
public class ShiftSummaryReceipt extends PrintJob {

	private CashierData cashierData;
	private PrintHelper formatter;

	public ShiftSummaryReceipt(CashierData cashierData) {
		this.cashierData = cashierData.deepCopy();
		this.formatter = new PrintHelper();
	}

    // 打印收银员销售金额，退货金额，优惠金额等
    private ArrayList<String> buildPaymentLines(CashierData cData) {

		ArrayList<String> al = new ArrayList<>();
		// left and right text
		al.add(formatter.dividerLine());
		al.addAll(formatter.leftRightText(UiStrings.allOrders, ""
				+ cData.getOddNum()));
		// The sales figure gains a bracketed pass-product part when that amount is non-zero, e.g.
		// sales 500 and pass product 80 give 500, then [, the containPassProduct label, :80 and ].
		// The notContainReturnAmount suffix is appended when the return amount is non-zero.
		String num = DecimalUtil.toStringOrZero(cData.getSaleAmount());
		BigDecimal passProductAmount = cData.getPassProductAmount();
		BigDecimal backAmount = cData.getBackAmount();

		if (passProductAmount.compareTo(BigDecimal.ZERO) != 0) {
			String str3 = DecimalUtil.toStringOrZero(passProductAmount);
			num += "[" + UiStrings.containPassProduct + ":" + str3 + "]";
		}
		if (backAmount.compareTo(BigDecimal.ZERO) != 0) {
			num += UiStrings.notContainReturnAmount;
		}
		
		al.addAll(formatter.leftRightText(UiStrings.allAmount, num));
		al.addAll(formatter.leftRightText(UiStrings.returnMoney, DecimalUtil.toStringOrZero(backAmount)));
		// The cash box total adds plain cash sales, cash recharges, cash pass-product purchases
		// and the revolving amount, e.g. 100 + 50 + 20 + 10 = 180.
		BigDecimal str2 = cData.getCashAmount();
		str2 = str2.add(cData.getChargeCashAmount());
		str2 = str2.add(cData.getBuyPassProductCashAmount());
		str2 = str2.add(cData.getRevolvingAmount());
		al.addAll(formatter.leftRightText(UiStrings.cashboxMoney, DecimalUtil.toStringOrZero(str2)));
		al.add(formatter.dividerLine());
		al.addAll(formatter.leftRightText(UiStrings.cash, DecimalUtil.toStringOrZero(cData.getCashAmount())));
		al.addAll(formatter.leftRightText(UiStrings.customerCard, DecimalUtil.toStringOrZero(cData.getCustomerAmount())));
		// GlobalState.company picks one of two card rows; any value other than the literal checked
		// here prints bankCard with getUniomAmount.
		if(GlobalState.company.equals("koolpos")){
			al.addAll(formatter.leftRightText(UiStrings.payTypeKoolpos, DecimalUtil.toStringOrZero(cData.getKoolpayAmount())));
		}else{
			al.addAll(formatter.leftRightText(UiStrings.bankCard, DecimalUtil.toStringOrZero(cData.getUniomAmount())));
		}
		
		al.addAll(formatter.leftRightText(UiStrings.onlinePay,
				DecimalUtil.toStringOrZero(cData.getOnlinePayAmount())));
		String optValueStr = "";
		Integer optValue = GlobalState.syncUserOption.getCustomerRechargeToHeadquarter();

		// With the headquarters recharge option null or 0, cash and bank card recharges always
		// print and alipay appears only when non-zero. Otherwise alipay always prints and cash and
		// bank card appear only when non-zero. E.g. option 1, alipay 30, cash 0 and card 20 give
		// alipay:30,bankCard:20 with the labels from UiStrings.
		if (optValue == null || optValue == 0) {// 未设置总部充值账号
			optValueStr = UiStrings.cash + ":" + DecimalUtil.toStringOrZero(cData.getChargeCashAmount()) + "," + UiStrings.bankCard + ":" + DecimalUtil.toStringOrZero(cData.getChargeUnionAmount());
			if (cData.getChargeAlipayAmount().compareTo(BigDecimal.ZERO) != 0) {
				optValueStr += "," + UiStrings.alipay + ":" + DecimalUtil.toStringOrZero(cData.getChargeAlipayAmount());
			}
		} else {
			optValueStr = UiStrings.alipay + ":" + DecimalUtil.toStringOrZero(cData.getChargeAlipayAmount());
			if(cData.getChargeCashAmount().compareTo(BigDecimal.ZERO) != 0) {
                optValueStr += "," + UiStrings.cash + ":" + DecimalUtil.toStringOrZero(cData.getChargeCashAmount() );
            }
			if (cData.getChargeUnionAmount().compareTo(BigDecimal.ZERO) != 0 ) {
                optValueStr += "," + UiStrings.bankCard + ":" + DecimalUtil.toStringOrZero(cData.getChargeUnionAmount() );
            }
		}

		al.addAll(formatter.leftRightText(UiStrings.customerRecharge, optValueStr));
		al.addAll(formatter.leftRightText(UiStrings.giftMoney, DecimalUtil.toStringOrZero(cData.getGiftAmount())));
		al.addAll(formatter.leftRightText(UiStrings.resolveMoney, DecimalUtil.toStringOrZero(cData.getRevolvingAmount())));
		// Pass-product purchases always list both the cash and bank card amounts, even when they
		// are zero.
		optValueStr = UiStrings.cash + ":" + DecimalUtil.toStringOrZero(cData.getBuyPassProductCashAmount()) + "," + UiStrings.bankCard + ":" + DecimalUtil.toStringOrZero(cData.getBuyPassProductUnionAmount());
		al.addAll(formatter.leftRightText(UiStrings.buyPassProduct, optValueStr));

		// Customer payment methods at list indices 3, 4 and 5 map to getCustomerPayment1, 2 and 3.
		// Indices past the end of the list are skipped, so a list of 5 entries yields two rows.
		for(int i=3; i<6; i++){
			if(i < GlobalState.customerPayMethods.size()) {
				SdkCustomerPaymethod sdkCustomerPaymethod = GlobalState.customerPayMethods.get(i);
				BigDecimal sdkAltPay = BigDecimal.ZERO;
				if (i == 3) {
					sdkAltPay = cData.getCustomerPayment1();
				}
				if (i == 4) {
					sdkAltPay = cData.getCustomerPayment2();
				}
				if (i == 5) {
					sdkAltPay = cData.getCustomerPayment3();
				}
				String name = sdkCustomerPaymethod.getName();
				int code = sdkCustomerPaymethod.getCode();
				// Three name and code pairs are replaced with localized labels from the app's
				// string resources; every other method prints its stored name.
				if (name.equalsIgnoreCase("alipayInStore") && code == 11) {
					name = ManagerApp.getAppContext().getString(StringResources.alipay);
				} else if (name.equalsIgnoreCase("wxpayInStore") && code == 13) {
					name = ManagerApp.getAppContext().getString(StringResources.wxpay);
				} else if (name.equalsIgnoreCase("jdpayInStore") && code == 12) {
					name = ManagerApp.getAppContext().getString(StringResources.jdpay);
				}

				al.addAll(formatter.leftRightText(name, DecimalUtil.toStringOrZero(sdkAltPay)));
			}
		}

		al.add(formatter.dividerLine());
		return al;

    }


	private ArrayList<String> buildCashierLine(SdkCashier sdkCashier) {
        ArrayList<String> al = new ArrayList<>();

        // 交班汇总标题
        al.addAll(formatter.centerDashedText(UiStrings.handoverData));

		String cashierNumber = sdkCashier.getName() + "-" + sdkCashier.getJobNumber();

		al.add(UiStrings.cashierLabel + cashierNumber + PrintHelper.lineBreak);
		// The time is read when the slip is built, not when the cashier data was copied.
		al.add(UiStrings.timeLabel + TimeUtil.getDateTimeStr() + PrintHelper.lineBreak);

		return al;
	}

	public ArrayList<String> buildSummary(CashierData cashierData) {
		ArrayList<String> l = new ArrayList<>();

		l.addAll(formatter.companyHeader());

        // 打印时间，收银员
        l.addAll(buildCashierLine(cashierData.getLoginCashier()));

        // 打印收银员结账数据
        l.addAll(buildPaymentLines(cashierData));

        return l;
	}

	/**
	 * 生成打印单据
	 * 
	 * @return 用以传递给打印机的字符串
	 */
	public synchronized ArrayList<String> buildReceipt() {
		// The width is set before buildSummary so every section uses the current maxLineLen.
		formatter.setMaxLineLength(maxLineLen);
		ArrayList<String> l = new ArrayList<>();
		l.addAll(buildSummary(cashierData));
		return l;
	}

	@Override
	public List toPrintStrings() {
		return buildReceipt();
	}
}
