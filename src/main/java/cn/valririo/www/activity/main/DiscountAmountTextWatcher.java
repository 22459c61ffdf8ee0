/*
 * Recomputes the discount rate and the subtotal as a unit price is typed. It shares
 * activity.inputType with DiscountRateTextWatcher as a reentry guard: this watcher sets 1 before
 * writing discountEt, the other watcher returns on 1, this one returns on 0, and both reset it to
 * -1 when done. A rejected entry is trimmed here but is written back only in afterTextChanged.
 */
package cn.valririo.www.activity.main;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.log.DebugLog;

import java.math.BigDecimal;

class DiscountAmountTextWatcher implements TextWatcher {
    final ActivityProductManual activity;
    /**
     * Holds trimmed text waiting to replace the field's content, and is null when nothing is
     * pending.
     */
    private String pendingPrice;

    DiscountAmountTextWatcher(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //price 求比例
        if (activity.inputType == 0) {
            return;
        }

        // This is set before any setText below, so writing discountEt does not recompute the price
        // from the rate.
        activity.inputType = 1;

        String result = charSequence.toString();
        if (result.length() > 0) {
            if (result.startsWith(".")) {
                result = "0" + result;
            }

            if (activity.isAmountValid(result)) {
                BigDecimal price = new BigDecimal(result);
                price.multiply(activity.qty);
                // Rate = entered price × 100 ÷ sell price. For example, 15 at a sell price of 20
                // gives 75.
                BigDecimal rate = DecimalUtil.divideOrZero(price.multiply(DecimalUtil.HUNDRED), activity.sdkProduct.getSellPrice());

                activity.product.setManualDiscount(rate);
                DebugLog.logDebug("XXXXXXX setManualDiscount = " + rate);
                BigDecimal ta = activity.calculateSubtotal();

                activity.discountEt.setText(DecimalUtil.toStringOrZero(rate));
                activity.amountTv.setText(DecimalUtil.toStringOrZero(ta));
            } else {
                // A rejected value loses its last character and is written back to the price field
                // with the cursor at the end.
                result = result.substring(0, result.length() - 1);

                pendingPrice = result;
            }
        } else {
            // An empty field means no manual discount: the rate goes back to 100 and the subtotal
            // is recalculated.
            activity.product.setManualDiscount(DecimalUtil.HUNDRED);

            BigDecimal ta = activity.calculateSubtotal();

            activity.discountEt.setText("100");
            activity.amountTv.setText(DecimalUtil.toStringOrZero(ta));
        }

        activity.inputType = -1;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (pendingPrice != null) {
            String text = pendingPrice;
            pendingPrice = null;
            // Replacing the editable fires onTextChanged again after inputType is back to -1, so
            // the trimmed value goes through the normal path. pendingPrice is cleared first so
            // this second pass does not repeat the write-back.
            editable.replace(0, editable.length(), text);
            Selection.setSelection(editable, editable.length());
        }
    }
}
