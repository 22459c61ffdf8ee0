/*
 * Starts the external pay screen by intent action, either for a payment or for a reversal, and
 * passes the order data as string extras. Both calls use startActivityForResult, so the calling
 * activity receives the outcome in its result callback and tells the two apart by request code.
 */
package cn.valririo.www.hardware.payment;

import android.app.Activity;
import android.content.Intent;

import cn.valririo.www.net2.AppInfo;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

/**
 * Launches the external pay screen for payments and reversals.
 */
public class PaymentIntentLauncher {

    public void startReverse(Activity activity, String txnId, String packageName, String orderNo) {
        Intent intent = new Intent();
        intent.setAction("cn.koolcloud.pos.PayExScreen");
        intent.putExtra("ex_action", "reverse");
        intent.putExtra("txnId", txnId);
        intent.putExtra("packageName", packageName);
        intent.putExtra("orderNo", orderNo);
        // Request code 99865 marks a reversal result; payments use 99856.
        activity.startActivityForResult(intent, 99865);
    }

    public void startPayment(Activity activity, BigDecimal amount, String acquId, String paymentId, String orderNo, String orderDesc) {
        Intent intent = new Intent();
        intent.setAction("cn.koolcloud.pos.PayExScreen");
        intent.putExtra("ex_action", "pay");
        // The amount is scaled by DecimalUtil.HUNDRED and sent as an integer string. setScale(0)
        // has no rounding mode, so a product with a nonzero fraction throws ArithmeticException;
        // intValue then narrows the result to int.
        intent.putExtra("transAmount", "" + amount.multiply(DecimalUtil.HUNDRED).setScale(0).intValue());
        intent.putExtra("acquId", acquId);
        intent.putExtra("paymentId", paymentId);
        // Unlike a reversal, a payment takes the package name from AppInfo rather than from the
        // caller.
        intent.putExtra("packageName", AppInfo.getPackageName());
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("orderDesc", orderDesc);
        activity.startActivityForResult(intent, 99856);
    }
}
