/*
 * A one-method callback through which sync code reports an exception.
 */
package cn.garravan.valririo.sync;

/**
 * 同步异常记录器，由SyncConfigurationContainer持有
 */
public interface ExceptionLogger {

    void logError(Exception exception);
}
