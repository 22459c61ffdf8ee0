/*
 * Handles messages posted to the table screen, and most cases branch on isClientMode. In client
 * mode it reacts to replies: a hang success closes the screen, a completed fetch sets up the area
 * list, and error texts are sorted into repeat, host error and other. Outside client mode it
 * refreshes the table grid when orders are added, changed or deleted; prompts appear only while
 * the screen is visible. Message 13226123 queues a hang ticket on HangClient and shows a loading
 * state.
 */
package cn.valririo.www.activity.hangreceipt;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Message;

import cn.valririo.www.R;
import cn.valririo.www.adapter.AreaAdapter;
import cn.valririo.www.adapter.TableListAdapter;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.service.hang.HangClient;
import cn.valririo.www.service.hang.HangSocketServer;

import java.io.Serializable;

@SuppressLint("HandlerLeak")
class TableHandler extends WeakActivityHandler {
    final ActivityTable tableActivity;

    TableHandler(ActivityTable tableActivity, Activity activity) {
        super(activity);
        this.tableActivity = tableActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Nothing runs once activityRef no longer yields an activity, so messages that arrive
        // after the screen is gone are dropped.
        Activity activity = this.activityRef.get();
        if (activity != null) {
            switch (msg.what) {
                case 1126: {
                    // In client mode a 1126 closes the screen with result 978567; otherwise the
                    // grid is only refreshed and a prompt shown.
                    if (tableActivity.isClientMode) {
                        tableActivity.sendSimpleCommand(R.string.hang_success);
                        tableActivity.setResult(978567);
                        tableActivity.exitActivity(0);
                    } else {
                        tableActivity.tableAdapter.notifyDataSetChanged();
                        tableActivity.sendSimpleCommand(R.string.hang_myself_success);
                    }
                    break;
                }
                case 1131: {
                    DebugLog.logDebug("MSG_DEL_ORDER_OK");
                    // Client mode takes no action for this message; the other mode refreshes and
                    // prompts, but only while the screen is visible.
                    if (tableActivity.isClientMode) {
                    } else {
                        if (tableActivity.visible) {
                            tableActivity.tableAdapter.notifyDataSetChanged();
                            tableActivity.sendSimpleCommand(R.string.client_del_order);
                        }
                    }
                    break;
                }
                case 13226123: {
                    DebugLog.logDebug("MSG_DELAY_LOAD");
                    // The ticket carries the account, type 1, mark number "0" and no socket order.
                    // The loading state shown after enqueue is ended by a later message, such as
                    // 1128 in client mode or an error case.
                    HangTicket ticket = new HangTicket();
                    ticket.setAccount(GlobalState.account.getAccount());
                    ticket.setType(1);
                    ticket.setMarkNO("0");
                    ticket.setSdkSocketOrder(null);
                    HangClient.enqueue(ticket);
                    tableActivity.showLoadingRes(R.string.get_host_hang);
                    break;
                }
                case 1128: {
                    if (tableActivity.isClientMode) {
                        DebugLog.logDebug("MSG_FETCH_HOST_OK");
                        tableActivity.sendSimpleCommand(R.string.get_host_hang_success);
                        tableActivity.hideLoading();
                        // A new AreaAdapter replaces the old one, and clicking row 0 runs the
                        // list's item click handling for the first area.
                        tableActivity.areaAdapter = new AreaAdapter(tableActivity.selfActivity);
                        tableActivity.listView.setAdapter(tableActivity.areaAdapter);
                        tableActivity.listView.performItemClick(null, 0, 0);
                        // With fromType 1, onlyTableBtn is also clicked, exactly as a user tap
                        // would do.
                        if (tableActivity.fromType == 1) {
                            tableActivity.onlyTableBtn.performClick();
                        }
                    }
                    break;
                }

                case 1127: {
                    // The grid is refreshed even when the screen is hidden; only the prompt needs
                    // it visible. In 1130 and 1131, by contrast, both the refresh and the prompt
                    // need the screen visible.
                    if (!tableActivity.isClientMode) {
                        tableActivity.tableAdapter.notifyDataSetChanged();
                        if (tableActivity.visible) {
                            tableActivity.sendSimpleCommand(R.string.client_add);
                        }
                    }
                    break;
                }
                case 1136: {
                    if (tableActivity.isClientMode) {
                        String errorMsg = (String) msg.obj;
                        // On this path msg.obj must be a non-null String, because equals is called
                        // on it directly.
                        DebugLog.logDebug("XXXXX errorMsg = " + errorMsg + ", ? = " + (errorMsg.equals(HangSocketServer.hostErrorMessage)));
                        // "repeat" rebuilds the grid and opens the split popup for returnedTables
                        // with request code 586912. The host error text closes the screen with
                        // result 126. Any other text is shown and the grid rebuilt, or the screen
                        // exits when no area is chosen.
                        if (errorMsg.equals("repeat")) {
                            tableActivity.hideLoading();
                            tableActivity.tableAdapter = new TableListAdapter(tableActivity.selfActivity, tableActivity.area, tableActivity.hangType);
                            tableActivity.refreshGrid();

                            Intent intent = new Intent(tableActivity.selfActivity, ActivitySplitPOP.class);
                            intent.putExtra("areaName", tableActivity.area.getName());
                            // The list is cast to Serializable for the extra, so returnedTables
                            // must hold a serializable list type.
                            intent.putExtra("sdkRestaurantTables", (Serializable) tableActivity.returnedTables);
                            tableActivity.startActivityForResult(intent, 586912);
                        } else if (errorMsg.equals(HangSocketServer.hostErrorMessage)) {
                            tableActivity.hideLoading();
                            tableActivity.showToast(errorMsg);

                            tableActivity.setResult(126);
                            tableActivity.finish();
                            tableActivity.overridePendingTransition(R.animator.activity_slide_right_enter, R.animator.activity_slide_left_exit);
                        } else {
                            if (tableActivity.area != null) {
                                tableActivity.hideLoading();
                                tableActivity.showToast(errorMsg);
                                tableActivity.tableAdapter = new TableListAdapter(tableActivity.selfActivity, tableActivity.area, tableActivity.hangType);
                                tableActivity.refreshGrid();
                            } else {
                                tableActivity.hideLoading();
                                tableActivity.showToast(errorMsg);
                                tableActivity.exitActivity(0);
                            }
                        }
                    }
                    break;
                }
                case 1138: {
                    // In client mode a 1138 shows its text and then closes the screen with result
                    // 126.
                    if (tableActivity.isClientMode) {
                        tableActivity.showToast((String) msg.obj);
                        tableActivity.setResult(126);
                        tableActivity.exitActivity(0);
                    }
                    break;
                }
                // Handled the same way in both modes, unlike most cases.
                case 1137: {
                    tableActivity.hideLoading();
                    tableActivity.showToast((String) msg.obj);
                    break;
                }
                case 1130: {
                    if (!tableActivity.isClientMode) {
                        // Outside client mode, a hidden screen leaves the grid as it is and shows
                        // no prompt.
                        if (tableActivity.visible) {
                            tableActivity.tableAdapter.notifyDataSetChanged();
                            tableActivity.sendSimpleCommand(R.string.client_change);
                        }
                    }
                    break;
                }

                // All three end the loading state and show the String carried in msg.obj.
                case 1180:
                case 1181:
                case 1182: {
                    tableActivity.hideLoading();
                    tableActivity.showToast((String) msg.obj);
                    break;
                }

            }
        }
    }
}
