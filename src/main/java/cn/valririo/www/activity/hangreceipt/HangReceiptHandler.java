/*
 * Updates the hung-receipt screen as messages arrive, reading and rewriting state held on
 * ActivityHangReceipt. tableReceipts holds every receipt that can be filtered, hangReceiptList the
 * rows shown in ticketList, selectedReceipt the current row and sameIdReceipts the receipts behind
 * the detail list. Several cases post message 13226123 one second later; that case rebuilds
 * hangReceiptList from tableReceipts using the search text, installs a new HangReceiptListAdapter
 * and selects the first row. Cases 1129, 1130 and 1131 branch on GlobalState.functionMode. Mode 1
 * applies the edit at the saved groupPos and childPos, or deletes selectedReceipt. Other modes act
 * only when the message concerns a receipt that is shown.
 */
package cn.valririo.www.activity.hangreceipt;

import android.app.Activity;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

class HangReceiptHandler extends WeakActivityHandler {
    final ActivityHangReceipt hangReceiptActivity;

    HangReceiptHandler(ActivityHangReceipt hangReceiptActivity, Activity activity) {
        super(activity);
        this.hangReceiptActivity = hangReceiptActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing runs once activityRef no longer yields an activity, so messages that arrive
        // after the screen is gone are dropped.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                // Both cases refresh the receipt rows. If rows remain, selectedReceipt is cleared
                // before row 0 is clicked, so the first receipt is selected afresh; if none
                // remain, the adapter is detached and the detail pane emptied.
                case 1126:
                case 1127: {
                    hangReceiptActivity.ticketAdapter.notifyDataSetChanged();
                    if (hangReceiptActivity.hangReceiptList == null || hangReceiptActivity.hangReceiptList.size() <= 0) {
                        hangReceiptActivity.ticketList.setAdapter(null);
                        hangReceiptActivity.showDetail(null);
                        break;
                    } else {
                        hangReceiptActivity.selectedReceipt = null;
                        // performItemClick with position 0 runs the list's item click handling as
                        // if the first row were tapped; the null view and zero id are passed as
                        // they are.
                        hangReceiptActivity.ticketList.performItemClick(null, 0, 0);
                    }
                    break;
                }
                // Cases 1180, 1181 and 1182 are handled alike: the loading indicator ends and the
                // String carried in msg.obj is shown.
                case 1180: {
                    hangReceiptActivity.hideLoading();
                    hangReceiptActivity.showToast((String) msg.obj);
                    break;
                }

                case 1181: {
                    hangReceiptActivity.hideLoading();
                    hangReceiptActivity.showToast((String) msg.obj);
                    break;
                }

                case 1182: {
                    hangReceiptActivity.hideLoading();
                    hangReceiptActivity.showToast((String) msg.obj);
                    break;
                }

                case 1129: {
                    // The uid falls back to -1 when the extra is absent.
                    long hangOrderUid = msg.getData().getLong("hangOrderUid", -1);
                    // When functionMode is 1, the edited product is written back at
                    // groupPos/childPos. Otherwise only a change to one of the shown same-id
                    // receipts triggers a reload.
                    if (GlobalState.functionMode == 1) {
                        hangReceiptActivity.hideLoading();
                        hangReceiptActivity.sendSimpleCommand(R.string.kitchenServed);
                        // Puts selectedProduct back at the slot saved by
                        // HangReceiptChildClickListener. groupPos and childPos must still point
                        // inside sameIdReceipts, because the list is not searched again.
                        hangReceiptActivity.sameIdReceipts.get(hangReceiptActivity.groupPos).getProducts().set(hangReceiptActivity.childPos, hangReceiptActivity.selectedProduct);
                        hangReceiptActivity.detailAdapter.notifyDataSetChanged();
                    } else {
                        for (HangReceipt hr : hangReceiptActivity.sameIdReceipts) {
                            if (hangOrderUid == hr.getUid()) {
                                hangReceiptActivity.sendSimpleCommand(R.string.client_change);
                                // Reloads through the search case one second later. The break
                                // leaves the loop at the first matching receipt, so only one
                                // reload is posted.
                                sendEmptyMessageDelayed(13226123, 1000L);
                                break;
                            }
                        }
                    }

                    break;
                }
                case 1130: {
                    long hangOrderUid = msg.getData().getLong("hangOrderUid", -1);
                    if (GlobalState.functionMode == 1) {
                        hangReceiptActivity.hideLoading();
                        hangReceiptActivity.sendSimpleCommand(R.string.mdf_product_qty_success);
                        // A quantity above zero keeps the line with its new value, while zero or
                        // less deletes it. For example, a line cut to 0 at childPos 2 is removed,
                        // and the lines after it each move up one index.
                        if (hangReceiptActivity.selectedProduct.getQty().compareTo(BigDecimal.ZERO) > 0) {
                            hangReceiptActivity.sameIdReceipts.get(hangReceiptActivity.groupPos).getProducts().set(hangReceiptActivity.childPos, hangReceiptActivity.selectedProduct);
                        } else {
                            hangReceiptActivity.sameIdReceipts.get(hangReceiptActivity.groupPos).getProducts().remove(hangReceiptActivity.childPos);
                        }
                        hangReceiptActivity.showDetail(hangReceiptActivity.selectedReceipt);
                        hangReceiptActivity.detailAdapter.notifyDataSetChanged();
                    } else {
                        DebugLog.logDebug("XXXX hangOrderUid = " + hangOrderUid);
                        // Unlike 1129, a match here redraws the detail view at once instead of
                        // posting the delayed reload.
                        for (HangReceipt hr : hangReceiptActivity.sameIdReceipts) {
                            DebugLog.logDebug("XXXX receipt.getUid() = " + hr.getUid());
                            if (hangOrderUid == hr.getUid()) {
                                hangReceiptActivity.sendSimpleCommand(R.string.client_change);
                                hangReceiptActivity.showDetail(hangReceiptActivity.selectedReceipt);
                                hangReceiptActivity.detailAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }

                    break;
                }

                case 1131: {
                    if (GlobalState.functionMode == 1) {
                        hangReceiptActivity.hideLoading();
                        hangReceiptActivity.sendSimpleCommand(R.string.del_hang_ok);

                        // selectedReceipt is wrapped in a one-element list because both
                        // HangManager removal calls below are given a list.
                        List<HangReceipt> delHangs = new ArrayList<>();
                        delHangs.add(hangReceiptActivity.selectedReceipt);

                        // With fromType 1 or no restaurant areas, the screen stays open: the
                        // receipt is removed, loadHangReceipts runs, hangReceiptList is then
                        // copied from tableReceipts, and the search case reruns after one second.
                        // Otherwise removeSameIdReceipts is called and the screen closes with
                        // result 9529.
                        if (hangReceiptActivity.fromType == 1 || GlobalState.sdkRestaurantAreas == null || GlobalState.sdkRestaurantAreas.size() == 0) {
                            HangManager.removeReceipts(delHangs, true);
                            hangReceiptActivity.loadHangReceipts();
                            hangReceiptActivity.hangReceiptList = new LinkedList<>();
                            if (hangReceiptActivity.tableReceipts != null && hangReceiptActivity.tableReceipts.size() > 0) {
                                for (HangReceipt hangReceipt : hangReceiptActivity.tableReceipts) {
                                    hangReceiptActivity.hangReceiptList.add(hangReceipt);
                                }
                            }

                            sendEmptyMessageDelayed(13226123, 1000L);
                        } else {
                            HangManager.removeSameIdReceipts(delHangs);
                            hangReceiptActivity.setResult(9529);
                            hangReceiptActivity.exitActivity(0);
                        }
                    } else {
                        hangReceiptActivity.sendSimpleCommand(R.string.client_del_order);

                        if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() != 0) {
                            // On this path msg.obj must carry a List<Long> of deleted ids, and
                            // selectedReceipt must be set, since both are used without a null
                            // check.
                            List<Long> deleteReceiptUids = (List<Long>) msg.obj;
                            for (Long id : deleteReceiptUids) {
                                DebugLog.logDebug("XXXXX deleteReceiptUid = " + id);
                            }
                            DebugLog.logDebug("XXXX selectHangReceipt.getUid() = " + hangReceiptActivity.selectedReceipt.getUid());
                            // The deleted ids are compared with the selected receipt's sameId, not
                            // with the uid logged just above.
                            if (deleteReceiptUids.contains(hangReceiptActivity.selectedReceipt.getSameId())) {
                                // When selectedTable is set, the screen closes with result 9529;
                                // otherwise the rows are refreshed and row 0 is selected again.
                                if (hangReceiptActivity.selectedTable != null) {
                                    hangReceiptActivity.setResult(9529);
                                    hangReceiptActivity.exitActivity(0);
                                } else {
                                    hangReceiptActivity.ticketAdapter.notifyDataSetChanged();
                                    hangReceiptActivity.ticketList.performItemClick(null, 0, 0);
                                }
                            }
                        } else {
                            // Without areas, the same reload-and-copy steps as the mode 1 path
                            // run, ending with the delayed search case.
                            hangReceiptActivity.loadHangReceipts();
                            hangReceiptActivity.hangReceiptList = new LinkedList<>();
                            if (hangReceiptActivity.tableReceipts != null && hangReceiptActivity.tableReceipts.size() > 0) {
                                for (HangReceipt hangReceipt : hangReceiptActivity.tableReceipts) {
                                    hangReceiptActivity.hangReceiptList.add(hangReceipt);
                                }
                            }

                            sendEmptyMessageDelayed(13226123, 1000L);
                        }
                    }

                    break;
                }
                case 13226123: {
                    // Every run rebuilds the shown list from tableReceipts, so a search always
                    // starts from the full set instead of narrowing the previous result.
                    final String text = hangReceiptActivity.searchEt.getText().toString();
                    DebugLog.logDebug("CCCCCC text = " + text);
                    // Empty text lists all of tableReceipts in their stored order.
                    if (text.equals("")) {
                        hangReceiptActivity.hangReceiptList = new LinkedList<>();
                        for (HangReceipt hangReceipt : hangReceiptActivity.tableReceipts) {
                            hangReceiptActivity.hangReceiptList.add(hangReceipt);
                        }

                        hangReceiptActivity.ticketAdapter = new HangReceiptListAdapter(hangReceiptActivity.selfActivity, hangReceiptActivity.hangReceiptList);
                        hangReceiptActivity.ticketList.setAdapter(hangReceiptActivity.ticketAdapter);

                        DebugLog.logDebug("KKKKKK searchReceipts = " + hangReceiptActivity.hangReceiptList);

                        // Cleared so that the click on row 0 selects the first receipt afresh.
                        hangReceiptActivity.selectedReceipt = null;
                        // An empty result detaches the adapter and clears the detail pane, since
                        // there is no row 0 to click.
                        if (hangReceiptActivity.hangReceiptList.size() == 0) {
                            hangReceiptActivity.ticketList.setAdapter(null);
                            hangReceiptActivity.showDetail(null);
                            break;
                        } else {
                            hangReceiptActivity.ticketList.performItemClick(null, 0, 0);
                        }
                        break;
                    }

                    hangReceiptActivity.hangReceiptList = new LinkedList<>();
                    // The search text and each candidate are lower-cased with the Chinese locale
                    // so that matching ignores case; for example, text "a1" matches mark number
                    // "A12".
                    final String lowerText = text.toLowerCase(Locale.CHINESE);
                    for (HangReceipt hangReceipt : hangReceiptActivity.tableReceipts) {
                        DebugLog.logDebug("CCCCCC hangReceipt = " + hangReceipt);
                        // A mark number counts only when it is not null, empty or "0". Whenever
                        // this test fails and areas are configured, the receipt's table names are
                        // tried instead.
                        if (hangReceipt.getMarkNO() != null && !hangReceipt.getMarkNO().equals("") && !hangReceipt.getMarkNO().equals("0") && hangReceipt.getMarkNO().toLowerCase(Locale.CHINESE).contains(lowerText)) {
                            hangReceiptActivity.hangReceiptList.add(hangReceipt);
                        } else if (GlobalState.sdkRestaurantAreas != null && GlobalState.sdkRestaurantAreas.size() > 0) {
                            for (SdkRestaurantTable restaurantTable : hangReceipt.getSdkRestaurantTables()) {
                                if (restaurantTable.getName().toLowerCase(Locale.CHINESE).contains(lowerText)) {
                                    hangReceiptActivity.hangReceiptList.add(hangReceipt);
                                    // The break adds the receipt only once, even when several of
                                    // its tables match.
                                    break;
                                }
                            }
                        }
                    }
                    DebugLog.logDebug("KKKKKK searchReceipts = " + hangReceiptActivity.hangReceiptList);
                    hangReceiptActivity.selectedReceipt = null;
                    hangReceiptActivity.ticketAdapter = new HangReceiptListAdapter(hangReceiptActivity.selfActivity, hangReceiptActivity.hangReceiptList);
                    hangReceiptActivity.ticketList.setAdapter(hangReceiptActivity.ticketAdapter);
                    // Same empty-result handling as the empty-text path above.
                    if (hangReceiptActivity.hangReceiptList.size() == 0) {
                        hangReceiptActivity.ticketList.setAdapter(null);
                        hangReceiptActivity.showDetail(null);
                        break;
                    } else {
                        hangReceiptActivity.ticketList.performItemClick(null, 0, 0);
                    }
                    break;
                }
            }
        }
    }
}
