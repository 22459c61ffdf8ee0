package cn.valririo.www.service.hang;

/**
 * A background socket endpoint (hang host or client, push sync, display relay) that is started
 * and stopped with the app's services.
 */
public interface HangServer {
    void start();

    void stop();
}
