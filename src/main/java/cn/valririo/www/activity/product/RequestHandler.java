/*
 * Applies product request outcomes to the request screen and drops messages once the weakly held
 * activity is collected. Code 122422 shows the requesting loader, 122421 hides it and shows an
 * error text, and 98765 reports no network. Code 122420 marks the current request sent, saves it
 * and switches the screen into its sent state.
 */
package cn.valririo.www.activity.product;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;

class RequestHandler extends WeakActivityHandler {
    final ActivityProductRequest request;

    RequestHandler(ActivityProductRequest request, Activity activity) {
        super(activity);
        this.request = request;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activityRef.get() == null) {
            return;
        }
        switch (msg.what) {
            case 122420:
                request.hideLoading();
                request.currentRequest.setIsSent(1);
                // The print button's click runs programmatically right after the request is
                // flagged sent, before dataManager saves it.
                request.printBtn.performClick();

                request.dataManager.update(request.currentRequest);

                switch (request.currentRequest.getIsSent()) {
                    case 0:
                        request.confirmedStateIv.setImageResource(R.drawable.in_check);
                        break;
                    case 1:
                        request.confirmedStateIv.setImageResource(R.drawable.in_ok);
                        break;
                }
                request.confirmedStateIv.setVisibility(View.VISIBLE);
                request.syncDatetimeView.setText(request.getString(R.string.request_num_str) + request.currentRequest.getDatetime());

                // The refuse button is relabelled with the copy string instead of being disabled,
                // while confirm is disabled and print enabled.
                request.refuseBtn.setText(request.getString(R.string.copy_str));
                request.okBtn.setEnabled(false);
                request.printBtn.setEnabled(true);

                request.requestAdapter.notifyDataSetChanged();
                request.sendSimpleCommand(R.string.product_requested);
                // Result 125 is set without finishing; the caller receives it whenever this screen
                // later closes.
                request.setResult(125);
                break;
            case 122421:
                request.hideLoading();
                request.showToast((String) msg.obj);
                break;
            case 122422:
                request.showLoadingRes(R.string.product_requesting);
                break;
            case 98765:
                request.hideLoading();
                request.showNoNetworkDialog();
                break;
            default:
                break;
        }
    }
}
