/*
 * Sends the current input through CallbackDispatcher.dispatchPayment as a light update and a num
 * update. It adds an lcd_sell line only when a display callback is set, company is "posin" and a
 * product is current. That line sums the current product across all cart lines. ActivityMain is
 * used here only to read a string resource.
 */
package cn.valririo.www.activity.main;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.hardware.notify.CallbackDispatcher;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

class LcdSalesDisplayRunnable implements Runnable {
    final ActivityMain mainActivity;
    final String input;

    LcdSalesDisplayRunnable(ActivityMain aMain, String aInput) {
        mainActivity = aMain;
        input = aInput;
    }

    @Override
    public void run() {
        // The light and number updates go out on every run. Only the lcd_sell line depends on
        // displayCallback, company and currentProduct.
        CallbackDispatcher.dispatchPayment("light", null, "s2");

        CallbackDispatcher.dispatchPayment("num", input, null);

        // equals is called on GlobalState.company, so company must be non-null whenever
        // displayCallback is set.
        if (GlobalState.displayCallback != null && GlobalState.company.equals("posin") && AppState.posSession.currentProduct != null) {
            StringBuilder aLcdInfo = new StringBuilder(32);
            aLcdInfo.append(AppState.posSession.currentProduct.getSdkProduct().getName()).append(";");

            // Every cart line that isSameProduct matches to currentProduct is added in, so a
            // product on two lines is shown once with summed values. For example, lines with
            // quantities 1 and 2 and amounts 3 and 6 give 3 and 9.
            BigDecimal totalQty = BigDecimal.ZERO;
            BigDecimal totalAmount = BigDecimal.ZERO;
            try {
                for (Product item : AppState.posSession.sellingData.resultPlus) {
                    if (item.isSameProduct(AppState.posSession.currentProduct)) {
                        totalQty = totalQty.add(item.getQty());
                        totalAmount = totalAmount.add(item.getAmount());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // The line is name;quantity;amount;input. When no cart line matches, or the total is
            // zero or below, quantity is replaced by the btn_del text and amount by 0.
            if (totalQty.compareTo(BigDecimal.ZERO) > 0) {
                aLcdInfo.append(DecimalUtil.toStringOrZero(totalQty)).append(";");
                aLcdInfo.append(DecimalUtil.toStringOrZero(totalAmount)).append(";");
                aLcdInfo.append(input);
            } else {
                aLcdInfo.append(mainActivity.getString(R.string.btn_del)).append(";");
                aLcdInfo.append("0").append(";");
                aLcdInfo.append(input);
            }
            CallbackDispatcher.dispatchPayment("lcd_sell", aLcdInfo.toString(), null);
        }

        DebugLog.logDebug("KKKKKK showSallingData middleTime222 = " + System.currentTimeMillis());
    }
}
