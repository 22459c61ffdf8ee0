/*
 * Applies the same decimal-place limit to the quantity field on the image detail screen. Input
 * with more fraction digits than GlobalState.precisionDigits loses its last character, and every
 * non-empty change calls updateAmount. Clearing the field shows a bare 0.
 */
package cn.valririo.www.activity.main;

import android.text.Editable;
import android.text.TextWatcher;

import cn.valririo.www.config.GlobalState;

class ImgDecimalInputWatcher implements TextWatcher {

    final ActivityProductDetailImg productDetailImg;

    ImgDecimalInputWatcher(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String str = s.toString();
        if (str.length() > 0) {
            if (str.startsWith(".")) {
                str = "0" + str;
            }

            if (str.contains(".") && !str.endsWith(".")) {
                String[] ss = str.split("\\.");
                // The count covers the part after the first dot. With precisionDigits 3, "2.5001"
                // becomes "2.500", and writing it back re-enters this method with the shorter
                // text.
                if (ss[1].length() > GlobalState.precisionDigits) {
                    str = str.substring(0, str.length() - 1);
                    productDetailImg.qtyEdit.setText(str);
                    // The cursor is put back at the end so that typing continues after the trimmed
                    // value.
                    int len = productDetailImg.qtyEdit.getText().toString().length();
                    if (len > 0) {
                        productDetailImg.qtyEdit.setSelection(len);
                    }
                }
            }

            productDetailImg.updateAmount();
        } else {
            productDetailImg.buyAmountText.setText("0");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
