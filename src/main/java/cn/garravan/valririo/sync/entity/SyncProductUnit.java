/*
 * A named unit with a uid and a user id, serialized along with the units that hold it.
 */
package cn.garravan.valririo.sync.entity;

import java.io.Serializable;

/**
 * 商品单位。随SdkProductUnit一起序列化，所以实现Serializable。
 */
public class SyncProductUnit extends Entity implements Serializable {
    /**
     * Fixed so that units serialized earlier still read back; changing it makes those stored forms
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private long uid;
    private int userId;

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
