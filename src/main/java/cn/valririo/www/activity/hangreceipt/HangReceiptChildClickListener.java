/*
 * Opens the quantity popup for a product tapped in the detail list of hung receipts. The product
 * is looked up in sameIdReceipts by group and child position. A tap is refused with a prompt when
 * no receipt is selected, and when the product's flag is 1. The popup gets the product and a copy
 * of the selected receipt without its products. The positions are kept on the activity so
 * HangReceiptHandler can write the edited product back to the same slot.
 */
package cn.valririo.www.activity.hangreceipt;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;

class HangReceiptChildClickListener implements ExpandableListView.OnChildClickListener {
    final ActivityHangReceipt hangReceiptActivity;

    HangReceiptChildClickListener(ActivityHangReceipt hangReceiptActivity) {
        this.hangReceiptActivity = hangReceiptActivity;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        if (hangReceiptActivity.selectedReceipt == null) {
            hangReceiptActivity.sendSimpleCommand(R.string.not_select_hang);
        } else {
            Product selectProduct = hangReceiptActivity.sameIdReceipts.get(groupPosition).getProducts().get(childPosition);
            Integer flag = selectProduct.getFlag();
            if (flag != null && flag == 1) {
                hangReceiptActivity.sendSimpleCommand(R.string.hang_item_served);
            } else {
                DebugLog.logDebug("XXX selectProduct.getHangReceiptUid = " + selectProduct.getHangReceiptUid());
                Intent intent = new Intent(hangReceiptActivity.selfActivity, ActivityHangItemNumPOP.class);
                intent.putExtra("selectProduct", selectProduct);
                intent.putExtra("selectHangReceipt", hangReceiptActivity.selectedReceipt.deepCloneWithoutProducts());

                hangReceiptActivity.startActivityForResult(intent, ActivityHangReceipt.RC_SELECT_PLU);
                hangReceiptActivity.groupPos = groupPosition;
                hangReceiptActivity.childPos = childPosition;
            }
        }

        // Returns true in every branch, so the list always treats the tap as handled.
        return true;
    }
}
