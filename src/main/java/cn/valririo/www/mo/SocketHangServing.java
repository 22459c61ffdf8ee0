/*
 * Record of one item sent in the data list of HangServing. servingTime can be set but has no
 * getter. The flag is an Integer and may be left null, while both uids default to 0.
 */
package cn.valririo.www.mo;

import java.io.Serializable;

/**
 * One served item of a held order: the order uid, the item uid, the flag (1 = served) and when.
 */
public class SocketHangServing implements Serializable {
    private static final long serialVersionUID = 7215904612783350816L;

    private long hangOrderUid;
    private long hangOrderItemUid;
    private Integer flag;
    private String servingTime;

    public long getHangOrderUid() {
        return hangOrderUid;
    }

    public void setHangOrderUid(long hangOrderUid) {
        this.hangOrderUid = hangOrderUid;
    }

    public long getHangOrderItemUid() {
        return hangOrderItemUid;
    }

    public void setHangOrderItemUid(long hangOrderItemUid) {
        this.hangOrderItemUid = hangOrderItemUid;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }
}
