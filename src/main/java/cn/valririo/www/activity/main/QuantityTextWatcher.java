/*
 * Recomputes the line subtotal whenever the quantity text changes, and stores the parsed value in
 * activity.qty. Input with more decimal places than GlobalState.precisionDigits loses one
 * character and is written back to inputNumEt.
 */
package cn.valririo.www.activity.main;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.config.GlobalState;

import java.math.BigDecimal;

class QuantityTextWatcher implements TextWatcher {

    final ActivityProductManual activity;

    QuantityTextWatcher(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //qty 求小计 并自动适应
        String result = charSequence.toString();
        if (result.length() > 0) {
            if (result.startsWith(".")) {
                result = "0" + result;
            }

            if (result.contains(".") && !result.endsWith(".")) {
                String[] r = result.split("\\.");
                // For example, with precisionDigits 2, "1.234" becomes "1.23". setText re-enters
                // this method with the shorter text, and the outer call then carries on with the
                // same trimmed result.
                if (r[1].length() > GlobalState.precisionDigits) {
                    result = result.substring(0, result.length() - 1);

                    activity.inputNumEt.setText(result);
                    int pos = activity.inputNumEt.getText().toString().length();
                    if (pos > 0) {
                        activity.inputNumEt.setSelection(pos);
                    }
                }
            }
            activity.qty = new BigDecimal(result);

            // This is the full-price subtotal, which is kept when neither discount is below 100.
            BigDecimal ta = activity.sdkProduct.getSellPrice().multiply(activity.qty);

            // A manual discount under 100 wins over the customer discount. For example, sell price
            // 10, manual 80 and qty 3 give 10 × 80 × 3 ÷ 100 = 24.
            if (activity.product.getManualDiscount().compareTo(DecimalUtil.HUNDRED) < 0) {
                ta = activity.sdkProduct.getSellPrice().multiply(activity.product.getManualDiscount()).multiply(activity.qty).divide(DecimalUtil.HUNDRED);
            } else if (activity.customerDiscount.compareTo(DecimalUtil.HUNDRED) < 0) {
                ta = activity.sdkProduct.getSellPrice().multiply(activity.customerDiscount).multiply(activity.qty).divide(DecimalUtil.HUNDRED);
            }

            activity.amountTv.setText(DecimalUtil.toStringOrZero(ta));
        } else {
            // An empty quantity shows a subtotal of 0 and leaves activity.qty unchanged.
            activity.amountTv.setText("0");
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
