/*
 * Watches the quantity field on the product detail screen. It trims input that has more decimal
 * places than GlobalState.precisionDigits and recalculates the purchase amount after each change;
 * an empty field shows the amount prefix followed by 0.
 */
package cn.valririo.www.activity.main;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valririo.www.config.GlobalState;

class DecimalInputWatcher implements TextWatcher {

    final ActivityProductDetail productDetail;

    DecimalInputWatcher(ActivityProductDetail activityProductDetail) {
        this.productDetail = activityProductDetail;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        if (str.length() > 0) {
            // The zero added in front of a leading dot is only written back to the field when a
            // trim happens.
            if (str.startsWith(".")) {
                str = "0" + str;
            }

            if (str.contains(".") && !str.endsWith(".")) {
                String[] ss = str.split("\\.");
                // Digits after the first dot are counted. With precisionDigits 2, typing "1.234"
                // drops the last character to give "1.23". The setText call then fires this
                // watcher again with the shortened text.
                if (ss[1].length() > GlobalState.precisionDigits) {
                    str = str.substring(0, str.length() - 1);
                    productDetail.qtyEdit.setText(str);
                    // The cursor is moved to the end because setText places it back at the start.
                    int len = productDetail.qtyEdit.getText().toString().length();
                    if (len > 0) {
                        productDetail.qtyEdit.setSelection(len);
                    }
                }
            }

            productDetail.updateBuyAmount();
        } else {
            productDetail.buyAmountTv.setText(productDetail.buyAmountPrefix + "0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
