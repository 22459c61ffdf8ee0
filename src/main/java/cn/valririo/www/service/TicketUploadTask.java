/*
 * Uploads what the register stored offline, one HTTP post per stored row. Each row is read through
 * a DAO singleton, turned into a request body and handed to HttpPostTask. The StoredRowCallback
 * attached to the post updates or deletes that same row in taken(). run() goes through the three
 * ticket passes, then handovers, then coupons. The task keeps no state between runs: a row whose
 * post was not taken still matches its query and is found again.
 */
package cn.valririo.www.service;

import java.util.TimerTask;

import org.json.JSONObject;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.database.CreateCouponDao;
import cn.valririo.www.database.HandoverTable;
import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDb;
import cn.valririo.www.mo.SdkCreateCoupon;
import cn.valririo.www.mo.SdkHandover;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net.HttpPostTask;
import cn.valririo.www.net.NamedValue;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkTicketAdd;

/**
 * Posts every unsent ticket with its items to ServerConfig.ticketAddUrl, one request each. A
 * ticket the server takes gets the sent state of its step (normal, reversed, reversed update); one
 * that fails keeps its state and goes again on the next run. Then the sign-ins and handovers kept
 * offline go to AuthService's requests (a row is deleted once taken), and the coupons that sales
 * issued are posted and marked sent.
 */
class TicketUploadTask extends TimerTask {

    /**
     * The three ticket passes run in the same order on every run, normal sales before reversals
     * before reversal updates.
     */
    @Override
    public void run() {
        // For example, a ticket in SEND_NORMAL_ERROR or SEND_NORMAL_RETRY is posted here and
        // becomes SEND_NORMAL_OK once taken.
        upload(new String[]{Ticket.SEND_NORMAL_ERROR + "", Ticket.SEND_NORMAL_RETRY + ""}, Ticket.SEND_NORMAL_OK);
        upload(new String[]{Ticket.SEND_REVERSED_ERROR + "", Ticket.SEND_REVERSED_RETRY + ""}, Ticket.SEND_REVERSED_OK);
        upload(new String[]{Ticket.UPDATE_REVERSED_ERROR + "", Ticket.UPDATE_REVERSED_RETRY + ""}, Ticket.UPDATE_REVERSED_OK);
        uploadHandovers();
        uploadCoupons();
    }

    /**
     * unsentStates must hold exactly two strings, because the query has two placeholders. The
     * state is only written inside taken(), so a ticket whose post is not taken keeps its current
     * state.
     */
    private void upload(String[] unsentStates, final int sentState) {
        for (final SdkTicketAdd ticket : TicketDao.getInstance().queryTicketAdds("sentState=? OR sentState=?", unsentStates)) {
            // Items are loaded per ticket by its uid before serialising, so the posted JSON
            // carries the ticket together with its lines.
            ticket.setTicketItems(TicketItemDb.getInstance().queryTicketAddItems("ticketUid=?", new String[]{ticket.getUid() + ""}));
            new HttpPostTask(ServerConfig.ticketAddUrl, JsonUtil.getGson().toJson(ticket),
                    new StoredRowCallback("ticket " + ticket.getSn()) {
                        @Override
                        void taken() {
                            // The new state no longer matches this pass's query, so the ticket is
                            // not posted again.
                            TicketDao.getInstance().updateSentState(ticket, sentState);
                        }
                    }).run();
        }
    }

    private void uploadHandovers() {
        // A null selection and null arguments select every stored row, sign-ins and handovers
        // alike.
        for (final SdkHandover handover : HandoverTable.getInstance().queryHandovers(null, null)) {
            String url;
            JSONObject json;
            // Only ACTION_LOGIN rows are posted as sign-ins, with the stored job number and
            // password; every other action goes out as a handover.
            if (handover.getAction() == SdkHandover.ACTION_LOGIN) {
                url = ServerConfig.apiUrlOf("auth/pad/cashier/signin/");
                json = ServerConfig.toJsonObject(
                        new NamedValue("edition", ManagerApp.softwareName),
                        new NamedValue("cashierJobNumber", handover.getJobNumber()),
                        new NamedValue("cashierPassword", handover.getPassword()),
                        new NamedValue("applyErrorReceive", 1),
                        new NamedValue("loginDatetime", handover.getStartDatetime()));
            } else {
                url = ServerConfig.apiUrlOf("auth/pad/cashier/handover/");
                json = ServerConfig.toJsonObject(
                        new NamedValue("cashierUid", handover.getCashierUid()),
                        new NamedValue("revolvingAmount", handover.getRevolvingAmount()),
                        new NamedValue("startDatetime", handover.getStartDatetime()),
                        new NamedValue("endDatetime", handover.getEndDatetime()));
            }
            new HttpPostTask(url, json.toString(), new StoredRowCallback("handover " + handover.getId()) {
                @Override
                void taken() {
                    // The row is deleted rather than marked, which is what keeps it out of the
                    // next run's query.
                    HandoverTable.getInstance().deleteHandover(handover.getId());
                }
            }).run();
        }
    }

    private void uploadCoupons() {
        // Only coupons still in SENDSTATE_ERROR are picked; the single placeholder matches the
        // single argument.
        for (final SdkCreateCoupon coupon : CreateCouponDao.getInstance().queryCoupons("sendState=?",
                new String[]{SdkCreateCoupon.SENDSTATE_ERROR + ""})) {
            JSONObject json = ServerConfig.toJsonObject(
                    new NamedValue("code", coupon.getCode()),
                    new NamedValue("promotionCouponUid", coupon.getPromotionCouponUid()),
                    new NamedValue("customerUid", coupon.getCustomerUid()),
                    new NamedValue("ticketUid", coupon.getTicketUid()));
            new HttpPostTask(ServerConfig.apiUrlOf("auth/promotioncouponcode/add/"), json.toString(),
                    new StoredRowCallback("coupon " + coupon.getCode()) {
                        @Override
                        void taken() {
                            // The state is set on the object before updateCoupon stores it, so the
                            // next query skips this code.
                            coupon.setSendState(SdkCreateCoupon.SENDSTATE_SUCCESS);
                            CreateCouponDao.getInstance().updateCoupon(coupon);
                        }
                    }).run();
        }
    }
}
