/*
 * Translates three kinds of broadcast into messages on the Handler it was built with, so the
 * receiving screen handles them on that Handler's thread. A tags broadcast becomes one empty
 * message, and a sale-list broadcast maps an actionId to an empty message. A hang-ticket broadcast
 * is split first by result (success or failure code) and then by operation type, and each pair
 * gives its own message code. Failure messages carry the error text as obj; some success messages
 * carry order uids in a Bundle or a serializable list of deleted receipt uids.
 */
package cn.valririo.www.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.mo.SocketHangOrderTicket;

public class HangTicketReceiver  extends BroadcastReceiver {

    /**
     * Every message this receiver produces goes to this Handler, given once in the constructor.
     */
    Handler handler;

    public HangTicketReceiver(Handler handler){
        this.handler = handler;
    }

    @Override
    public  void onReceive(Context context, Intent intent) {
        String action = intent.getAction();// 获取操作码
        if(action.equals("cn.valririo.www.tags")) {
            handler.sendEmptyMessage(9877);
        }else  if (action.equals("cn.valririo.www.sale_list_action")) {
            // A missing actionId reads as -1 and, like any value other than 555, 556 or 557, sends
            // nothing.
            int actionId=intent.getIntExtra("actionId", -1);
            switch (actionId) {
                case 555:
                    handler.sendEmptyMessage(1122);
                    break;
                case 556:
                    handler.sendEmptyMessage(1123);
                    break;
                case 557:
                    DebugLog.logDebug("MSG_HANG_RECEIPT");
                    handler.sendEmptyMessage(1125);
                    break;

            }
        }else if (action.equals("com.valririo.www.hang_ticket")){
            // type selects which hang-ticket operation the result refers to, numbered 0 to 5 in
            // both branches below; -1 or any other value sends nothing.
            int type =intent.getIntExtra("type",-1);
            DebugLog.logDebug("AAAAAA type = "+type);
            // A missing result extra defaults to 112255, the failure code, so an intent without it
            // is handled as a failure; result values other than 112255 and 112233 are ignored.
            int reslut=intent.getIntExtra("result",112255);
            switch (reslut){
                case 112255: //失败
                    Message msg;
                    String errormsg;
                    // Types 0 to 5 map to codes 1136, 1138, 1137, 1180, 1181 and 1182, each
                    // message carrying the intent's msg string, possibly null, as obj.
                    switch (type){
                        case 0:
                            msg=new Message();
                            msg.what=1136;
                            // Without a versionType extra the ticket is treated as
                            // VERSIONTYPE_PAIHAO.
                            int versionType=intent.getIntExtra("versionType",SocketHangOrderTicket.VERSIONTYPE_PAIHAO);
                            errormsg=intent.getStringExtra("msg") ;
                            // When msg is absent obj stays null, yet the 1136 message below is
                            // still sent.
                            if(errormsg!=null){
                                // For a repeat error on a VERSIONTYPE_PAIHAO ticket the markNO
                                // extra is appended after a semicolon, so a markNO of 12 gives obj
                                // "repeat;12"; any other text passes unchanged.
                                if(errormsg.equals("repeat")){
                                    if(versionType==SocketHangOrderTicket.VERSIONTYPE_PAIHAO){
                                        errormsg=errormsg+";"+intent.getStringExtra("markNO");
                                    }

                                }
                                msg.obj =errormsg;
                            }
                            handler.sendMessage(msg);
                            break;
                        case 1:
                            msg=new Message();
                            msg.what=1138;
                            errormsg=intent.getStringExtra("msg") ;
                            msg.obj =errormsg;
                            handler.sendMessage(msg);
                            break;
                        case 2:
                            msg=new Message();
                            msg.what=1137;
                            errormsg=intent.getStringExtra("msg") ;
                            msg.obj =errormsg;
                            handler.sendMessage(msg);
                            break;
                        case 3:
                            msg=new Message();
                            msg.what=1180;
                            errormsg=intent.getStringExtra("msg") ;
                            msg.obj =errormsg;
                            handler.sendMessage(msg);
                            break;
                        case 4:
                            msg=new Message();
                            msg.what=1181;
                            errormsg=intent.getStringExtra("msg") ;
                            msg.obj =errormsg;
                            handler.sendMessage(msg);
                            break;
                        case 5:
                            msg=new Message();
                            msg.what=1182;
                            errormsg=intent.getStringExtra("msg") ;
                            msg.obj =errormsg;
                            handler.sendMessage(msg);
                            break;
                        default:
                            break;

                    }
                    break;
                case 112233://成功
                    // Types 0, 1 and 2 send empty messages 1126, 1128 and 1127; types 3 and 4 send
                    // 1129 and 1130 with uids; type 5 sends 1131 with the deleted receipt uids.
                    switch (type) {
                        case 0:
                            handler.sendEmptyMessage(1126);
                            break;
                        case 1:
                            handler.sendEmptyMessage(1128);
                            break;
                        case 2:
                            handler.sendEmptyMessage(1127);
                            break;
                        case 3:
                            Message addMsg = new Message();
                            addMsg.what = 1129;
                            // The Bundle holds the hang order uid and item uid, each -1 when its
                            // extra is missing.
                            Bundle addBundle = new Bundle(2);
                            long addHangTicketId = intent.getLongExtra("hangOrderUid", -1);
                            long addHangItemId = intent.getLongExtra("hangOrderItemUid", -1);
                            addBundle.putLong("hangOrderUid", addHangTicketId);
                            addBundle.putLong("hangOrderItemUid", addHangItemId);
                            addMsg.setData(addBundle);
                            handler.sendMessage(addMsg);
                            break;
                        case 4:
                            Message delMsg = new Message();
                            delMsg.what = 1130;
                            Bundle delBundle = new Bundle(2);
                            long delHangTicketId = intent.getLongExtra("hangOrderUid", -1);
                            long delHangItemId = intent.getLongExtra("hangOrderItemUid", -1);
                            delBundle.putLong("hangOrderUid", delHangTicketId);
                            delBundle.putLong("hangOrderItemUid", delHangItemId);
                            delMsg.setData(delBundle);
                            handler.sendMessage(delMsg);
                            break;
                        case 5:
                            DebugLog.logDebug("S_DEL_ORDER");
                            Message delOrderMsg = new Message();
                            delOrderMsg.what = 1131;
                            // obj is whatever serializable value came under deleteReceiptUids, or
                            // null if absent; the receiver does not check its type.
                            delOrderMsg.obj = intent.getSerializableExtra("deleteReceiptUids");
                            handler.sendMessage(delOrderMsg);
                            break;
                    }
            }
        }


    }




}
