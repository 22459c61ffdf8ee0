/*
 * Raises the quantity on the product detail screen by one and writes the result back to the text
 * field.
 */
package cn.valririo.www.activity.hys;

import android.view.View;

import java.math.BigDecimal;

/**
 * 增加购买数量的监听器
 */
class IncreaseClickListener implements View.OnClickListener {
    final ActivityHysProductDetail activity;

    IncreaseClickListener(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String qtyStr =  activity.qtyTv.getText().toString();
        if (qtyStr.startsWith( "." )) {
            qtyStr = "0" + qtyStr;
        }

        // Empty text counts as zero, so the first press shows 1; ".5" is read as 0.5 and becomes
        // 1.5.
        if (qtyStr.equals("")) {
            activity.qty =  new BigDecimal( 0 );
        } else {
            activity.qty = new BigDecimal( qtyStr );
        }

        activity.qty =  activity.qty.add( BigDecimal.ONE );
        activity.qtyTv.setText( "" +  activity.qty);
    }
}
