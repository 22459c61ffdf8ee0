/*
 * Handles two kinds of message for ActivityDisplayMain and changes that activity's fields
 * directly. Message 1 steps an image slideshow in its imageSwitcher, and message 11990 repaints
 * the customer-facing sale panel from a SalesData. The slideshow keeps three bitmap slots
 * (previous, current and next) plus a position index in the activity. Each step therefore shows
 * the preloaded next image and decodes at most one new one. Messages that arrive after the base
 * class's activity reference is gone are dropped.
 */
package cn.valririo.www.activity.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.adapter.SaleListAdapter;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.service.bean.SalesData;
import cn.valririo.www.vo.SdkCustomer;

/**
 * Holds the activity twice: strongly as displayMain for field access, and through the base class's
 * activityRef, which decides whether any work is done.
 */
class DisplayMessageHandler extends WeakActivityHandler {
    final ActivityDisplayMain displayMain;

    DisplayMessageHandler(ActivityDisplayMain displayMain, Activity activity) {
        super(activity);
        this.displayMain = displayMain;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.activityRef.get() != null) {
            Bitmap nextBmp;
            // The position is wrapped before use, so the increment at the end can keep growing. An
            // empty picturePaths would make the modulo throw ArithmeticException.
            if (msg.what == 1) {
                // Advance the slideshow and preload the following image
                displayMain.position = displayMain.position % displayMain.picturePaths.size();
                // With exactly two pictures the two loaded bitmaps are only swapped, so nothing
                // new is decoded on these steps.
                if (displayMain.picturePaths.size() == 2) {
                    nextBmp = displayMain.currentBitmap;
                    displayMain.currentBitmap = displayMain.nextBitmap;
                    displayMain.nextBitmap = nextBmp;
                } else {
                    displayMain.previousBitmap = displayMain.currentBitmap;
                    displayMain.currentBitmap = displayMain.nextBitmap;
                    // Index of the image after the one now being shown, wrapping at the end: with
                    // 4 pictures, position 3 gives 0 and position 1 gives 2.
                    int nextNext = displayMain.position == displayMain.picturePaths.size() - 1 ? 0 : displayMain.position + 1;
                    displayMain.nextBitmap = displayMain.decodeScaledBitmap(displayMain.picturePaths.get(nextNext), 660, 660);
                }
                BitmapDrawable bmpDraw = new BitmapDrawable(displayMain.getResources(), displayMain.currentBitmap);
                displayMain.imageSwitcher.setImageDrawable(bmpDraw);
                if (displayMain.previousBitmap != null) {
                    displayMain.previousBitmap = null;
                }
                DebugLog.logDebug("DDDDDDD 666 currentBmp = " + displayMain.currentBitmap);
                displayMain.position++;
            } else {
                switch (msg.what) {
                    case 11990:
                        displayMain.salesData = (SalesData) msg.obj;
                        DebugLog.logDebug("TTTTT salesData = " + displayMain.salesData);
                        // A null payload means there is no sale: member fields are blanked, the
                        // amount shows 0.00, the product list is emptied and the caption returns
                        // to the plain pay title.
                        if (displayMain.salesData == null) {
                            displayMain.memberCardTextView.setText("");
                            displayMain.memberUserTextView.setText("");
                            displayMain.amountTextView.setText("0.00");
                            // The list is cleared in place and a new adapter is attached, so the
                            // ListView shows the empty list.
                            displayMain.resultPlus.clear();
                            displayMain.listAdapter = new SaleListAdapter(displayMain.selfActivity, displayMain.resultPlus);
                            displayMain.saleListView.setAdapter(displayMain.listAdapter);
                            displayMain.amountShowTextView.setText(displayMain.getString(R.string.pay_title));
                        } else {
                            SdkCustomer sdkCustomer = displayMain.salesData.getSdkCustomer();
                            if (sdkCustomer == null) {
                                displayMain.memberCardTextView.setText("");
                                displayMain.memberUserTextView.setText("");
                            } else {
                                // The member line shows the name, then the number; the card line
                                // joins the balance and points labels with the customer's money
                                // and point values.
                                displayMain.memberUserTextView.setText(sdkCustomer.getName() + "  NO." + sdkCustomer.getNumber());
                                displayMain.memberCardTextView.setText(displayMain.getString(R.string.customer_login_balance) + sdkCustomer.getMoney() + displayMain.getString(R.string.customer_login_point) + sdkCustomer.getPoint());
                            }
                            // arg1 == 1 switches the caption to the pay_return_take_money string;
                            // any other value keeps the pay_title caption.
                            if (msg.arg1 == 1) {
                                displayMain.amountShowTextView.setText(displayMain.getString(R.string.pay_return_take_money));
                            } else {
                                displayMain.amountShowTextView.setText(displayMain.getString(R.string.pay_title));
                            }
                            displayMain.amountTextView.setText(DecimalUtil.toStringOrZero(displayMain.salesData.getTotal()));
                            // The product list is rebuilt from the basket's item discounts and
                            // replaces resultPlus, and a new adapter is bound to the new list.
                            displayMain.resultPlus = displayMain.buildProductList(displayMain.salesData.getBasketItemDiscounts());
                            for (Product product : displayMain.resultPlus) {
                                DebugLog.logDebug("TTTTTT product = " + product.getSdkProduct().getName() + ", qty = " + product.getQty());
                            }
                            displayMain.listAdapter = new SaleListAdapter(displayMain.selfActivity, displayMain.resultPlus);
                            displayMain.saleListView.setAdapter(displayMain.listAdapter);
                        }
                    default:
                }
            }
        }
    }
}
