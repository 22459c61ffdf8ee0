/*
 * Dispatches message codes for the receipt screen onto ActivityReceipt. The codes cover loading,
 * refreshing the list after ReceiptLoader's search, reversal progress and outcome, member lookup
 * before refund checkout, and the no-network dialog. The handler reads and writes the activity's
 * shared fields (tickets, receiptAdapter, pendingResultCode) directly, so they must be set before
 * the matching message arrives.
 */
package cn.valririo.www.activity.receipt;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.adapter.TicketListAdapter;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.vo.SdkCustomer;

class ReceiptMessageHandler extends WeakActivityHandler {
    final ActivityReceipt receipt;

    ReceiptMessageHandler(ActivityReceipt receipt, Activity activity) {
        super(activity);
        this.receipt = receipt;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // The loading indicator is shown before the loader thread starts, and message 967899
            // hides it again.
            case 13226123: // 开始加载单据
                receipt.showLoadingRes(R.string.loading_receipts);
                receipt.startLoadingThread();
                break;
            case 967899: // 单据加载完成
                receipt.hideLoading();
                receipt.receiptAdapter = new TicketListAdapter(receipt.selfActivity, receipt.tickets);
                receipt.receiptListView.setAdapter(receipt.receiptAdapter);
                receipt.receiptListView.setOnItemClickListener(receipt);

                // A non-empty list selects the first ticket; a null or empty list clears the
                // detail views.
                if (receipt.tickets != null && receipt.tickets.size() > 0) {
                    receipt.selectReceipt(0);
                } else {
                    receipt.clearReceiptViews();
                }

                break;
            case 29494:
                receipt.hideLoading();
                receipt.sendSimpleCommand(R.string.ticket_reversed);
                // The earlier popup result chooses the refund mode: RESULT_OK refunds with false,
                // 128 with true, and any other code only shows the reversed notice.
                if (receipt.pendingResultCode == Activity.RESULT_OK) {
                    receipt.refundTicket(false);
                } else if (receipt.pendingResultCode == 128) {
                    receipt.refundTicket(true);
                }
                break;
            case 29493:
                receipt.showLoadingRes(R.string.ticket_reverse);
                break;
            case 29495:
                receipt.hideLoading();
                // msg.obj must be a String here; it carries the text of the toast.
                receipt.showToast((String) msg.obj);
                break;
            case 1:
                receipt.hideLoading();
                // msg.obj must be an SdkCustomer; it is stored as the login member first, so
                // submitRefundCheckout already sees it.
                AppState.posSession.sellingData.loginMember = (SdkCustomer) msg.obj;
                receipt.submitRefundCheckout();

                break;
            case 0:
                receipt.showDefaultLoading();
                break;
            case 2:
                receipt.hideLoading();
                break;
            case 1139:
                receipt.showNoNetworkDialog();
                break;
            default:
                break;
        }
    }
}
