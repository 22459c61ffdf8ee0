/*
 * Handles a tap on one entry of the whole-order discount list in ActivityPayMemthor. The tap is
 * refused with a message when the discountable amount allDiscount is zero or while point exchange
 * is checked. Without discount permission, it remembers the tapped position in pendingDiscountPos
 * and opens ActivityAuthorLogin for a result. With permission, the adapter toggles the entry: the
 * cart's entireDiscount is set from GlobalState.discountValues or reset to 100, and then
 * refreshDiscount recomputes the totals.
 */
package cn.valririo.www.activity.checkout;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.valririo.www.R;
import cn.valririo.www.activity.author.ActivityAuthorLogin;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.net2.DecimalUtil;

import java.math.BigDecimal;

class DiscountItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityPayMemthor payActivity;

    DiscountItemClickListener(ActivityPayMemthor payActivity) {
        this.payActivity = payActivity;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // compareTo is used instead of equals, so that 0 and 0.00 both count as zero.
        if (payActivity.allDiscount.compareTo(BigDecimal.ZERO) == 0) {
            payActivity.showToast(payActivity.getString(R.string.amount_without_dst) + DecimalUtil.toStringOrZero(payActivity.changePayAuto) + payActivity.getString(R.string.can_not_dst));
        } else if (payActivity.pointExCheck.isChecked()) {
            payActivity.sendSimpleCommand(R.string.can_not_dst_when_point_ex);
        } else if (!payActivity.hasDiscountAuth) {
            // Kept so the chosen entry is still known when the login result for request 345582
            // comes back.
            payActivity.pendingDiscountPos = position;
            Intent intent = new Intent(payActivity.selfActivity, ActivityAuthorLogin.class);
            intent.putExtra("requestAuthor", 1356752337446494220L);
            payActivity.startActivityForResult(intent, 345582);
            payActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
        } else {
            // A true return is taken as the entry now being selected. A second tap on the same
            // entry returns false and restores 100, the same value DiscountResetClickListener
            // uses.
            if (payActivity.dstAdapter.toggleSelection(position)) {
                payActivity.pendingDiscountPos = position;
                payActivity.inputDstText.setText(GlobalState.discountValues[position]);
                payActivity.cart.entireDiscount = new BigDecimal(GlobalState.discountValues[position]);
                payActivity.refreshDiscount();
            } else {
                payActivity.pendingDiscountPos = -1;
                payActivity.inputDstText.setText("100");
                payActivity.cart.entireDiscount = DecimalUtil.HUNDRED;
                payActivity.refreshDiscount();
            }
        }
    }
}
