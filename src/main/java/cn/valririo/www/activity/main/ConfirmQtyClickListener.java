/*
 * Returns the quantity typed on the image detail screen to the calling activity under result code
 * 11112, together with the product's list position and barcode, then closes the screen with a
 * slide transition.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;

import java.math.BigDecimal;

class ConfirmQtyClickListener implements View.OnClickListener {

    final ActivityProductDetailImg productDetailImg;

    ConfirmQtyClickListener(ActivityProductDetailImg activityProductDetailImg) {
        this.productDetailImg = activityProductDetailImg;
    }

    @Override
    public void onClick(View v) {
        Intent retData = new Intent();

        // Blank text becomes "0", and a leading dot gets a zero in front, so ".5" becomes "0.5".
        // Text that BigDecimal cannot parse makes the constructor below throw
        // NumberFormatException.
        String qtyStr = productDetailImg.qtyEdit.getText().toString();
        if (qtyStr.equals("")) {
            qtyStr = "0";
        }

        if (qtyStr.startsWith(".")) {
            qtyStr = "0" + qtyStr;
        }

        BigDecimal qty = new BigDecimal(qtyStr);

        // Negative quantities are sent as zero; for example, "-2" yields 0.
        retData.putExtra("qty", qty.signum() < 0 ? BigDecimal.ZERO : qty);
        retData.putExtra("position", productDetailImg.position);
        retData.putExtra("barcode", productDetailImg.sdkProduct.getBarcode());

        productDetailImg.setResult(11112, retData);

        productDetailImg.exitActivity(0);
        productDetailImg.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
    }

}
