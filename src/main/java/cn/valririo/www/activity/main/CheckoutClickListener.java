/*
 * Decides what the checkout button does from GlobalState.functionMode and
 * AppState.posSession.saleMode. The only field it writes itself is posSession.ticketUid;
 * everything else is left to ActivityMain, HangManager or a started activity. Under functionMode 1
 * the cart is either sent as an add-on order or hung. Under functionMode 3 it is hung with a
 * padded self-service number. Under 0 or 4, saleMode chooses between ActivityProductCheck,
 * ActivityStoreSelect, ActivityProductRequestPOP, adding to the hang receipt, and the payment
 * screens. Each screen opened here returns its result to ActivityMain under its own request code.
 */
package cn.valririo.www.activity.main;

import android.content.Intent;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.activity.checkout.ActivityPayMemthor;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.activity.hys.ActivityCustomerPayQrcode;
import cn.valririo.www.activity.product.ActivityProductCheck;
import cn.valririo.www.activity.product.ActivityProductRequestPOP;
import cn.valririo.www.activity.product.ActivityStoreSelect;
import cn.valririo.www.app.AppState;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.config.NetworkUtil;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net2.DecimalUtil;

import java.text.DecimalFormat;

/**
 * Routes the checkout button by GlobalState.functionMode first and AppState.posSession.saleState
 * second. Each branch either opens a screen for a result or shows a message.
 */
class CheckoutClickListener implements View.OnClickListener {
    /**
     * The activity whose handler, views and helper methods every branch calls; set once in the
     * constructor.
     */
    final ActivityMain mainActivity;

    CheckoutClickListener(ActivityMain aMain) {
        mainActivity = aMain;
    }

    @Override
    public void onClick(View v) {
        // functionMode 0 and 4 skip this block and use the saleState dispatch below. Inside it
        // only 1 and 3 act, so any other value makes the click do nothing.
        if (GlobalState.functionMode != 0 && GlobalState.functionMode != 4) {
            if (GlobalState.functionMode == 1) {
                // Network is checked before the cart, so an empty cart with no network shows the
                // no-network dialog rather than car_empty.
                if (!NetworkUtil.isNetworkConnected()) {
                    mainActivity.showNoNetworkDialog();
                } else if (AppState.posSession.saleMode == 6) {
                    // In saleState 6 under functionMode 1, the items are sent with sendAddOnOrder,
                    // not added locally as in the saleState 6 branch further down.
                    if (AppState.posSession.sellingData.resultPlus.size() == 0) {
                        mainActivity.sendSimpleCommand(R.string.no_hang_add_product);
                    } else {
                        // The add-on order goes out for the current hangReceipt and only a loading
                        // message is shown. Unlike the local add-to-hang branch further down,
                        // resetSale is not called here.
                        HangManager.sendAddOnOrder(AppState.posSession.hangReceipt, AppState.posSession.sellingData);
                        mainActivity.showLoadingRes(R.string.client_hang_adding);
                    }
                } else if (AppState.posSession.sellingData.resultPlus.size() > 0) {
                    // When restaurant areas are configured, ActivityTable opens with from=1 under
                    // request code 97854. With a null or empty area list,
                    // startHangReceiptPop(true) is used instead.
                    if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                        Intent intent = new Intent(mainActivity.selfActivity, ActivityTable.class);
                        intent.putExtra("from", 1);
                        mainActivity.startActivityForResult(intent, 97854);
                    } else {
                        DebugLog.logDebug("XXXXX showHangeReceiptNum");
                        mainActivity.startHangReceiptPop(true);
                    }
                } else {
                    mainActivity.sendSimpleCommand(R.string.car_empty);
                }
            } else if (GlobalState.functionMode == 3) {
                // functionMode 3 also checks the network first. Here a null resultPlus is treated
                // the same as an empty cart and gets car_empty.
                if (!NetworkUtil.isNetworkConnected()) {
                    mainActivity.showNoNetworkDialog();
                } else if (AppState.posSession.sellingData.resultPlus != null && AppState.posSession.sellingData.resultPlus.size() != 0) {
                    // The refusal needs isOfflineReady to be false and a non-null, non-empty area
                    // list. If isOfflineReady is true, or no areas exist, the order is hung.
                    if (!GlobalState.isOfflineReady && GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                        mainActivity.sendSimpleCommand(R.string.bys_only_support_markno);
                    } else {
                        DebugLog.logDebug("YYYYYY FUN_BYS ");
                        // The activity is marked busy and the loading text is shown before
                        // hangOrder is called; nothing in this listener clears either of them
                        // afterwards.
                        mainActivity.markBusy();
                        mainActivity.showLoadingRes(R.string.bys_sending);
                        // selfServiceNumber is zero-padded to at least three digits for the hang number:
                        // 7 becomes "007", 42 becomes "042", and 1234 stays "1234".
                        HangManager.hangOrder("" + new DecimalFormat("000").format(GlobalState.selfServiceNumber),
                                AppState.posSession.sellingData, 0);
                        DebugLog.logDebug("YYYYYY end FUN_BYS ");
                    }
                } else {
                    mainActivity.sendSimpleCommand(R.string.car_empty);
                }
            }
        } else if (AppState.posSession.saleMode != 1 && AppState.posSession.saleMode != 2) {
            // Reached only when functionMode is 0 or 4 and saleState is not 1 or 2. A saleState
            // not listed below ignores the click.
            if (AppState.posSession.saleMode == 3) {
                // A non-empty checkedProducts list opens ActivityProductCheck under request code
                // 7678. The log line reads entry 0, which the size check guarantees is present.
                if (AppState.posSession.checkedProducts.size() > 0) {
                    DebugLog.logDebug("ZZZZZ RamStatic.sallingMrg.checkPLUs(0).qty = " + AppState.posSession.checkedProducts.get(0).getQty());
                    Intent intent = new Intent(mainActivity.selfActivity, ActivityProductCheck.class);
                    mainActivity.startActivityForResult(intent, 7678);
                    mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                } else if (GlobalState.functionMode == 4) {
                    mainActivity.sendSimpleCommand(R.string.no_check_zero_product);
                } else {
                    mainActivity.sendSimpleCommand(R.string.no_check_product);
                }
            } else if (AppState.posSession.saleMode == 4) {
                if (AppState.posSession.sellingData.resultPlus.size() == 0) {
                    mainActivity.sendSimpleCommand(R.string.no_flow_product);
                } else {
                    Intent intent = new Intent(mainActivity.selfActivity, ActivityStoreSelect.class);
                    // The paid extra is whatever text amountTv shows at that moment, passed as a
                    // string rather than recomputed from the cart.
                    intent.putExtra("paid", mainActivity.amountTv.getText().toString());
                    mainActivity.startActivityForResult(intent, 123456);
                    mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                }
            } else if (AppState.posSession.saleMode == 5) {
                if (AppState.posSession.sellingData.resultPlus.size() == 0) {
                    mainActivity.sendSimpleCommand(R.string.no_flow_product);
                } else {
                    Intent intent = new Intent(mainActivity.selfActivity, ActivityProductRequestPOP.class);
                    // remark is put into the intent only when editingRequestUid is non-zero; with
                    // 0 the request screen gets no remark extra.
                    if (AppState.posSession.editingRequestUid != 0) {
                        intent.putExtra("remark", AppState.posSession.remark);
                    }
                    mainActivity.startActivityForResult(intent, 22222);
                    mainActivity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
                }
            } else if (AppState.posSession.saleMode == 0) {
                // saleMode 0 only ever shows a message, whatever the cart holds: master accounts
                // get manager_account_can_not_sale and all others get car_empty.
                if (GlobalState.account.getIsMaster()) {
                    mainActivity.sendSimpleCommand(R.string.manager_account_can_not_sale);
                } else {
                    mainActivity.sendSimpleCommand(R.string.car_empty);
                }
            } else if (AppState.posSession.saleMode == 6) {
                if (AppState.posSession.sellingData.resultPlus.size() == 0) {
                    mainActivity.sendSimpleCommand(R.string.no_hang_add_product);
                } else {
                    // The cart is added to hangReceipt locally, then resetSale(true) runs, and
                    // only then is host_add_to_success shown.
                    HangManager.addToHangReceipt(AppState.posSession.hangReceipt, AppState.posSession.sellingData);
                    mainActivity.resetSale(true);
                    mainActivity.sendSimpleCommand(R.string.host_add_to_success);
                }
            }
        } else if (GlobalState.account.getIsMaster()) {
            // Reached for saleMode 1 or 2 under functionMode 0 or 4. A master account is refused
            // here before the cart size is looked at.
            mainActivity.sendSimpleCommand(R.string.manager_account_can_not_sale);
        } else if (AppState.posSession.sellingData.resultPlus.size() > 0) {
            DebugLog.logDebug("XXXXX saleState = " + AppState.posSession.saleMode);
            // functionMode 0 always goes to payment method selection. The remaining case here is
            // functionMode 4, where helpYourselfInitiative, network and hysNeedInput decide the route.
            if (GlobalState.functionMode == 0) {
                Intent intent = new Intent(mainActivity.selfActivity, ActivityPayMemthor.class);
                mainActivity.startActivityForResult(intent, 1230);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            } else if (!GlobalState.helpYourselfInitiative) {
                // With helpYourselfInitiative off, functionMode 4 never checks the network.
                // hysNeedInput chooses openHysNoPop; otherwise the payment screen opens under the
                // same request code 1230 that functionMode 0 uses.
                if (GlobalState.hysNeedInput) {
                    mainActivity.openHysNoPop();
                } else {
                    Intent intent = new Intent(mainActivity.selfActivity, ActivityPayMemthor.class);
                    mainActivity.startActivityForResult(intent, 1230);
                    mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                }
            } else if (!NetworkUtil.isNetworkConnected()) {
                // With helpYourselfInitiative on and no network, message 98765 is posted to the activity
                // handler instead of a screen being opened.
                mainActivity.handler.sendEmptyMessage(98765);
            } else if (GlobalState.hysNeedInput) {
                // With helpYourselfInitiative on and the network up, hysNeedInput still takes
                // priority over the QR payment screen.
                mainActivity.openHysNoPop();
            } else {
                // A new timestamp id is stored as ticketUid before ActivityCustomerPayQrcode is
                // started under request code 694565, so the id is already set when that screen
                // starts.
                AppState.posSession.ticketUid = DecimalUtil.generateTimestampId();
                Intent intent = new Intent(mainActivity.selfActivity, ActivityCustomerPayQrcode.class);
                mainActivity.startActivityForResult(intent, 694565);
                mainActivity.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
            }
        } else {
            // A non-master account with an empty cart in saleMode 1 or 2 gets car_empty, whichever
            // of functionMode 0 or 4 is active.
            mainActivity.sendSimpleCommand(R.string.car_empty);
        }
    }
}
