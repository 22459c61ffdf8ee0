/*
 * A timer task that sends a heartbeat through the sync client once more than 30 s have passed
 * since lastHeartbeatTime and the client is ready. When the client is not ready, it only restarts
 * the 30 s window.
 */
package cn.valririo.www.service.hang;

import cn.valririo.www.log.DebugLog;

import java.util.TimerTask;

class HeartbeatCheckTask extends TimerTask {
    final SocketSyncClient manager;

    HeartbeatCheckTask(SocketSyncClient manager) {
        this.manager = manager;
    }

    public void run() {
        DebugLog.logDebug("syncHeartbeat waitingSyncBack = " + manager.ready);
        long spend = System.currentTimeMillis() - manager.lastHeartbeatTime;
        if (spend > 30000) {
            if (manager.ready) {
                manager.sendHeartbeat();
            } else {
                manager.lastHeartbeatTime = System.currentTimeMillis();
            }
        }
    }
}
