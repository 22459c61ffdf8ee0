/*
 * Turns Messages into updates of the web-order screen: loading indicators, toasts, button and
 * state-icon visibility, and saves of the current order through the activity's DAO. The
 * ActivityWebOrder and the base Activity are both held weakly, and a message is dropped once
 * either has been collected. The handler reads and changes the screen's fields directly
 * (currentOrder, orders, orderAdapter, the ticket item lists), so those must already be set when a
 * matching message arrives. When an order is accepted with printing on, it also queues receipt,
 * station-ticket and kitchen jobs on the shared BackgroundTaskExecutor. In normal mode items are
 * routed to stations by product flags; in demo mode they are routed by the printer lists of their
 * categories.
 */
package cn.valririo.www.activity.weborder;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import cn.garravan.valririo.sync.entity.SyncCate;
import cn.valririo.www.R;
import cn.valririo.www.base.WeakActivityHandler;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.database.CateDao;
import cn.valririo.www.hardware.printer.SupportPrintType;
import cn.valririo.www.hardware.receipt.MergedTicketPrinter;
import cn.valririo.www.hardware.receipt.ReceiptBuilder;
import cn.valririo.www.hardware.receipt.TicketPrinter;
import cn.valririo.www.hardware.receipt.UnmergedTicketPrinter;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.service.hang.BackgroundTaskExecutor;
import cn.valririo.www.vo.SdkTicketItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

class WebOrderHandler extends WeakActivityHandler {

    private final WeakReference<ActivityWebOrder> webOrderActivityRef;

    WebOrderHandler(ActivityWebOrder activityWebOrder, Activity activity) {
        super(activity);
        this.webOrderActivityRef = new WeakReference<>(activityWebOrder);
    }

    @Override
    public void handleMessage(Message msg) {
        // activityRef comes from the base handler; both references are checked so that a late
        // message after the screen closes does nothing.
        Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        ActivityWebOrder webOrderActivity = webOrderActivityRef.get();
        if (webOrderActivity == null) {
            return;
        }

        // msg.what selects the action. Note that the 1001 case at the end is a what code and is
        // unrelated to the 1001 used as arg1 under cases 12 and 112.
        switch (msg.what) {
            case 0:
                webOrderActivity.showDefaultLoading();
                break;

            case 10:
                webOrderActivity.showDefaultLoading();
                break;

            case 98765:
                webOrderActivity.hideLoading();
                webOrderActivity.showNoNetworkDialog();
                break;

            case 1:
                // Sends the ship-or-cancel request for whichever order is current when the message
                // is handled, passing true as the first argument.
                webOrderActivity.orderActionSender.shipOrCancel(true, webOrderActivity.currentOrder);
                break;

            case 110:
                webOrderActivity.showDefaultLoading();
                break;

            case 2:
                webOrderActivity.sendSimpleCommand(R.string.receipt_customer_error);
                webOrderActivity.hideLoading();
                break;

            case 111:
                webOrderActivity.hideLoading();
                webOrderActivity.clearOrderItems();
                // Marks the current order finished (state 3) and saves it. The count shown is the
                // size of the shared orders list, and notifying the adapter redraws that order's
                // row with its new icon.
                webOrderActivity.currentOrder.setState(3);
                webOrderActivity.orderDao.updateOrder(webOrderActivity.currentOrder);
                webOrderActivity.orderCountText.setText("" + webOrderActivity.orders.size());
                webOrderActivity.orderAdapter.notifyDataSetChanged();
                webOrderActivity.checkoutButton.setVisibility(View.INVISIBLE);
                webOrderActivity.stateImage.setVisibility(View.INVISIBLE);
                break;

            case 12:
            case 112:
                // Both codes expect msg.obj to be a String prefix; arg1 then picks a suffix and
                // the new state.
                String toastStr = (String) msg.obj;

                switch (msg.arg1) {
                    case 1001:
                        toastStr += webOrderActivity.getString(R.string.has_sent_str);
                        break;

                    case 1002:
                        toastStr += webOrderActivity.getString(R.string.has_cancel_str);
                        break;

                    case 1003:
                        toastStr += webOrderActivity.getString(R.string.has_finish_str);
                        break;
                }

                webOrderActivity.showToast(toastStr);

                // 1001 means shipped (state 1), which swaps the ship button for a checkout button.
                // 1002 means cancelled (state 2) and 1003 means finished (state 3); both hide the
                // two buttons.
                if (msg.arg1 == 1001) {
                    webOrderActivity.currentOrder.setState(1);
                    webOrderActivity.shipButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.checkoutButton.setText(webOrderActivity.getString(R.string.hang_checkout));
                    webOrderActivity.checkoutButton.setVisibility(View.VISIBLE);
                    webOrderActivity.stateImage.setImageResource(R.drawable.state_ship_d);
                } else if (msg.arg1 == 1002) {
                    webOrderActivity.currentOrder.setState(2);
                    webOrderActivity.shipButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.checkoutButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.stateImage.setImageResource(R.drawable.state_del_d);
                } else if (msg.arg1 == 1003) {
                    webOrderActivity.currentOrder.setState(3);
                    webOrderActivity.orderDao.updateOrder(webOrderActivity.currentOrder);
                    webOrderActivity.shipButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.checkoutButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.stateImage.setImageResource(R.drawable.state_finish_d);
                }
                webOrderActivity.hideLoading();
                webOrderActivity.orderAdapter.notifyDataSetChanged();
                // The order is saved for every arg1. Codes other than 1001 to 1003 leave the state
                // unchanged and show only the bare prefix as the toast.
                webOrderActivity.orderDao.updateOrder(webOrderActivity.currentOrder);
                webOrderActivity.refreshOrderView();
                break;

            case 11:
                webOrderActivity.hideLoading();
                // arg1 of 1 means the order was accepted; any other value skips printing and goes
                // straight to saving the order and updating the buttons.
                if (msg.arg1 == 1) {
                    webOrderActivity.onOrderAccepted();
                    if (webOrderActivity.printCheckBox.isChecked()) {
                        BackgroundTaskExecutor executor = BackgroundTaskExecutor.getInstance();
                        // The ReceiptBuilder job is queued before any station or kitchen job.
                        executor.addJob(new ReceiptBuilder(webOrderActivity.orderTicket, webOrderActivity.sdkSocketOrderItems, 2, null));
                        // In normal mode, the product's attribute2, attribute3 and attribute4
                        // flags mark stations 1, 2 and 3. The combined list holds every flagged
                        // item once, for station 0.
                        if (!GlobalState.isDemo) {
                            List<SdkTicketItem> printTicketItems = new ArrayList<>();
                            List<SdkTicketItem> printTicketItems1 = new ArrayList<>();
                            List<SdkTicketItem> printTicketItems2 = new ArrayList<>();
                            List<SdkTicketItem> printTicketItems3 = new ArrayList<>();
                            SdkTicketItem ticketItem;
                            // For example, an item flagged "Y" in attribute2 and "y" in attribute4
                            // goes into the lists for stations 1 and 3 and once into the combined
                            // list; an item with no "y" flag goes into no list.
                            for (int i = 0; i < webOrderActivity.ticketItems.size(); i++) {
                                boolean added = false;
                                ticketItem = webOrderActivity.ticketItems.get(i);
                                String attribute2 = ticketItem.getSdkProduct().getAttribute2();
                                if (attribute2 != null && attribute2.equalsIgnoreCase("y")) {
                                    printTicketItems1.add(ticketItem);
                                    printTicketItems.add(ticketItem);
                                    added = true;
                                }

                                String attribute3 = ticketItem.getSdkProduct().getAttribute3();
                                if (attribute3 != null && attribute3.equalsIgnoreCase("y")) {
                                    printTicketItems2.add(ticketItem);

                                    // added keeps an item flagged for several stations from
                                    // entering the combined list more than once.
                                    if (!added) {
                                        printTicketItems.add(ticketItem);
                                        added = true;
                                    }
                                }

                                String attribute4 = ticketItem.getSdkProduct().getAttribute4();
                                if (attribute4 != null && attribute4.equalsIgnoreCase("y")) {
                                    printTicketItems3.add(ticketItem);

                                    if (!added) {
                                        printTicketItems.add(ticketItem);
                                    }
                                }
                            }

                            // One set of three print types is built for station 1 and then
                            // re-pointed with setIndex for stations 2, 3 and 0, so each block must
                            // set the index before its isSupported checks.
                            SupportPrintType unmergedPrintType1 = new SupportPrintType(UnmergedTicketPrinter.class, 1L);
                            SupportPrintType mergedPrintType1 = new SupportPrintType(MergedTicketPrinter.class, 1L);
                            SupportPrintType kitchenPrintType1 = new SupportPrintType(KitchenOrder.class, 1L);

                            if (printTicketItems1.size() > 0) {
                                // A station's kitchen order and its ticket job are each sent only
                                // if the executor supports that type at that index, so a station
                                // may get either one, both or neither.
                                if (executor.isSupported(kitchenPrintType1)) {
                                    HangManager.sendKitchenOrder(webOrderActivity.orderTicket, null, printTicketItems1, 1L, 0);
                                }

                                // printOne chooses unmerged or merged tickets for stations 1
                                // to 3. The combined list below uses printOneZero instead.
                                if (GlobalState.printOne) {
                                    if (executor.isSupported(unmergedPrintType1)) {
                                        executor.addIndexedJob(new UnmergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems1, 1L, true), 1L);
                                    }
                                } else {
                                    if (executor.isSupported(mergedPrintType1)) {
                                        executor.addIndexedJob(new MergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems1, 1L, true), 1L);
                                    }
                                }
                            }

                            if (printTicketItems2.size() > 0) {
                                unmergedPrintType1.setIndex(2L);
                                mergedPrintType1.setIndex(2L);
                                kitchenPrintType1.setIndex(2L);

                                if (executor.isSupported(kitchenPrintType1)) {
                                    HangManager.sendKitchenOrder(webOrderActivity.orderTicket, null, printTicketItems2, 2L, 0);
                                }

                                if (GlobalState.printOne) {
                                    if (executor.isSupported(unmergedPrintType1)) {
                                        executor.addIndexedJob(new UnmergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems2, 2L, true), 2L);
                                    }
                                } else {
                                    if (executor.isSupported(mergedPrintType1)) {
                                        executor.addIndexedJob(new MergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems2, 2L, true), 2L);
                                    }
                                }
                            }

                            if (printTicketItems3.size() > 0) {
                                unmergedPrintType1.setIndex(3L);
                                mergedPrintType1.setIndex(3L);
                                kitchenPrintType1.setIndex(3L);

                                if (executor.isSupported(kitchenPrintType1)) {
                                    HangManager.sendKitchenOrder(webOrderActivity.orderTicket, null, printTicketItems3, 3L, 0);
                                }

                                if (GlobalState.printOne) {
                                    if (executor.isSupported(unmergedPrintType1)) {
                                        executor.addIndexedJob(new UnmergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems3, 3L, true), 3L);
                                    }
                                } else {
                                    if (executor.isSupported(mergedPrintType1)) {
                                        executor.addIndexedJob(new MergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems3, 3L, true), 3L);
                                    }
                                }
                            }

                            // The combined list uses index 0 and printOneZero instead of printOne,
                            // and it is queued with addJob rather than addIndexedJob.
                            if (printTicketItems.size() > 0) {
                                unmergedPrintType1.setIndex(0L);
                                mergedPrintType1.setIndex(0L);
                                kitchenPrintType1.setIndex(0L);

                                if (executor.isSupported(kitchenPrintType1)) {
                                    HangManager.sendKitchenOrder(webOrderActivity.orderTicket, null, printTicketItems, 0L, 0);
                                }

                                if (GlobalState.printOneZero) {
                                    if (executor.isSupported(unmergedPrintType1)) {
                                        executor.addJob(new UnmergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems, 0L, true));
                                    }
                                } else {
                                    if (executor.isSupported(mergedPrintType1)) {
                                        executor.addJob(new MergedTicketPrinter(webOrderActivity.orderTicket, printTicketItems, 0L, true));
                                    }
                                }
                            }
                        } else {
                            // In demo mode, each item is looked up by product uid in the category
                            // table and grouped under every printer uid listed by its categories.
                            CateDao cateDao = CateDao.getInstance();

                            HashMap<Long, List<SdkTicketItem>> printerTickets = new HashMap<>();
                            for (SdkTicketItem ticketItem : webOrderActivity.ticketItems) {
                                String cateWhere = "productUid=?";
                                String[] cateWhereArgs = {"" + ticketItem.getSdkProduct().getUid()};
                                List<SyncCate> cates = cateDao.queryCates(cateWhere, cateWhereArgs);
                                if (cates.size() > 0) {
                                    for (SyncCate cate : cates) {
                                        String printerUids = cate.getPrinterUids();
                                        if (printerUids != null && !printerUids.equals("")) {
                                            // printerUids is comma-separated; for example "3,7"
                                            // adds the item to the lists for printers 3 and 7.
                                            // Every piece must be a plain decimal number, or
                                            // Long.parseLong throws NumberFormatException.
                                            String[] uidsStr = printerUids.split(",");
                                            for (String uStr : uidsStr) {
                                                Long uid = Long.parseLong(uStr);
                                                List<SdkTicketItem> tickets = printerTickets.get(uid);

                                                if (tickets == null) {
                                                    tickets = new ArrayList<>(5);
                                                }
                                                tickets.add(ticketItem);
                                                printerTickets.put(uid, tickets);
                                            }
                                        }
                                    }
                                }
                            }

                            Set<Long> keys = printerTickets.keySet();
                            // For each printer uid, the first local printer with that uid decides
                            // the output. Device type 0 gets a ticket job (unmerged when print
                            // type is 0, merged otherwise); any other device type gets a kitchen
                            // order. A uid with no matching local printer prints nothing.
                            for (Long key : keys) {
                                List<SdkTicketItem> tickets = printerTickets.get(key);
                                if (tickets != null && tickets.size() != 0) {
                                    for (LocalUserPrinter localUserPrinter : GlobalState.localPrinters) {
                                        long uid = localUserPrinter.getSyncUserPrinter().getUid();
                                        if (uid == key.longValue()) {
                                            if (localUserPrinter.getDeviceType() == 0) {
                                                if (localUserPrinter.getSyncUserPrinter().getPrintType() == 0) {
                                                    executor.addIndexedJob(new UnmergedTicketPrinter(webOrderActivity.orderTicket, tickets, key.longValue(), true), key.longValue());
                                                } else {
                                                    executor.addIndexedJob(new MergedTicketPrinter(webOrderActivity.orderTicket, tickets, key.longValue(), true), key.longValue());
                                                }
                                            } else { //厨打
                                                HangManager.sendKitchenOrder(webOrderActivity.orderTicket, null, tickets, uid, 0);
                                            }
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // The full TicketPrinter job is queued last, after all station and kitchen
                        // jobs, in both modes, and only when the print box is checked.
                        executor.addJob(new TicketPrinter(webOrderActivity.orderTicket, webOrderActivity.sdkSocketOrderItems, true));
                    }
                }

                // The order is saved whether or not it was accepted. The state read below is
                // whatever the order holds now, including any change made by onOrderAccepted.
                webOrderActivity.orderDao.updateOrder(webOrderActivity.currentOrder);

                // State 1 shows the checkout button and the ship icon. Every other state hides
                // both buttons and shows the cancelled icon.
                if (webOrderActivity.currentOrder.getState() == 1) {
                    webOrderActivity.shipButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.checkoutButton.setText(webOrderActivity.getString(R.string.hang_checkout));
                    webOrderActivity.checkoutButton.setVisibility(View.VISIBLE);
                    webOrderActivity.stateImage.setImageResource(R.drawable.state_ship_d);
                } else {
                    webOrderActivity.shipButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.checkoutButton.setVisibility(View.INVISIBLE);
                    webOrderActivity.stateImage.setImageResource(R.drawable.state_del_d);
                }

                webOrderActivity.sendButton.setVisibility(View.INVISIBLE);

                webOrderActivity.refreshOrderView();
                String msgStr = (String) msg.obj;
                // The toast appears only for a non-empty message; a null or empty obj is allowed.
                if (msgStr != null && !msgStr.equals("")) {
                    webOrderActivity.showToast(msgStr);
                }
                webOrderActivity.orderAdapter.notifyDataSetChanged();
                break;

            case 1001:
                WebOrderEvent event = (WebOrderEvent) msg.obj;
                // msg.obj must be a WebOrderEvent; it is handed on to the activity.
                webOrderActivity.handleWebOrderEvent(event);
                break;
        }
    }

}
