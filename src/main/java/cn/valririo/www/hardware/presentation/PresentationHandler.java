/*
 * Drives the customer display of PresentationService on the handler's thread, switching display
 * modes and filling views by message code. Code 98703 rotates through pictureFiles, decoding each
 * one scaled to the display and rescheduling itself every slideDuration. Other codes show the sale
 * view, a product or payment data. Outside member mode, non-slide messages restart an idle Timer
 * that brings the slides back.
 */
package cn.valririo.www.hardware.presentation;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Display;

import cn.valririo.www.R;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.otto.PresentationEvent;
import cn.valririo.www.vo.SdkProduct;

import java.util.Timer;

class PresentationHandler extends Handler {

    final PresentationService service;

    PresentationHandler(PresentationService presentationService) {
        service = presentationService;
    }

    @Override
    public void handleMessage(Message msg) {
        // Later steps read presentationDisplays[0], so with a null or empty array the service
        // stops and the message is not handled.
        if (service.presentationDisplays == null || service.presentationDisplays.length == 0) {
            service.stopSelf();
        } else {
            for (Display d : service.presentationDisplays) {
                DebugLog.logDebug("XXXXXXX2222 presentationDisplay = " + d);
            }
            switch (msg.what) {
                case 98700:
                    service.switchDisplayMode(0);
                    service.refreshSaleView();
                    break;
                case 98701: {
                    if (!service.memberMode) {
                        service.switchDisplayMode(0);
                        SdkProduct product = (SdkProduct) msg.obj;
                        if (product != null) {
                            service.productNameText.setText(product.getName());
                            service.showProductImage(product);
                        } else {
                            service.productNameText.setText(R.string.product_name);
                            service.productImage.setImageBitmap(null);
                        }
                    }
                    break;
                }
                case 98702:
                    service.switchDisplayMode(2);
                    // msg.obj must be a PresentationEvent.PayData or null; any other type makes
                    // this cast throw.
                    service.updatePayInfo((PresentationEvent.PayData) msg.obj);
                    break;
                case 98703: {
                    KeyguardManager km = (KeyguardManager) service.getSystemService(Context.KEYGUARD_SERVICE);
                    if (km.inKeyguardRestrictedInputMode()) {//当前是锁屏状态，等待解锁后再读取广告图，随后重复定时广告发送逻辑
                        // Removing pending slides before re-posting keeps at most one 98703
                        // queued, so the lock check repeats once per slideDuration.
                        removeMessages(98703);
                        sendEmptyMessageDelayed(98703, service.slideDuration);
                        return;
                    }
                    if (!service.memberMode) {
                        service.switchDisplayMode(3);
                    }
                    // With no picture files nothing is decoded and no next slide is queued, so
                    // rotation stops until another 98703 arrives, such as from SleepTimerTask.
                    if (service.pictureFiles.size() > 0) {
                        DebugLog.logDebug("KKKKKK MSG_REFRESH_AD");
                        if (service.currentBitmap != null && !service.currentBitmap.isRecycled()) {
                            service.currentBitmap.recycle();
                            service.currentBitmap = null;
                        }
                        System.gc();
                        DebugLog.logDebug("KKKKKK path = " + service.pictureFiles.get(service.pictureIndex));
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        service.currentBitmap = BitmapFactory.decodeFile(service.pictureFiles.get(service.pictureIndex), options);
                        // 只读取尺寸时不返回图片，需按 outWidth/outHeight 计算采样率
                        if (service.displayWidth > 0 && service.displayHeight > 0) {
                            if (options.outWidth > service.displayWidth || options.outHeight > service.displayHeight) {
                                // Integer division picks the factor from the larger overshoot. A
                                // 3840x2160 picture on a 1280x800 display gives max(3, 2) = 3. If
                                // only one side is too big, the other ratio is 0 or 1 and the
                                // oversized side still decides.
                                options.inSampleSize = Math.max(options.outWidth / service.displayWidth, options.outHeight / service.displayHeight);
                            }
                        }
                        options.inJustDecodeBounds = false;
                        service.currentBitmap = BitmapFactory.decodeFile(service.pictureFiles.get(service.pictureIndex), options);
                        DebugLog.logDebug("KKKKKK bmp = " + service.currentBitmap);
                        // Resources from the first presentation display's context give the
                        // drawable that screen's density rather than the default display's.
                        Display display = service.presentationDisplays[0];
                        Context ctx = service.createDisplayContext(display);
                        BitmapDrawable bd = new BitmapDrawable(ctx.getResources(), service.currentBitmap);
                        DebugLog.logDebug("KKKKKK drawable = " + bd);
                        // In member mode a slide only replaces the product image, and only when
                        // usePicture is set; otherwise it goes to the ad view.
                        if (service.memberMode) {
                            if (service.usePicture) {
                                service.productImage.setImageDrawable(bd);
                            }
                        } else {
                            service.adImage.setImageDrawable(bd);
                        }
                        DebugLog.logDebug("KKKKKK set ok");
                        // Wraps to 0 after the last file: with 3 files the index goes 0, 1, 2, 0.
                        service.pictureIndex++;
                        if (service.pictureIndex >= service.pictureFiles.size()) {
                            service.pictureIndex = 0;
                        }
                        removeMessages(98703);
                        sendEmptyMessageDelayed(98703, service.slideDuration);
                    }
                    break;
                }
                default:
                    break;
            }
            // Idle timer: outside member mode, any message except a slide restarts a countdown of
            // adWaitTime. When it runs out, SleepTimerTask posts 98703 to switch to ads. A
            // value of zero or less disables it.
            if (!service.memberMode && msg.what != 98703 && service.adWaitTime > 0) {//切换到广告
                // A cancelled java.util.Timer cannot accept new tasks, so a fresh Timer replaces
                // it each time.
                service.timer.cancel();
                service.timer = new Timer("SLEEP_TIMER");
                SleepTimerTask timerTask = new SleepTimerTask(this);
                service.timer.schedule(timerTask, service.adWaitTime);
            }
            super.handleMessage(msg);
        }
    }
}
