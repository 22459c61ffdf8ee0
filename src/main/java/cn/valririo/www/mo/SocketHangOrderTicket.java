/*
 * Serializable envelope that wraps one SocketHangOrder with an action type, a mark number, an
 * account, a hang action and a version type. The version type is fixed when the ticket is built,
 * based on whether GlobalState currently holds any restaurant areas. equals and hashCode identify
 * tickets by the uid of the wrapped order, so hash-based collections treat tickets for the same
 * order as duplicates.
 */
package cn.valririo.www.mo;

import cn.valririo.www.config.GlobalState;

import java.io.Serializable;
import java.util.Objects;

public class SocketHangOrderTicket implements Serializable {
    private static final long serialVersionUID = -736088843777800453L;

    /**
     * The type codes run from S_HANG_ORDER (0) to S_DEL_ORDER (5), plus S_HALT (-9999). setType
     * does not check the value it is given.
     */
    public static final int S_HANG_ORDER = 0;//挂单
    public static final int S_FETCH_ORDER = 1;//取单
    public static final int S_ADD_HANG_ORDER = 2;//已取的单加菜
    public static final transient int S_SERVING = 3;//菜品上菜
    public static final transient int S_CHANGE_PRODUCT = 4;//替换原菜品
    public static final transient int S_DEL_ORDER = 5;//删单
    public static final transient int S_HALT = -9999;

    public static int VERSIONTYPE_PAIHAO = 0;//挂单普通kds
    public static int VERSIONTYPE_TABLE = 1;//挂单高级kds带桌号

    /**
     * hangAction is never set by the constructor, so a new ticket has hangAction 0, which equals
     * HANGACTION_SINGLE, until setHangAction is called.
     */
    public static int HANGACTION_SINGLE = 0;
    public static int HANGACTION_SPLIT = 1;
    public static int HANGACTION_COMBINE = 2;

    private SocketHangOrder data;
    private int type;
    private int hangAction;
    /**
     * The constructor always overwrites the "0" default with its markNO argument, even when that
     * argument is null.
     */
    private String markNO = "0";
    private int versionType;
    private String account;

    public SocketHangOrderTicket(SocketHangOrder data, int type, String markNO, String account) {
        this.data = data;
        this.type = type;
        this.markNO = markNO;
        this.account = account;
        // The version type is computed once from GlobalState.sdkRestaurantAreas. With 2 areas it
        // becomes VERSIONTYPE_TABLE (1), and with an empty list it becomes VERSIONTYPE_PAIHAO (0).
        // Later changes to that list do not affect this ticket, and a null list makes construction
        // throw.
        versionType = GlobalState.sdkRestaurantAreas.size() > 0 ? VERSIONTYPE_TABLE : VERSIONTYPE_PAIHAO;
    }

    /**
     * Equal to itself, to a ticket whose data has the same uid as data, or to a SocketHangOrder
     * whose uid matches data's uid. If data is null and obj is a SocketHangOrder, this throws.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj instanceof SocketHangOrderTicket) {
            SocketHangOrder other = ((SocketHangOrderTicket) obj).data;
            return data != null && other != null && data.getUid() == other.getUid();
        }
        return obj instanceof SocketHangOrder && data.getUid() == ((SocketHangOrder) obj).getUid();
    }

    @Override
    public int hashCode() {
        // The hash uses only data's uid, so two tickets that equals matches get the same hash. A
        // ticket with null data hashes to 0.
        return data == null ? 0 : Objects.hash(data.getUid());
    }

    public String getAccount() {
        return account;
    }

    public SocketHangOrder getData() {
        return data;
    }

    public int getHangAction() {
        return hangAction;
    }

    public String getMarkNO() {
        return markNO;
    }

    public int getType() {
        return type;
    }

    public int getVersionType() {
        return versionType;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setData(SocketHangOrder data) {
        this.data = data;
    }

    public void setHangAction(int hangAction) {
        this.hangAction = hangAction;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVersionType(int versionType) {
        this.versionType = versionType;
    }
}
