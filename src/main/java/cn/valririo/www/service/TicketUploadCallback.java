package cn.valririo.www.service;

import cn.valririo.www.database.TicketDao;
import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.ResponseCallback;
import cn.valririo.www.response.JsonResponse;
import cn.valririo.www.vo.SdkTicketAdd;

/**
 * Marks an uploaded ticket sent when the server answers success; on any failure the ticket stays
 * unsent.
 */
class TicketUploadCallback implements ResponseCallback {
    final SdkTicketAdd ticket;
    final int sentState;

    TicketUploadCallback(SdkTicketAdd ticket, int sentState) {
        this.ticket = ticket;
        this.sentState = sentState;
    }

    @Override
    public void onSuccess(String value) {
        JsonResponse response = new JsonResponse(value);
        if (response.getStatus() == 0) {
            TicketDao.getInstance().updateSentState(ticket, sentState);
        } else {
            DebugLog.logDebug("ticket upload refused, sn = " + ticket.getSn() + ": " + response.getMessage());
        }
    }

    @Override
    public void onTimeout() {
        DebugLog.logDebug("ticket upload: no network, sn = " + ticket.getSn());
    }

    @Override
    public void onError(int status) {
        DebugLog.logDebug("ticket upload failed, sn = " + ticket.getSn() + ", status = " + status);
    }
}
