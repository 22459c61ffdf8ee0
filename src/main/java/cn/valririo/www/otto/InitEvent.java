package cn.valririo.www.otto;

/**
 * Posted by the system service when a part of it has started. Type 0: the service is up (USB
 * printers can be registered); type 1: a device connection, with status 1 meaning it is lost.
 */
public class InitEvent {
    private final int type;
    private final int status;

    public InitEvent(int type, int status) {
        this.type = type;
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getStatus() {
        return status;
    }
}
