/*
 * Single timer run that queries the order store for state 0 orders and posts the check message if
 * any exist and the service is not destroyed.
 */
package cn.valririo.www.service;

import java.util.TimerTask;

class WarningTask extends TimerTask {
    final ServiceWarning warningService;

    WarningTask(ServiceWarning warning) {
        this.warningService = warning;
    }

    @Override
    public void run() {
        if (!warningService.destroyed && warningService.dao.findOrders("state=?", new String[]{"0"}).size() > 0) {
            warningService.handler.sendEmptyMessage(111222);
        }
    }
}
