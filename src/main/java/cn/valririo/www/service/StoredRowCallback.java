package cn.valririo.www.service;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.net.ResponseCallback;
import cn.valririo.www.response.JsonResponse;

/**
 * Answers the upload of a row kept until the server takes it (a ticket, a handover row, an issued
 * coupon): on success taken() runs; on any failure the row stays and goes again on the next run.
 */
abstract class StoredRowCallback implements ResponseCallback {
    final String row;

    StoredRowCallback(String row) {
        this.row = row;
    }

    abstract void taken();

    @Override
    public void onSuccess(String value) {
        JsonResponse response = new JsonResponse(value);
        if (response.getStatus() == 0) {
            taken();
        } else {
            DebugLog.logDebug(row + " upload refused: " + response.getMessage());
        }
    }

    @Override
    public void onTimeout() {
        DebugLog.logDebug(row + " upload: no network");
    }

    @Override
    public void onError(int status) {
        DebugLog.logDebug(row + " upload failed, status = " + status);
    }
}
