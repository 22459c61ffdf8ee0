/*
 * Drives the customer QR payment screen through messages, reading and writing the activity's
 * fields directly. 13226123 requests codes for the session's ticket and amount. 29481 renders them
 * and starts a three-minute countdown plus polling of the pay status. 29491 and a paid result in
 * 295001 start payment and finish with RESULT_OK, while the failure codes show a message and
 * finish with RESULT_CANCELED. 29492 and 34687 use up one retry and either finish or show the
 * network warning, and 34686 restarts the countdown and polling.
 */
package cn.valririo.www.activity.hys;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.app.AppState;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.net.OrderStatusItem;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.vo.PayQrCodeData;
import cn.valririo.www.vo.SdkQrCodeData;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.util.List;

class PayQrcodeHandler extends WeakActivityHandler {
    final ActivityCustomerPayQrcode activity;

    PayQrcodeHandler(ActivityCustomerPayQrcode activity, Activity activityWeakReference) {
        super(activityWeakReference);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive once the activity is finishing are dropped.
        if (activityRef == null || activity.isFinishing()) {
            return;
        }

        // Set while rendering codes; a pay method that received no code gets its layout and the
        // spacer hidden below.
        boolean alipayExist = false;
        boolean wxpayExist = false;

        switch (msg.what) {
            case 29482:
                // 消息为String
                activity.showToast((String) msg.obj);
                activity.setResult(Activity.RESULT_CANCELED);
                activity.exitActivity(0);
                break;
            case 29481:
                activity.hideLoading();
                activity.alipayProgress.setVisibility(View.GONE);
                activity.alipayText.setVisibility(View.GONE);
                activity.wxpayProgress.setVisibility(View.GONE);
                activity.wxpayText.setVisibility(View.GONE);
                // 消息为PayQrCodeData
                PayQrCodeData qrcodeData = (PayQrCodeData) msg.obj;
                activity.localOrderNo = qrcodeData.getLocalOrderNo();
                List<SdkQrCodeData> sdkQrCodeDatas = qrcodeData.getSdkQrCodeDatas();
                if (sdkQrCodeDatas != null && sdkQrCodeDatas.size() != 0) {
                    for (SdkQrCodeData sdkQrCodeData : sdkQrCodeDatas) {
                        String paymethod = sdkQrCodeData.getPaymethod();
                        String qrCode = sdkQrCodeData.getQrCodeData();
                        DebugLog.logDebug("XXXXXX paymethod = " + paymethod);
                        DebugLog.logDebug("XXXXXX qrCode = " + qrCode);
                        // Each code is encoded at size 250, and the logo is chosen by the
                        // paymethod string; a method matching neither literal is encoded but not
                        // shown.
                        Bitmap qrWithoutLog = QuickQRcodeEncoder.encodeQrCode(qrCode, 250);
                        if (paymethod.equals("微信")) {
                            wxpayExist = true;
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.weixin);
                            Bitmap qrWithLogo = QuickQRcodeEncoder.overlayLogo(qrWithoutLog, bitmap);
                            activity.wxpayIcon.setImageBitmap(qrWithLogo);
                        } else if (paymethod.equals("支付宝")) {
                            alipayExist = true;
                            Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.zfb);
                            Bitmap qrWithLogo = QuickQRcodeEncoder.overlayLogo(qrWithoutLog, bitmap);
                            activity.alipayIcon.setImageBitmap(qrWithLogo);
                        }
                    }
                } else {
                    // An empty or missing code list shows a message and returns without polling,
                    // leaving the screen open.
                    activity.sendSimpleCommand(R.string.customer_pay_none);
                    return;
                }

                // With only one method present, the other's layout and the spacer are hidden, e.g.
                // a list holding just the wxpay code leaves only the wxpay panel.
                if (!alipayExist) {
                    activity.alipayLayout.setVisibility(View.GONE);
                    activity.spaceView.setVisibility(View.GONE);
                }

                if (!wxpayExist) {
                    activity.wxpayLayout.setVisibility(View.GONE);
                    activity.spaceView.setVisibility(View.GONE);
                }

                // 开始轮询
                activity.pollTask = new PayQrcodeCountdownTimer(activity, 3 * 60 * 1000, 1 * 1000);
                // The countdown runs 3 * 60 * 1000 = 180000 ms in 1000 ms ticks, alongside the
                // status poll on localOrderNo.
                activity.pollTask.start();
                activity.wxpayTask = activity.payRequest.pollPayStatus(activity.localOrderNo);
                activity.alipayTask = null;
                break;
            case 295000:
                activity.showLoadingRes(R.string.pay_status_check);
                break;
            case 295001:
                activity.hideLoading();
                // The first item with quantity 1 counts as paid and its paymethod goes to
                // startPayment; if none has it, the payment is reported as failed.
                List<OrderStatusItem> items = (List<OrderStatusItem>) msg.obj;
                OrderStatusItem paidOrder = null;
                for (OrderStatusItem item : items) {
                    // 找到已经付款的订单
                    if (item.getQuantity() == 1) {
                        paidOrder = item;
                        break;
                    }
                }
                if (paidOrder != null) {
                    activity.startPayment(paidOrder.getPaymethod());
                    activity.setResult(Activity.RESULT_OK);
                    activity.exitActivity(0);
                } else {
                    activity.sendSimpleCommand(R.string.online_pay_fail);
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.exitActivity(0);
                }
                break;
            case 295002:
                activity.hideLoading();
                // 消息为String
                activity.showToast((String) msg.obj);
                activity.setResult(Activity.RESULT_CANCELED);
                activity.exitActivity(0);
                break;
            case 29491:
                // 消息为String，支付方式
                activity.sendSimpleCommand(R.string.customer_pay_success);
                String psmMothod = (String) msg.obj;
                activity.startPayment(psmMothod);
                activity.setResult(Activity.RESULT_OK);
                activity.exitActivity(0);
                break;
            case 29492:
                // After the user cancels, failure reports are ignored.
                if (activity.canceled) {
                    break;
                }
                int arg1 = msg.arg1;
                // arg1 of 0 ends at once as a failure; any other value cancels polling and the
                // countdown and uses up one retry.
                if (arg1 == 0) {
                    activity.sendSimpleCommand(R.string.online_pay_fail);
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.exitActivity(0);
                    break;
                }

                activity.wxpayTask.cancel();
                if (activity.pollTask != null) {
                    activity.pollTask.cancel();
                }

                // E.g. with retryCount at 2 it becomes 1 and the network warning appears; the next
                // failure brings it to 0 and the screen closes.
                activity.retryCount--;
                if (activity.retryCount == 0) {
                    activity.sendSimpleCommand(R.string.online_pay_fail);
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.exitActivity(0);
                    return;
                } else {
                    activity.showNetErrorWarning();
                }

                break;
            // The retry leaves the bus, cancels the old countdown before starting a new 180-second
            // one, and polls the same localOrderNo again.
            case 34686:
                // 二维码支付重试订单状态
                BusProvider.getInstance().unregister(activity);
                activity.hideLoading();

                // 重新启动轮询
                if (activity.pollTask != null) {
                    activity.pollTask.cancel();
                }

                activity.pollTask = new PayQrcodeCountdownTimer(activity, 3 * 60 * 1000, 1 * 1000);
                activity.pollTask.start();
                activity.wxpayTask = activity.payRequest.pollPayStatus(activity.localOrderNo);
                break;
            case 34687:
                // Uses up a retry like 29492 does, but cancels no tasks.
                BusProvider.getInstance().unregister(activity);
                activity.retryCount--;
                if (activity.retryCount == 0) {
                    activity.sendSimpleCommand(R.string.online_pay_fail);
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.exitActivity(0);
                    return;
                } else {
                    activity.showNetErrorWarning();
                }
                break;
            case 98765:
                activity.hideLoading();
                activity.showNoNetworkDialog();
                break;
            case 13226123:
                // Asks for codes for both pay methods using the session's ticketUid and amount,
                // and keeps the task in alipayTask.
                activity.alipayTask = activity.payRequest.generateQrCode(AppState.posSession.ticketUid, AppState.posSession.sellingData.amount, new String[]{"支付宝", "微信"});
                break;
            default:
                break;
        }

        // The base class receives every message except those from branches that return early.
        super.handleMessage(msg);
    }
}
