package cn.valririo.www.vo;

import java.util.List;

/**
 * Payload of a pushed removal: the uids of the rows to remove or disable.
 */
public class SdkRemovalEntity {
    private List<Long> uids;

    public List<Long> getUids() {
        return uids;
    }
}
