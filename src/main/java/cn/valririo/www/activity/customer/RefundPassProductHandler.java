/*
 * Reacts to refund-screen messages: one shows loading, one completes the refund locally, one
 * reports failure and one shows the no-network dialog. On success it deletes the local customer
 * pass product, hands the refund amount to the cashier data's refundPassProduct, queues a refund
 * receipt job, and closes with RESULT_OK.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.os.Message;

import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.database.PassProductDao;
import cn.valririo.www.hardware.receipt.ItemDetailReceipt;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

import java.math.BigDecimal;
import java.util.List;

class RefundPassProductHandler extends WeakActivityHandler {
    final ActivityRefundPassProduct activity;

    RefundPassProductHandler(ActivityRefundPassProduct activityRefundPassProduct, Activity activity) {
        super(activity);
        this.activity = activityRefundPassProduct;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 79903:
                this.activity.showDefaultLoading();
                break;
            case 79913:
                this.activity.sendSimpleCommand(R.string.refund_pass_product_success);
                // The selection is read again from the adapter, so it must still hold the pass
                // product that was sent for deletion.
                SyncCustomerPassProduct customerPassProduct = this.activity.adapter.getSelectedCustomerPassProduct();
                CustomerPassProductTable.getInstance().deleteData(customerPassProduct);
                long longValue = customerPassProduct.getPassProductUid();
                // The pass product definition is looked up by uid; if none exists, no amount is
                // refunded or printed, yet the screen still exits with RESULT_OK.
                List queryPassProducts = PassProductDao.getInstance().queryPassProducts("uid=?", new String[]{longValue + ""});
                if (queryPassProducts.size() > 0) {
                    ProductDetail productDetail = (ProductDetail) queryPassProducts.get(0);
                    Integer availableTimes = customerPassProduct.getAvailableTimes();
                    BigDecimal bigDecimal = BigDecimal.ZERO;
                    // A null available count is treated as zero, giving a refund of zero.
                    if (availableTimes != null) {
                        bigDecimal = new BigDecimal(availableTimes.intValue());
                    }
                    // Refund is price × available times ÷ taxType at scale 9, rounding half up
                    // (mode 4); e.g. price 30, 4 left and taxType 10 give 12.000000000. A taxType
                    // of 0 makes divide throw ArithmeticException.
                    BigDecimal divide = productDetail.getPrice().multiply(bigDecimal).divide(new BigDecimal(productDetail.getTaxType()), 9, 4);
                    this.activity.payMethod = customerPassProduct.getPayMethod();
                    GlobalState.cashierData.refundPassProduct(divide, this.activity.payMethod);
                    try {
                        // The clone carries the remaining count and the refund amount, so the
                        // receipt shows what was refunded rather than the stored product values;
                        // the cashier data's deepCopy result goes with it.
                        ProductDetail productDetail2 = (ProductDetail) productDetail.clone();
                        productDetail2.setTaxType(availableTimes);
                        productDetail2.setPrice(divide);
                        ItemDetailReceipt itemDetailReceipt = new ItemDetailReceipt(GlobalState.cashierData.deepCopy(), this.activity.sdkCustomer, productDetail2, this.activity.payMethod);
                        itemDetailReceipt.setRefund(true);
                        BackgroundTaskExecutor.getInstance().addJob(itemDetailReceipt);
                        StringBuilder stringBuilder = new StringBuilder();
                        stringBuilder.append("BuyPassProductJob = ");
                        stringBuilder.append(itemDetailReceipt.buildReceipt());
                        DebugLog.logDebug(stringBuilder.toString());
                    } catch (CloneNotSupportedException e2) {
                        e2.printStackTrace();
                    }
                }
                this.activity.setResult(-1);
                this.activity.exitActivity(0);
                break;
            case 79923:
                this.activity.hideLoading();
                this.activity.sendSimpleCommand(R.string.refund_pass_product_fail);
                break;
            case 98765:
                this.activity.hideLoading();
                this.activity.showNoNetworkDialog();
                break;
        }
        super.handleMessage(message);
    }
}
