/*
 * Turns messages posted to the main screen into UI and data updates, dispatching on msg.what. Many
 * jobs report as a group of codes: one shows a loading view, and the others hide it and show a
 * success or error result. This covers stock fetching, product requests, semi-finished production
 * and stock taking. Branches read and write shared static state in AppState.posSession and
 * GlobalState, and GlobalState.functionMode decides what happens for hang, add-to and repeat
 * results. Messages are dropped once the referenced activity is gone.
 */
package cn.valririo.www.activity.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.activity.hangreceipt.ActivityHangReceipt;
import cn.valririo.www.activity.hangreceipt.ActivityTable;
import cn.valririo.www.activity.hys.ActivityHysAD;
import cn.valririo.www.activity.product.ActivityProductProduce;
import cn.valririo.www.activity.product.ActivityProductRequest;
import cn.valririo.www.app.AppState;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.database.ClearCheckDao;
import cn.valririo.www.database.DatabaseManager;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.ProductDao;
import cn.valririo.www.hardware.receipt.ProductListReceipt;
import cn.valririo.www.hardware.receipt.ProductRequestPrintJob;
import cn.valririo.www.hardware.receipt.ProductStockPrintJob;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductRequest;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;

class MainHandler extends WeakActivityHandler {
    final ActivityMain activityMain;

    MainHandler(ActivityMain activityMain, Activity activity) {
        super(activity);
        this.activityMain = activityMain;
    }

    @Override
    public void handleMessage(Message msg) {
        // The activity has been released, so nothing is touched; the activityMain field is used
        // only after this check.
        if (activityRef.get() == null) {
            return;
        }

        // handle message
        switch (msg.what) {

            // The customer in msg.obj is stored only in saleMode 1 and then shown as name, two
            // spaces, "NO." and number, with balance and points formatted by
            // DecimalUtil.toStringOrZero; in other sale modes the message is ignored.
            case 1:
                // 会员登录
                if (AppState.posSession.saleMode == 1) {
                    AppState.posSession.sellingData.loginMember = (SdkCustomer) msg.obj;
                    activityMain.memberUserTv.setText(AppState.posSession.sellingData.loginMember.getName() + "  NO."
                            + AppState.posSession.sellingData.loginMember.getNumber());
                    activityMain.memberCardTv.setText(activityMain.getString(R.string.balance_str)
                            + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getMoney()) + "  "
                            + activityMain.getString(R.string.point_str)
                            + DecimalUtil.toStringOrZero(AppState.posSession.sellingData.loginMember.getPoint()));
                }
                break;
            case 10:
                activityMain.showDefaultLoading();
                break;

            case 122432:
                activityMain.showLoadingRes(R.string.get_stock);
                break;
            // The stock fetch succeeded: loading is hidden before the message is shown, and the
            // shared static lastRefreshTime is set to now.
            case 122430:
                activityMain.hideLoading();
                activityMain.sendSimpleCommand(R.string.get_stock_ok);

                ActivityMain.lastRefreshTime = System.currentTimeMillis();

                // When functionMode is 4, the session products are replaced by all clear-check
                // rows (no filter).
                if (GlobalState.functionMode == 4) {
                    AppState.posSession.checkedProducts = ClearCheckDao.getInstance().queryClearChecks(null, null);
                    activityMain.showCheckData();
                }
                break;
            // The stock fetch failed; lastRefreshTime keeps its old value.
            case 122431:
                activityMain.hideLoading();
                activityMain.sendSimpleCommand(R.string.get_stock_error);
                break;
            case 1128:
                activityMain.sendSimpleCommand(R.string.get_host_hang_success);

                // Only when functionMode is 1 does this open the hang list (no restaurant areas)
                // or the table screen (from=0), and only then is loading hidden.
                if (GlobalState.functionMode == 1) {
                    if (GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() == 0) {
                        DebugLog.logDebug("MainReceiver.MSG_FETCH_HOST_OK Client");
                        // Request code 112231 marks the result as coming from the hang list; the
                        // table screen below uses 97854.
                        Intent addHangIntent = new Intent(activityMain.selfActivity, ActivityHangReceipt.class);
                        activityMain.startActivityForResult(addHangIntent, 112231);
                        activityMain.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    } else {

                        Intent intent = new Intent(activityMain.selfActivity, ActivityTable.class);
                        intent.putExtra("from", 0);

                        activityMain.startActivityForResult(intent, 97854);
                        activityMain.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                    }
                    activityMain.hideLoading();
                }

                break;
            // The online handover failed: the activity is marked idle again and stays logged in.
            case 12:
                activityMain.sendSimpleCommand(R.string.http_error_handover);
                activityMain.markIdle();
                activityMain.hideLoading();
                break;
            // Offline handover: the handover row, with 1 and the current time string, is written
            // before logout runs.
            case 13:
                activityMain.sendSimpleCommand(R.string.offline_handover_success);
                activityMain.hideLoading();
                String time = TimeUtil.getDateTimeStr();
                HandoverTable.getInstance().insertData(1, time);
                activityMain.logout();

                break;
            // Hides loading and logs out without writing a handover row, unlike case 13.
            case 11:
                activityMain.hideLoading();
                activityMain.logout();
                break;

            // functionMode 1 and 3 finish the sale here: it is reset, markNo goes back to "0" and
            // loading is hidden. Any other mode only shows client_hanged and leaves the sale and
            // the loading view as they are.
            case 1126:
                if (GlobalState.functionMode == 1) {
                    activityMain.sendSimpleCommand(R.string.hang_success);
                    activityMain.resetSale(true);
                    AppState.posSession.sellingData.markNo = "0";

                    activityMain.hideLoading();
                } else if (GlobalState.functionMode == 3) {
                    activityMain.sendSimpleCommand(R.string.bys_success);
                    // The prefix is selfServiceNumber padded to three digits: 7 gives "007", 1000 gives
                    // "1000". The counter is incremented and saved before printing, so the next
                    // ticket gets 8.
                    String pre = "" + new DecimalFormat("000").format(GlobalState.selfServiceNumber);
                    GlobalState.selfServiceNumber = GlobalState.selfServiceNumber + 1;

                    AppSettings.save();
                    // The print job gets the padded prefix and the sale's resultPlus before
                    // resetSale runs on the next line.
                    BackgroundTaskExecutor.getInstance().addJob(new ProductListReceipt(pre, AppState.posSession.sellingData.resultPlus));

                    activityMain.resetSale(true);
                    AppState.posSession.sellingData.markNo = "0";

                    activityMain.hideLoading();
                } else {
                    activityMain.sendSimpleCommand(R.string.client_hanged);
                }
                break;
            // Both branches show the text from msg.obj; only functionMode 1 and 3 also hide
            // loading. Case 1138 follows the same pattern.
            case 1137:
                if (GlobalState.functionMode == 1 ||
                        GlobalState.functionMode == 3) {
                    activityMain.showToast((String) msg.obj);
                    activityMain.hideLoading();
                } else {
                    activityMain.showToast((String) msg.obj);
                }
                break;

            // Add-to succeeded: in functionMode 1 or 3 the sale resets as it does after a hang;
            // other modes only show a message.
            case 1127:
                if (GlobalState.functionMode == 1 ||
                        GlobalState.functionMode == 3) {
                    activityMain.sendSimpleCommand(R.string.add_to_success);
                    activityMain.resetSale(true);
                    AppState.posSession.sellingData.markNo = "0";
                    activityMain.hideLoading();
                } else {
                    activityMain.sendSimpleCommand(R.string.client_add_to_success);

                }
                break;
            case 1138:
                if (GlobalState.functionMode == 1 ||
                        GlobalState.functionMode == 3) {
                    activityMain.showToast((String) msg.obj);
                    activityMain.hideLoading();
                } else {
                    activityMain.showToast((String) msg.obj);
                }
                break;
            // msg.obj is split on ";". "repeat;12" calls showMarkNoRepeat("12"). A text with any
            // other number of parts is shown whole as a toast. A two-part text whose first part is
            // not repeat shows nothing. Loading is hidden in all three cases.
            case 1136:
                if (GlobalState.functionMode == 1 ||
                        GlobalState.functionMode == 3) {
                    String[] result = ((String) msg.obj).split(";");
                    if (result.length == 2) {
                        if (result[0].equals("repeat")) {
                            activityMain.showMarkNoRepeat(result[1]);
                        }
                    } else {
                        activityMain.showToast((String) msg.obj);
                    }
                    activityMain.hideLoading();
                } else {
                    activityMain.sendSimpleCommand(R.string.client_hang_repeat);
                }
                break;

            // The product request was saved: printing is queued, the sale resets, mode 0 is set,
            // and the history list opens with the same request code, 2414585, that the product
            // request menu uses.
            case 122420:
                activityMain.hideLoading();
                activityMain.sendSimpleCommand(R.string.product_requested);
                // 获取结果
                SdkProductRequest sdkProductRequest = (SdkProductRequest) msg.obj;
                // 打印出货单
                ProductRequestPrintJob productRequestPrintJob = new ProductRequestPrintJob(sdkProductRequest);
                BackgroundTaskExecutor.getInstance().addJob(productRequestPrintJob);
                activityMain.resetSale(true);
                activityMain.switchMode(0);
                // 跳转到历史出货单列表界面去
                Intent intent = new Intent(activityMain.selfActivity, ActivityProductRequest.class);
                activityMain.startActivityForResult(intent, 2414585);
                activityMain.overridePendingTransition(R.animator.activity_slide_left_enter, R.animator.activity_slide_right_exit);
                break;
            // The product request failed: loading is hidden and the text from msg.obj is shown,
            // and the sale is kept.
            case 122421:
                activityMain.hideLoading();
                activityMain.showToast((String) msg.obj);
                break;
            case 122422:
                activityMain.showLoadingRes(R.string.product_requesting);
                break;

            // Codes 200 and 210 only log.
            case 200:
                DebugLog.logDebug("DDDDD start uuu");
                break;
            case 210:
                DebugLog.logDebug("DDDDD ok uuu");
                break;
            // No break here: after logging, execution continues into the network icon refresh
            // below.
            case 220:
                DebugLog.logDebug("DDDDD error uuu");
                // 继续刷新网络状态图标
            case 837597:
                /**
                 * UDP状态图表
                 */
                int currentState = 1;
                // Walks every device event in order. Device 5 with type 3 gives 3 (red) and stops
                // the loop. Device 5 with type 5 gives 5. After that, any event of type 3 or 4
                // from any device sets 4, and other types keep the current value, so later events
                // can overwrite earlier ones. Example: [device 2 type 3, device 5 type 5] goes 4,
                // then 5. [device 5 type 3] gives 3 at once. An empty list leaves 1 (green).
                for (DeviceEvent deviceEvent : GlobalState.deviceEvents) {
                    if (deviceEvent.getDevice() == 5) {
                        if (deviceEvent.getType() == 3) {
                            currentState = 3;
                            break;
                        } else if (deviceEvent.getType() == 5) {
                            currentState = 5;
                        }
                    }
                    currentState = deviceEvent.getType() == 4 || deviceEvent.getType() == 3 ? 4 : currentState;
                }

                // shownNetState caches the state that is shown, so the image is reset only when
                // the state changes; 4 and 5 both map to yellow.
                if (activityMain.shownNetState != currentState) {
                    activityMain.shownNetState = currentState;
                    switch (currentState) {
                        case 1:
                            activityMain.netStateGif.setImageResource(R.drawable.alarm_green);
                            break;
                        case 3:
                            activityMain.netStateGif.setImageResource(R.drawable.alarm_red);
                            break;
                        case 4:
                        case 5:
                            activityMain.netStateGif.setImageResource(R.drawable.alarm_yellow);
                            break;
                    }
                }
                break;

            case 132520:
                activityMain.hideLoading();
                // msg.obj must be a List that also implements Serializable, or the cast for the
                // extra throws.
                List sdkSemiFinishedProducts = (List) msg.obj;
                Intent intent1 = new Intent(activityMain.selfActivity, ActivityProductProduce.class);
                intent1.putExtra("sdkSemiFinishedProducts", (Serializable) sdkSemiFinishedProducts);
                activityMain.startActivity(intent1);
                break;
            case 132521:
                activityMain.hideLoading();
                activityMain.showToast((String) msg.obj);
                break;
            case 132522:
                activityMain.showDefaultLoading();
                break;

            case 98765:
                activityMain.hideLoading();
                activityMain.showNoNetworkDialog();
                break;

            // Dismisses the warning dialog if one exists and clears the search input, then falls
            // through to 1002 and refreshes that count as well.
            case 7788:
                if (activityMain.warningDialog != null) {
                    activityMain.warningDialog.dismiss();
                }
                activityMain.searchFragment.clearInput();
            case 1002:
                activityMain.refreshPaopaoNum();
                break;
            case 1001:
                activityMain.refreshMsgNum();
                break;

            case 1005:
                // Removing any queued 1005 messages first keeps at most one timeout check pending.
                removeMessages(1005);
                // Polls only in functionMode 4 while the activity is resumed and the timeout is
                // positive; once any of these fails, no new check is scheduled, and only a fresh
                // 1005 message restarts it.
                if (GlobalState.functionMode == 4 &&
                        activityMain.resumed && activityMain.timeoutMs > 0) {
                    // Idle time is measured from lastTouchTime. With timeoutMs 60000 and a touch
                    // 30 s ago, the check repeats in 5 s, and the ad screen opens at the first
                    // check after 60 s.
                    if (System.currentTimeMillis() - activityMain.lastTouchTime > activityMain.timeoutMs) {
                        activityMain.startActivity(new Intent(activityMain.selfActivity, ActivityHysAD.class));
                    } else {
                        sendEmptyMessageDelayed(1005, 5000);
                    }


                }

                break;
            case 1003:
                // msg.obj must be a non-null String; an empty string is ignored.
                String keyCode = (String) msg.obj;

                if (!keyCode.equals("")) {
                    // Every non-empty key code is appended to keyBuffer, and nothing here clears
                    // it.
                    activityMain.keyBuffer.append(keyCode);
                    // When the search view is visible, the code replaces its input and is
                    // searched; otherwise it goes to handleScanCode. inputEt is emptied in both
                    // cases.
                    if (activityMain.searchFragment.isVisible()) {
                        activityMain.searchFragment.clearInput();
                        activityMain.searchFragment.appendInput(keyCode);
                        activityMain.searchFragment.searchCurrentInput();
                    } else {
                        activityMain.handleScanCode(keyCode, true);
                    }

                    activityMain.inputEt.setText("");
                }
                break;
            // Shows the disconnect message only when GlobalState.company equals the name checked
            // here.
            case 1004:
                if (GlobalState.company.equals("powa")) {
                    ManagerApp.getInstance().showMessage(ManagerApp.getAppContext().getString(R.string.powa_disconnect));
                }
                break;
            // Stock taking finished. The order of steps matters: the copies for printing take each
            // product's old stock from its SdkProduct before the later loop overwrites that stock
            // with the counted qty, so the copies keep the value from before the count.
            case 31:
                activityMain.hideLoading();
                ClearCheckDao clearCheckDao = ClearCheckDao.getInstance();
                // The clearCheck table is dropped and recreated only when functionMode is 4 and
                // stock taking was flagged.
                if (GlobalState.functionMode == 4 && activityMain.stockTakingFlag) {
                    DatabaseManager.getDatabase().execSQL("DROP TABLE IF EXISTS clearCheck");
                    clearCheckDao.createTable();
                }
                // 提示成功信息
                String successMsg =
                        (GlobalState.functionMode == 4) ?
                                activityMain.getString(R.string.checked_zero_finish) :
                                activityMain.getString(R.string.checked_finish);
                activityMain.showToast(successMsg);

                List<Product> products2 = new LinkedList<>();
                for (Product p : AppState.posSession.checkedProducts) {
                    Product temp = p.deepCopy();
                    temp.setOldStock(p.getSdkProduct().getStock());
                    products2.add(temp);
                }

                ProductStockPrintJob productStockPrintJob = new ProductStockPrintJob(products2, true);
                BackgroundTaskExecutor.getInstance().addJob(productStockPrintJob);

                ProductDao productDao = ProductDao.getInstance();
                // Each checked product's stock is set to its counted qty and saved through
                // ProductDao with 0 as the second argument, before the sale resets and the product
                // list refreshes.
                for (Product p : AppState.posSession.checkedProducts) {
                    SdkProduct sdkProduct = p.getSdkProduct();
                    sdkProduct.setStock(p.getQty());
                    productDao.updateProductData(sdkProduct, 0);
                }

                activityMain.resetSale(true);
                activityMain.sellingFragment.refreshProducts();

                break;
            case 32:
                activityMain.hideLoading();
                activityMain.showToast((String) msg.obj);
                break;
            // Stock taking started; functionMode 4 shows the checking_zero text, which pairs with
            // checked_zero_finish in case 31.
            case 30:
                activityMain.showLoadingRes((GlobalState.functionMode == 4)
                        ? R.string.checking_zero : R.string.checking);
                break;

            default:
                break;
        }
    }
}
