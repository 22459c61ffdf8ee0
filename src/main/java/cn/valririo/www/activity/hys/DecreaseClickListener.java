/*
 * Lowers the quantity shown on the product detail screen by one, but only when the result stays
 * above zero.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

import java.math.BigDecimal;

/**
 * 减少购买数量的监听器
 */
class DecreaseClickListener implements View.OnClickListener {
    final ActivityHysProductDetail activity;

    DecreaseClickListener(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String qtyStr =  activity.qtyTv.getText().toString();
        if (qtyStr.startsWith( "." )) {
            qtyStr = "0" + qtyStr;
        }

        // Empty text counts as zero, and zero is then left unchanged because 0 minus 1 is not
        // positive.
        if (qtyStr.equals("")) {
            activity.qty = new BigDecimal( 0 );
        } else {
            activity.qty = new BigDecimal( qtyStr );
        }

        // The step is skipped unless the result is positive: 2 becomes 1, 1 stays 1, and 1.5
        // becomes 0.5.
        if ( activity.qty.subtract( new BigDecimal(1) ).signum() == 1) {
            activity.qty =  activity.qty.subtract( new BigDecimal(1) );
            activity.qtyTv.setText( "" +  activity.qty);
        }
    }
}
