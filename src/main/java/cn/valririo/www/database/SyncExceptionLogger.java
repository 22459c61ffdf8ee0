/*
 * Sends sync-library errors to the stack trace output; the SyncConfigurator it keeps in host is
 * not used when logging.
 */
package cn.valririo.www.database;

import cn.garravan.valririo.sync.ExceptionLogger;

class SyncExceptionLogger implements ExceptionLogger {

    final SyncConfigurator host;

    SyncExceptionLogger(SyncConfigurator configurator) {
        host = configurator;
    }

    @Override
    public void logError(Exception exception) {
        exception.printStackTrace();
    }
}
