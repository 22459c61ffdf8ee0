/*
 * Confirms the quantity on the product detail screen and returns the edited product to the caller.
 * It parses the quantity text, checks stock through the POS session, copies the chosen attributes
 * and the trimmed remark into the product, and finishes with the position and product as extras.
 * Unparseable or non-positive input and insufficient stock only show a message and keep the screen
 * open.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkProductAttribute;

import java.math.BigDecimal;

/**
 * 确认购买数量的监听器
 */
class ConfirmBuyClickListener implements View.OnClickListener {
    final ActivityHysProductDetail activity;

    ConfirmBuyClickListener(ActivityHysProductDetail activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String buyNumStr =  activity.qtyTv.getText().toString();
        // A leading decimal point gets a 0 in front, so ".5" parses as 0.5.
        if (buyNumStr.startsWith( "." )) {
            buyNumStr = "0" + buyNumStr;
        }
        try {
            activity.qty = new BigDecimal( buyNumStr );
        } catch (NumberFormatException e) {
            activity.sendSimpleCommand( R.string.input_qty_error);
            return;
        }
        if ( !AppState.posSession.hasStockFor( activity.sdkProduct,  activity.qty))  {
            activity.sendSimpleCommand( R.string.stock_not_enough);
        } else {
            DebugLog.logDebug( "buyNum = " +  activity.qty);

            if ( activity.qty.signum() == 1) {
                activity.product.setQty( activity.qty );
                // Existing tags are cleared first, so the product ends up holding only copies of
                // the attributes currently in productTags.
                activity.product.getTags().clear();

                for (SdkProductAttribute tag :  activity.productTags) {
                    activity.product.getTags().add( tag.deepCopy() );
                }

                String remark =  activity.remarkEt.getText().toString().trim();
                activity.product.setRemarks( remark );

                Bundle b = new Bundle();
                b.putInt("position",  activity.position);
                b.putSerializable( "plu",  activity.product);

                Intent intent = new Intent();
                intent.replaceExtras( b );

                int result;
                // fromMode 0 returns RESULT_OK; any other mode returns result code 9653 with the
                // same extras.
                if ( activity.fromMode == 0) {
                    result = Activity.RESULT_OK;
                } else {
                    result = 9653;
                }

                activity.setResult( result,  intent );
                activity.finish();
                activity.overridePendingTransition( R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
            } else {
                activity.sendSimpleCommand( R.string.input_qty_error);
            }
        }
    }
}
