package cn.valririo.www.service;

import java.util.TimerTask;

import cn.valririo.www.database.TicketDao;
import cn.valririo.www.database.TicketItemDb;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.net.HttpPostTask;
import cn.valririo.www.net.ServerConfig;
import cn.valririo.www.net2.JsonUtil;
import cn.valririo.www.vo.SdkTicketAdd;

/**
 * Posts every unsent ticket with its items to ServerConfig.ticketAddUrl, one request each. A
 * ticket the server takes gets the sent state of its step (normal, reversed, reversed update); one
 * that fails keeps its state and goes again on the next run.
 */
class TicketUploadTask extends TimerTask {

    @Override
    public void run() {
        upload(new String[]{Ticket.SEND_NORMAL_ERROR + "", Ticket.SEND_NORMAL_RETRY + ""}, Ticket.SEND_NORMAL_OK);
        upload(new String[]{Ticket.SEND_REVERSED_ERROR + "", Ticket.SEND_REVERSED_RETRY + ""}, Ticket.SEND_REVERSED_OK);
        upload(new String[]{Ticket.UPDATE_REVERSED_ERROR + "", Ticket.UPDATE_REVERSED_RETRY + ""}, Ticket.UPDATE_REVERSED_OK);
    }

    private void upload(String[] unsentStates, int sentState) {
        for (SdkTicketAdd ticket : TicketDao.getInstance().queryTicketAdds("sentState=? OR sentState=?", unsentStates)) {
            ticket.setTicketItems(TicketItemDb.getInstance().queryTicketAddItems("ticketUid=?", new String[]{ticket.getUid() + ""}));
            new HttpPostTask(ServerConfig.ticketAddUrl, JsonUtil.getGson().toJson(ticket),
                    new TicketUploadCallback(ticket, sentState)).run();
        }
    }
}
