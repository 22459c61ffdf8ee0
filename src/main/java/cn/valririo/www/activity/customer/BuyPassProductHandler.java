/*
 * Turns purchase-flow messages into actions on ActivityBuyPassProduct, reading and writing its
 * package-visible fields: adapter selection, uid, sdkCustomer, payMethod, waitingNetwork,
 * retryCount and presenter. A success message saves the purchase locally, adds it to the cashier
 * totals, queues a receipt job and closes with RESULT_OK. Failure and retry messages choose
 * between showing the network warning again and opening ActivityPassProductCheckPayStatus with
 * request code 16546. Other codes show loading, send the purchase request or show the no-network
 * dialog; each path without an early return ends in super.handleMessage.
 */
package cn.valririo.www.activity.customer;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.garravan.valririo.sync.entity.SyncCustomerPassProduct;
import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.CustomerPassProductTable;
import cn.valririo.www.hardware.receipt.ItemDetailReceipt;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;

class BuyPassProductHandler extends WeakActivityHandler {

    final ActivityBuyPassProduct buyPassProduct;

    BuyPassProductHandler(ActivityBuyPassProduct activity, Activity savedActivity) {
        super(savedActivity);
        buyPassProduct = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 78913: { // 特权商品购买成功
                // The selection is read when the message is handled, so it must still point at the
                // purchased item.
                ProductDetail productDetail = buyPassProduct.adapter.getSelectedProduct();
                SyncCustomerPassProduct syncCustomerPassProduct = new SyncCustomerPassProduct();
                syncCustomerPassProduct.setUid(buyPassProduct.uid);
                syncCustomerPassProduct.setAvailableTimes(productDetail.getTaxType());
                syncCustomerPassProduct.setPassProductUid(productDetail.getUid());
                syncCustomerPassProduct.setCustomerUid(buyPassProduct.sdkCustomer.getUid());
                syncCustomerPassProduct.setChargeUserId(0);
                syncCustomerPassProduct.setCashierUId(GlobalState.cashierData.getLoginCashier().getUid());
                String sysdate = TimeUtil.getDateTimeStr();
                // The buy date is the current time string, converted.
                syncCustomerPassProduct.setBuyDate(TimeUtil.convertDatetime(sysdate));
                syncCustomerPassProduct.setPayMethod(buyPassProduct.payMethod);

                // The local save happens before the totals update and the receipt.
                CustomerPassProductTable.getInstance().saveData(syncCustomerPassProduct); // 本地化
                // Totals get the raw payMethod value. Only afterwards is payMethod replaced by a display
                // label for the receipt.
                GlobalState.cashierData.buyPassProduct(productDetail.getPrice(), buyPassProduct.payMethod);
                if (buyPassProduct.payMethod.equals("现金")) {
                    buyPassProduct.payMethod = buyPassProduct.getString(R.string.pay_type_cash);
                } else {
                    buyPassProduct.payMethod = buyPassProduct.getString(R.string.pay_type_uion);
                }
                // The receipt gets a deepCopy of the cashier data taken after buyPassProduct has
                // run, along with the display-label payMethod.
                ItemDetailReceipt itemDetailReceipt = new ItemDetailReceipt(GlobalState.cashierData.deepCopy(), buyPassProduct.sdkCustomer, productDetail, buyPassProduct.payMethod);
                BackgroundTaskExecutor.getInstance().addJob(itemDetailReceipt);

                buyPassProduct.sendSimpleCommand(R.string.buy_pass_product_success);
                buyPassProduct.setResult(Activity.RESULT_OK);
                buyPassProduct.exitActivity(0);
            }
            break;
            case 78923: // 特权商品购买失败
                buyPassProduct.sendSimpleCommand(R.string.buy_pass_product_fail);
                buyPassProduct.hideLoading();
                // && binds before ||, so this reads as (waitingNetwork and arg1 non-zero) or arg1
                // is 97821 or 97823; for example waitingNetwork false with arg1 97821 reaches the
                // network warning, while arg1 0 only shows the failure and hides loading.
                if (buyPassProduct.waitingNetwork && msg.arg1 != 0 || msg.arg1 == 97821 || msg.arg1 == 97823) {
                    // The pay-status check wins over the warning, and the return skips
                    // super.handleMessage.
                    if (buyPassProduct.waitingNetwork && msg.arg1 != 0) {
                        buyPassProduct.waitingNetwork = false;
                        Intent intent = new Intent(buyPassProduct.selfActivity, ActivityPassProductCheckPayStatus.class);
                        buyPassProduct.startActivityForResult(intent, 16546);
                        return;
                    }
                    buyPassProduct.startNetErrorWarning();
                }
                break;
            case 78903:
                buyPassProduct.showDefaultLoading();
                break;
            case 34686:
                BusProvider.getInstance().unregister(buyPassProduct);
                // Bus registration is dropped before the purchase request is sent with the current
                // selection and payMethod.
                buyPassProduct.presenter.buyPassProduct(buyPassProduct.sdkCustomer, buyPassProduct.uid,
                        buyPassProduct.adapter.getSelectedProduct().getUid(), buyPassProduct.payMethod);
                break;
            case 34687:
                BusProvider.getInstance().unregister(buyPassProduct);
                // One decrement per message; when the count reaches exactly 0 the flow switches to
                // the pay-status check instead of another warning.
                buyPassProduct.retryCount--;
                if (buyPassProduct.retryCount == 0) { // 停止尝试
                    buyPassProduct.waitingNetwork = false;
                    Intent intent = new Intent(buyPassProduct.selfActivity, ActivityPassProductCheckPayStatus.class);
                    buyPassProduct.startActivityForResult(intent, 16546);
                    return;
                }
                buyPassProduct.startNetErrorWarning();
                break;
            case 98765:
                buyPassProduct.hideLoading();
                buyPassProduct.showNoNetworkDialog();
                break;

        }
        super.handleMessage(msg);
    }
}
