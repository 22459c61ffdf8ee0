/*
 * Recomputes the unit price and the subtotal from a typed discount rate. It shares
 * activity.inputType with DiscountAmountTextWatcher. It returns when that watcher has set 1, sets
 * 0 itself before writing priceEt so the price watcher stays idle, and resets the flag to -1 at
 * the end.
 */
package cn.valririo.www.activity.main;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

class DiscountRateTextWatcher implements TextWatcher {
    final ActivityProductManual activity;

    DiscountRateTextWatcher(ActivityProductManual activityProductManual) {
        this.activity = activityProductManual;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        //rate 求金额
        if (activity.inputType == 1) {
            return;
        }

        activity.inputType = 0;

        String result = charSequence.toString();

        if (result.length() > 0) {
            if (result.startsWith(".")) {
                result = "0" + result;
            }

            if (activity.isDiscountValid(result)) {
                BigDecimal price = activity.sdkProduct.getSellPrice();
                BigDecimal rate = new BigDecimal(result);
                activity.product.setManualDiscount(rate);

                // Price = sell price × rate ÷ HUNDRED. For example, 20 × 75 ÷ 100 = 15.
                BigDecimal p = activity.sdkProduct.getSellPrice().multiply(activity.product.getManualDiscount()).divide(DecimalUtil.HUNDRED);
                BigDecimal ta = activity.calculateSubtotal();

                activity.priceEt.setText(DecimalUtil.toStringOrZero(p));
                activity.amountTv.setText(DecimalUtil.toStringOrZero(ta));
            } else {
                // An entry that isDiscountValid rejects loses its last character and is written
                // straight back to discountEt. The cursor moves to the end when any text remains.
                result = result.substring(0, result.length() - 1);

                activity.discountEt.setText(result);
                int pos = activity.discountEt.getText().toString().length();
                if (pos > 0) {
                    activity.discountEt.setSelection(pos);
                }
            }
        } else {
            // Empty input restores a rate of 100 and shows the plain sell price.
            activity.product.setManualDiscount(DecimalUtil.HUNDRED);

            BigDecimal ta = activity.calculateSubtotal();
            BigDecimal p = activity.sdkProduct.getSellPrice();

            activity.priceEt.setText(DecimalUtil.toStringOrZero(p));
            activity.amountTv.setText(DecimalUtil.toStringOrZero(ta));
        }

        activity.inputType = -1;
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
