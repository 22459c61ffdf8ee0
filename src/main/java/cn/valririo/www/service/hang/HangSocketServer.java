/*
 * Runs a TCP listener on its own thread that handles one hang-order connection at a time: it reads
 * a length-prefixed JSON request, acts on it, and writes back a length-prefixed JSON reply. Each
 * request is first parsed as a HangJob to read its type. Types 0, 1 and 2 are parsed again as a
 * HangTicket and checked by buildRespond before HangManager gets a new or add-on order. Other
 * types update serving flags, change or delete item quantities, or remove receipts directly in the
 * shared GlobalState lists and the item DAO. Each written reply is also broadcast inside the app.
 * start opens the socket and launches the loop, and stop ends it.
 */
package cn.valririo.www.service.hang;

import android.content.Context;
import android.content.Intent;

import cn.valririo.www.config.AppSettings;
import cn.valririo.www.config.GlobalState;
import cn.valririo.www.config.HangManager;
import cn.valririo.www.database.HangOrderItemDao;
import cn.valririo.www.database.RestaurantTableDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.HangItemChange;
import cn.valririo.www.mo.HangJob;
import cn.valririo.www.mo.HangOrderDel;
import cn.valririo.www.mo.HangReceipt;
import cn.valririo.www.mo.HangServing;
import cn.valririo.www.mo.HangTicket;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.SocketHangItemChange;
import cn.valririo.www.mo.SocketHangReceiptRespond;
import cn.valririo.www.mo.SocketHangServing;
import cn.valririo.www.net2.ByteUtil;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.net2.TimeUtil;
import cn.valririo.www.res.StringResources;
import cn.valririo.www.vo.SdkRestaurantArea;
import cn.valririo.www.vo.SdkRestaurantTable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class HangSocketServer implements HangServer, Runnable {
    /**
     * Volatile so that a call to stop on another thread is seen by the accept loop in run.
     */
    private volatile boolean running = true;

    /**
     * Created in start. Closing it in stop makes a blocked accept throw an IOException, which
     * handleConnection catches and logs, so run can re-check running and exit.
     */
    private ServerSocket serverSocket;

    /**
     * One Gson instance is used both to parse incoming requests and to serialize outgoing replies.
     */
    private final Gson gson = JsonUtil.getGson();

    private Context context;

    /**
     * Static, so each new instance overwrites them from resources. buildRespond uses them for the
     * account-mismatch and phone-host refusals.
     */
    public static String hostErrorMessage;
    public static String accountErrorMessage;

    private int port;

    /**
     * Only loads the two shared messages. No socket is opened until start is called.
     */
    public HangSocketServer(Context context) {
        this.context = context;
        hostErrorMessage = context.getString(StringResources.hang_phone_host_error);
        accountErrorMessage = context.getString(StringResources.hang_account_error);
    }

    /**
     * Handles connections strictly one after another, so a slow client holds up the next one until
     * its read timeout expires. The boolean result of handleConnection is ignored.
     */
    @Override
    public void run() {
        while (running) {
            handleConnection();
        }
    }

    /**
     * Sets running back to true so a stopped server can be started again. An empty port setting
     * falls back to the built-in default. A non-numeric setting makes parseInt throw
     * NumberFormatException, which is not caught here.
     */
    @Override
    public void start() {
        running = true;

        String portS = AppSettings.getLocalPort();
        if (!portS.equals("")) {
            port = Integer.parseInt(portS);
        } else {
            port = 9315;
        }

        try {
            // If binding fails, for example because the port is in use, the error is only logged
            // and no thread is started, so nothing listens.
            serverSocket = new ServerSocket(port);

            // The new thread executes run on this same instance and shares its fields.
            new Thread(this).start();
        } catch (IOException e) {
            DebugLog.logException(e);
        }
    }

    /**
     * The flag is cleared before the socket is closed, so when the blocked accept fails the loop
     * sees running as false and does not accept again.
     */
    @Override
    public void stop() {
        running = false;

        if (serverSocket != null) {
            try {
                serverSocket.close();
            } catch (IOException e) {
                DebugLog.logException(e);
            }
        }
    }

    /**
     * Serves exactly one request per accepted connection and always closes it afterwards. Returns
     * false when the prefix is short, the length is out of range, the ticket parses to null, or
     * any exception is caught.
     */
    private boolean handleConnection() {
        boolean success = true;

        Socket session = null;
        InputStream input = null;
        DataInputStream dis = null;
        OutputStream output = null;
        DataOutputStream dos = null;

        HangTicket ticket = null;
        HangJob hangJob = null;
        try {
            session = serverSocket.accept();
            // 设置超时间为20秒
            session.setSoTimeout(20000);

            // 得到输入和输出流
            input = session.getInputStream();
            // A read that exceeds the socket timeout throws SocketTimeoutException, an
            // IOException, so it ends in the IOException branch with no reply sent.
            output = session.getOutputStream();
            dos = new DataOutputStream(output);
            dis = new DataInputStream(input);
            // Placeholder until the parsed job supplies the real type.
            int type = -1;
            byte[] lengthPrefix = new byte[4];
            // The wire format is a 4-byte length prefix followed by the JSON payload. If the first
            // read returns fewer than 4 bytes, the connection is closed without any reply.
            if (dis.read(lengthPrefix, 0, 4) != 4) {
                return false;
            }
            DebugLog.logDebug("HostFun lengthPrefix = " + lengthPrefix);
            // Decoded with the ByteUtil counterpart of the conversion writeRespond uses to encode
            // reply lengths, so requests and replies share one prefix format.
            int dataLength = ByteUtil.bytesToIntLittleEndian(lengthPrefix);
            DebugLog.logDebug("HostFun dataLength = " + dataLength);

            // Rejects empty, negative and oversized payloads before allocating the buffer. For
            // example, 10 * 1024 * 1024 = 10,485,760 bytes is accepted and 10,485,761 is refused,
            // with no reply in either refused case.
            if (dataLength <= 0 || dataLength > 10 * 1024 * 1024) {
                return false;
            }

            // 得到request的数据包
            byte[] requestObject = new byte[dataLength];
            // A single read may return only part of the payload, so the loop keeps reading at the
            // current offset until the full dataLength bytes have arrived.
            int reads = 0;
            while (reads != dataLength) {
                reads += dis.read(requestObject, reads, dataLength - reads);
            }
            // Decoded with the platform default charset via the no-charset String constructor.
            String data = new String(requestObject);
            DebugLog.logDebug("DDDDDDD HostFun data = " + data);

            // This first parse only provides the routing fields (type, action, markNO, version).
            // The same string is parsed again below into the concrete request class. Malformed
            // JSON throws JsonSyntaxException, which ends the connection without a reply.
            hangJob = gson.fromJson(data, HangJob.class);

            type = hangJob.getType();
            // Types 0, 1 and 2 are order tickets handled in the else branch. Every other type
            // value comes here.
            if (type != 0 && type != 2 && type != 1) {
                // 处理上菜消息、改数量退菜消息或删单消息
                SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
                // The reply echoes the request's action, markNO, version and type so the client
                // can match it to what it sent.
                respond.setAccount(GlobalState.account.getAccount());
                respond.setHangAction(hangJob.getHangAction());
                respond.setMarkNO(hangJob.getMarkNO());
                respond.setVersionType(hangJob.getVersionType());
                respond.setType(type);

                if (type == 3) {
                    // Type 3 sets the serving flag. Each listed entry is checked against every
                    // receipt and every product whose uids match, and each match updates the
                    // in-memory product and persists it.
                    List<SocketHangServing> socketHangServings = gson.fromJson(data, HangServing.class).getSocketHangServings();

                    // Stays true only when no entry matched any receipt item. A single match
                    // anywhere makes the whole request succeed.
                    boolean hasError = true;
                    for (SocketHangServing shs : socketHangServings) {
                        for (int i = 0; i < GlobalState.hangReceipts.size(); i++) {
                            HangReceipt hangReceipt = GlobalState.hangReceipts.get(i);
                            if (hangReceipt.getUid() == shs.getHangOrderUid()) {
                                List<Product> products = hangReceipt.getProducts();
                                for (int j = 0; j < products.size(); j++) {
                                    Product product = products.get(j);
                                    if (product.getHangItemUid() == shs.getHangOrderItemUid()) {
                                        product.setFlag(shs.getFlag());
                                        HangOrderItemDao.getInstance().updateItem(shs.getHangOrderUid(), product);

                                        hasError = false;
                                    }
                                }
                            }
                        }
                    }

                    if (!hasError) {
                        // Only the first entry's uids are echoed, even if several were applied.
                        // get(0) is safe here because a match implies the list is not empty.
                        respond.setHangOrderUid(socketHangServings.get(0).getHangOrderUid());
                        respond.setHangOrderItemUid(socketHangServings.get(0).getHangOrderItemUid());
                        respond.setStatus("success");
                    } else {
                        respond.setMessage(context.getString(StringResources.hang_no_item_error));
                        respond.setStatus("fail");
                    }
                } else if (type == 4) {
                    // Type 4 changes quantities. A new quantity of zero deletes the item, and any
                    // other value rescales its amount. The affected tables' running totals are
                    // adjusted by the difference.
                    List<SocketHangItemChange> socketHangItemChanges = gson.fromJson(data, HangItemChange.class).getSocketHangItemChanges();

                    boolean hasError = true;

                    List<HangReceipt> deleteReceipts = new ArrayList<>();
                    for (SocketHangItemChange item : socketHangItemChanges) {
                        for (int i = 0; i < GlobalState.hangReceipts.size(); i++) {
                            HangReceipt hangReceipt = GlobalState.hangReceipts.get(i);
                            if (hangReceipt.getUid() == item.getHangOrderUid()) {
                                List<Product> products = hangReceipt.getProducts();
                                for (int j = 0; j < products.size(); j++) {
                                    Product product = products.get(j);
                                    if (product.getHangItemUid() == item.getHangOrderItemUid()) {
                                        // Nothing is changed when the quantity is already equal,
                                        // but the item still counts as found, so the reply is
                                        // still a success.
                                        if (item.getQuantity().compareTo(product.getQty()) != 0) {
                                            BigDecimal changeAmount = BigDecimal.ZERO;

                                            // Zero means delete. The whole item amount is taken
                                            // off the table totals, HangManager is notified with
                                            // status code 1, and the row is deleted.
                                            if (item.getQuantity().compareTo(BigDecimal.ZERO) == 0) {
                                                // 删除
                                                changeAmount = product.getAmount().negate();
                                                HangManager.sendProductStatus(hangReceipt, product, 1);
                                                HangOrderItemDao.getInstance().deleteItem(hangReceipt, product);

                                                // If this is the receipt's last product, the receipt
                                                // is queued for removal after the loops instead of
                                                // being emptied. Otherwise only the product is
                                                // removed from the list.
                                                if (products.size() == 1) {
                                                    deleteReceipts.add((hangReceipt));
                                                } else {
                                                    products.remove(j);
                                                }
                                            } else {
                                                // 修改数量
                                                DebugLog.logDebug("KKKK product.amount = " + product.getAmount());
                                                DebugLog.logDebug("KKKK product.qty = " + product.getQty());
                                                DebugLog.logDebug("KKKK change.qty = " + item.getQuantity());
                                                // The new amount is the old amount scaled by newQty
                                                // / oldQty at scale 5, rounded half-up, minus the
                                                // old amount. Example: amount 30, qty 3, new qty 2
                                                // gives 30*2/3 = 20.00000, and 20 - 30 = -10.00000.
                                                // The old quantity must be non-zero for the
                                                // division.
                                                changeAmount = product.getAmount().multiply(item.getQuantity()).divide(product.getQty(), 5, BigDecimal.ROUND_HALF_UP).subtract(product.getAmount());
                                                // Called before setQty, so HangManager receives the
                                                // product while it still holds the old quantity.
                                                HangManager.sendProductStatus(hangReceipt, product, 2);
                                                product.setQty(item.getQuantity());
                                                HangOrderItemDao.getInstance().updateItem(item.getHangOrderUid(), product);
                                            }

                                            // 更新台位金额
                                            List<SdkRestaurantTable> tables = hangReceipt.getSdkRestaurantTables();
                                            DebugLog.logDebug("tables = " + tables);
                                            if (tables != null && tables.size() > 0) {
                                                for (SdkRestaurantTable table : tables) {
                                                    List<SdkRestaurantArea> allAreas = GlobalState.sdkRestaurantAreas;
                                                    for (SdkRestaurantArea area : allAreas) {
                                                        List<SdkRestaurantTable> areaTables = area.getSdkRestaurantTables();
                                                        for (SdkRestaurantTable areaTable : areaTables) {
                                                            if (table.equals(areaTable)) {
                                                                areaTable.setAmount(areaTable.getAmount().add(changeAmount));
                                                                areaTable.setUpdatedDatetime(TimeUtil.getDateTimeStr());
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        hasError = false;
                                    }
                                }
                            }
                        }
                    }

                    // Emptied receipts are removed only after iteration, so hangReceipts is not
                    // altered while it is being looped over. Table mode, where areas are loaded,
                    // removes them one at a time, and the other mode removes them in a single
                    // batch call.
                    if (deleteReceipts.size() > 0) {
                        if (GlobalState.sdkRestaurantAreas.size() > 0) {
                            for (HangReceipt receipt : deleteReceipts) {
                                HangManager.removeReceipt(receipt);
                            }
                        } else {
                            HangManager.removeReceipts(deleteReceipts, false);
                        }
                    }

                    if (!hasError) {
                        respond.setHangOrderUid(socketHangItemChanges.get(0).getHangOrderUid());
                        respond.setHangOrderItemUid(socketHangItemChanges.get(0).getHangOrderItemUid());
                        respond.setStatus("success");
                    } else {
                        respond.setMessage(context.getString(StringResources.hang_no_item_error));
                        respond.setStatus("fail");
                    }
                } else if (type == 5) {
                    // Type 5 deletes whole orders by same-id. It succeeds only when HangManager
                    // reports that something was removed, and the requested id list is echoed
                    // back.
                    List<Long> deleteReceiptUids=  gson.fromJson(data, HangOrderDel.class).getDeleteReceiptUids();
                    boolean hasDeleted = HangManager.removeReceiptsBySameIds(deleteReceiptUids);
                    if (hasDeleted) {
                        respond.setDeleteReceiptUids(deleteReceiptUids);
                        respond.setStatus("success");
                    } else {
                        respond.setMessage(context.getString(StringResources.hang_no_receipt_error));
                        respond.setStatus("fail");
                    }
                }

                // One reply is written for whichever non-ticket type was handled.
                writeRespond(respond, dos);
            } else {
                // The payload is parsed again with the ticket schema. A literal JSON null yields
                // null and closes the connection without a reply.
                ticket = gson.fromJson(data, HangTicket.class);
                if (null == ticket) {
                    return false;
                }
                // buildRespond only validates. For types 0 and 2, the order is handed to
                // HangManager only when validation succeeds, after the reply is built and before
                // it is written. Type 1 just returns the built reply.
                SocketHangReceiptRespond respond = buildRespond(ticket);

                if (type == 0) {
                    // 挂单
                    if (respond.getStatus().equals("success")) {
                        HangManager.receiveHangOrder(ticket.getSdkSocketOrder());
                    }

                } else if (type == 2) {
                    // 恢复
                    if (respond.getStatus().equals("success")) {
                        HangManager.receiveAddOnOrder(ticket.getSdkSocketOrder());
                    }
                }
                writeRespond(respond, dos);
            }
        } catch (JsonSyntaxException e) {
            DebugLog.logException(e);
            success = false;
        } catch (IOException e) {
            DebugLog.logException(e);
            success = false;
        } catch (Exception e) {
            // Other failures try to send a JSON-error reply built from the first parse. If hangJob
            // is still null, or the stream was never opened, that attempt throws and is only
            // printed.
            DebugLog.logException(e);
            try {
                writeRespond(createErrorRespond(hangJob), dos);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            success = false;

        } finally {
            // Streams and the socket are closed one by one, each in its own try, so a failure
            // closing one does not stop the rest from closing.
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }

            if (dos != null) {
                try {
                    dos.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }

            if (session != null) {
                try {
                    session.close();
                } catch (IOException e) {
                    DebugLog.logException(e);
                }
            }
        }

        return success;
    }

    /**
     * Checks run in this order: account, phone-host state, then checks specific to the version
     * mode. Early returns skip the common fields set at the end, so those replies carry only what
     * was set before returning.
     */
    private SocketHangReceiptRespond buildRespond(HangTicket ticket) {
        SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
        respond.setAccount(GlobalState.account.getAccount());
        // 验证账号
        if (!ticket.getAccount().equalsIgnoreCase(GlobalState.account.getAccount())) {
            respond.setMessage(accountErrorMessage);
            respond.setStatus("fail");
            respond.setVersionType(ticket.getVersionType());
            return respond;
        }

        // 验证是否处于提示状态
        if (GlobalState.isPhonePos) {
            respond.setMessage(hostErrorMessage);
            respond.setStatus("fail");
            // 默认为排号
            respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
            return respond;
        }

        // 验证扩张模式版本差异
        if (ticket.getVersionType() == HangJob.VERSIONTYPE_PAIHAO) {
            if (GlobalState.sdkRestaurantAreas.size() > 0) {
                respond.setMessage(context.getString(StringResources.hang_mode_error));
                respond.setStatus("fail");
                respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
                return respond;
            }

            // Type 1 replaces the reply with the one HangManager builds for the numbered-order
            // version.
            if (ticket.getType() == 1) {
                respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_PAIHAO);
                respond.setStatus("success");
                respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
                return respond;
            } else {
                // Looks for an existing receipt with the same mark number. equals is called on the
                // ticket's value, so that value must not be null.
                String markNo = ticket.getSdkSocketOrder().getMarkNO();
                boolean hasSame = false;
                for (HangReceipt hr : GlobalState.hangReceipts) {
                    if (markNo.equals(hr.getMarkNO())) {
                        hasSame = true;
                        break;
                    }
                }
                DebugLog.logDebug("CCCCC hasSame =" + hasSame);

                // Type 0 needs a new mark number, and type 2 needs an existing one. For example,
                // if a receipt with the same markNO is already held, type 0 fails with "repeat"
                // and type 2 succeeds.
                if (ticket.getType() == 0) {
                    if (!hasSame) {
                        respond.setStatus("success");
                    } else {
                        //重复单号不允许
                        respond.setMessage("repeat");
                        respond.setStatus("fail");
                    }
                } else if (ticket.getType() == 2) {
                    if (hasSame) {
                        // 存在单号
                        respond.setStatus("success");
                    } else {
                        // 不存在单号
                        respond.setMessage(context.getString(StringResources.hang_add_none_error));
                        respond.setStatus("fail");
                    }
                }

                respond.setMarkNO(markNo);
                respond.setType(ticket.getType());
                respond.setVersionType(ticket.getVersionType());
            }
        } else if (ticket.getVersionType() == HangJob.VERSIONTYPE_TABLE) {
            if (GlobalState.sdkRestaurantAreas.size() == 0) {
                respond.setMessage(context.getString(StringResources.hang_mode_error));
                respond.setStatus("fail");
                respond.setVersionType(HangJob.VERSIONTYPE_PAIHAO);
                return respond;
            }

            // For a new order in table mode, the number of tables decides which action is allowed:
            // single and split need exactly one table, and combine needs two or more.
            if (ticket.getType() == 0) {
                List<SdkRestaurantTable> tables = ticket.getSdkSocketOrder().getSdkRestaurantTables();

                if (null != tables && tables.size() > 0) {
                    //Host 各一个台位处理
                    if (tables.size() == 1) {
                        // 判断主机是否存在该台位
                        SdkRestaurantTable table = tables.get(0);
                        // The table must exist in the host's own table store, looked up by uid.
                        // Otherwise the reply names the missing table.
                        List<SdkRestaurantTable> hostTables = RestaurantTableDao.getInstance().query("uid=?", new String[]{table.getUid() + ""});
                        if (hostTables.size() == 0) {
                            respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringResources.hang_host_no_table_error) + table.getName());
                            respond.setType(ticket.getType());
                            respond.setHangAction(ticket.getHangAction());
                            respond.setVersionType(HangJob.VERSIONTYPE_TABLE);
                            return respond;
                        }

                        int hangAction = ticket.getHangAction();
                        if (hangAction == HangJob.HANGACTION_SINGLE) {
                            // tableUidMap maps a table uid to the same-ids of the orders on that
                            // table, and sameIdMap maps a same-id to its receipts. A single order
                            // succeeds when the table has no same-ids, or when its one same-id has
                            // no receipts.
                            List<Long> sameIds = GlobalState.tableUidMap.get(table.getUid());
                            if (sameIds == null || sameIds.size() == 0) {
                                DebugLog.logDebug("XXXXXXXCCCC");
                                respond.setStatus("success");
                            } else {
                                DebugLog.logDebug("XXXXXXXZZZZZ");
                                // With one existing order, the rejection depends on whether that
                                // order covers only this table ("repeat") or a combined set of
                                // tables. Two or more same-ids are always a repeat.
                                if (sameIds.size() == 1) {
                                    List<HangReceipt> receipts = GlobalState.sameIdMap.get(sameIds.get(0));
                                    if (receipts != null && receipts.size() != 0) {
                                        if (receipts.get(0).getSdkRestaurantTables().size() == 1) {
                                            //重复单号不允许
                                            respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                            respond.setStatus("fail");
                                            respond.setMessage("repeat");
                                        } else {
                                            respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                            respond.setStatus("fail");
                                            respond.setMessage(context.getString(StringResources.hang_combined_single_error));
                                        }
                                    } else {
                                        respond.setStatus("success");
                                    }
                                } else {
                                    //重复单号不允许
                                    respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                    respond.setStatus("fail");
                                    respond.setMessage("repeat");
                                }
                            }
                        } else if (hangAction == HangJob.HANGACTION_SPLIT) {
                            // Split is refused only when the one order on the table is a combined
                            // order. An empty list, several orders, or an order on this table
                            // alone are all accepted.
                            List<Long> sameIds = GlobalState.tableUidMap.get(table.getUid());

                            if (sameIds == null) {
                                //当前台位不存在挂单
                                respond.setStatus("success");
                            } else if (sameIds.size() == 1) {
                                List<HangReceipt> receipts = GlobalState.sameIdMap.get(sameIds.get(0));
                                if (receipts != null && receipts.size() != 0) {
                                    if (receipts.get(0).getSdkRestaurantTables().size() == 1) {
                                        respond.setStatus("success");
                                    } else {
                                        respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                        respond.setStatus("fail");
                                        respond.setMessage(context.getString(StringResources.hang_combined_split_error));
                                    }
                                } else {
                                    respond.setStatus("success");
                                }
                            } else {
                                respond.setStatus("success");
                            }
                        } else if (hangAction == HangJob.HANGACTION_COMBINE) {
                            // 合单需要两个台位上的单合并
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringResources.hang_combined_need_more_error));
                        }
                    } else {
                        int hangAction = ticket.getHangAction();
                        if (hangAction == HangJob.HANGACTION_SINGLE) {
                            // 单一台位需要一个台位
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringResources.hang_single_need_one_error));

                        } else if (hangAction == HangJob.HANGACTION_SPLIT) {
                            // 拆分为台位需要一个台位
                            respond.setStatus("fail");
                            respond.setMessage(context.getString(StringResources.hang_split_need_one_error));
                        } else if (hangAction == HangJob.HANGACTION_COMBINE) {
                            // 合单需要两个台位上的单合并
                            DebugLog.logDebug("HANGACTION_COMBINE, tables.size = " + tables.size());
                            // Every table must exist on the host and hold no orders. A missing
                            // table returns at once. The first occupied table overwrites any
                            // success set by earlier tables and stops the loop, so success
                            // survives only when all tables pass.
                            for (SdkRestaurantTable table : tables) {
                                List<SdkRestaurantTable> hostTables = RestaurantTableDao.getInstance().query("uid=?", new String[]{table.getUid() + ""});
                                if (hostTables.size() == 0) {
                                    respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                    respond.setStatus("fail");
                                    respond.setMessage(context.getString(StringResources.hang_host_no_table_error) + table.getName());
                                    respond.setType(ticket.getType());
                                    respond.setHangAction(ticket.getHangAction());
                                    return respond;
                                }

                                List<Long> sameIds = GlobalState.tableUidMap.get(table.getUid());

                                if (sameIds == null || sameIds.size() == 0) {
                                    respond.setStatus("success");
                                } else {
                                    respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                                    respond.setStatus("fail");
                                    respond.setMessage(context.getString(StringResources.hang_combined_need_none_table_error));
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    //未指定台位
                    respond.setStatus("fail");
                    respond.setMessage(context.getString(StringResources.hang_no_table_error));
                }
            } else if (ticket.getType() == 2) {
                // 判断主机是否有同号单
                respond.setType(2);
                // Add-on lookup in table mode is keyed by the order's same-id rather than by mark
                // number.
                List<HangReceipt> receipts = GlobalState.sameIdMap.get(ticket.getSdkSocketOrder().getSameId());
                if (receipts == null || receipts.size() == 0) {
                    respond = HangManager.buildHangReceiptRespond(HangJob.VERSIONTYPE_TABLE);
                    respond.setType(2);
                    respond.setStatus("fail");
                    respond.setMessage(context.getString(StringResources.hang_add_none_error));
                } else {
                    respond.setStatus("success");
                }
            } else if (ticket.getType() == 1) {
                // Type 1 in table mode is answered entirely by HangManager's reply for the
                // ticket's version.
                respond = HangManager.buildHangReceiptRespond(ticket.getVersionType());
            }
        }

        // Replies that reach this point are stamped with the ticket's version, type and action,
        // overriding values set by HangManager-built replies.
        respond.setVersionType(ticket.getVersionType());
        respond.setType(ticket.getType());
        respond.setHangAction(ticket.getHangAction());

        DebugLog.logDebug("respond.status = " + respond);
        return respond;
    }

    /**
     * Builds a minimal failure reply with the JSON-error message. It reads the type from the
     * parsed job, so it needs a non-null job.
     */
    private SocketHangReceiptRespond createErrorRespond(HangJob ticket) {
        SocketHangReceiptRespond respond = new SocketHangReceiptRespond();
        respond.setAccount(GlobalState.account.getAccount());
        respond.setType(ticket.getType());
        respond.setStatus("fail");
        respond.setMessage(context.getString(StringResources.json_error));
        return respond;
    }

    /**
     * The prefix counts UTF-8 bytes, not characters. For example, two characters that each take
     * three bytes produce a prefix of 6. The broadcast goes out after the bytes are written but
     * before the stream is flushed.
     */
    private void writeRespond(SocketHangReceiptRespond respond, DataOutputStream dos) throws IOException {
        String respondStr = gson.toJson(respond);

        DebugLog.logDebug("respondStr = " + respondStr);

        byte[] data = respondStr.getBytes("UTF-8");
        dos.write(ByteUtil.intToBytesLittleEndian(data.length));
        dos.write(data);

        sendResultBroadcast(respond);

        dos.flush();
    }

    /**
     * Maps the reply status to one of two fixed result codes and broadcasts the outcome, with
     * type-specific ids, to receivers in the app.
     */
    private void sendResultBroadcast(SocketHangReceiptRespond respond) {
        int type = respond.getType();
        int receiptPrintingResult;
        if (respond.getStatus().equals("success")) {
            receiptPrintingResult = 112233;
        } else {
            receiptPrintingResult = 112255;
        }
        Intent intent = new Intent("com.valririo.www.hang_ticket");
        intent.putExtra("type", type);
        intent.putExtra("result", receiptPrintingResult);

        // The cast tells the compiler which putExtra overload to use. A bare null would match
        // several overloads and not compile.
        intent.putExtra("ticket", (HangJob) null);
        intent.putExtra("msg", respond.getMessage());
        // Types 3 and 4 carry the item uids echoed in the reply, and type 5 carries the deleted id
        // list. List is not a Serializable type, so the cast is needed for this overload, and the
        // list object itself must be serializable at runtime.
        if (type == 3 || type == 4) {
            intent.putExtra("hangOrderUid", respond.getHangOrderUid());
            intent.putExtra("hangOrderItemUid", respond.getHangOrderItemUid());
        }else if(type == 5){
            intent.putExtra("deleteReceiptUids",  (Serializable) respond.getDeleteReceiptUids());
        }

        context.sendBroadcast(intent);
    }


}
