/*
 * Base message for hang-order jobs. It carries an action type from the S_ constants, a mark
 * number, a hang action, a version type and an optional account login. The constructor reads
 * GlobalState, so GlobalState.sdkRestaurantAreas must be non-null before any job is built, and
 * GlobalState.account must be non-null too when showGuider is set. Subclasses set type in their
 * own constructors, after this one has run.
 */
package cn.valririo.www.mo;

import cn.valririo.www.config.GlobalState;

import java.io.Serializable;

public class HangJob implements HangeJobImp, Serializable {
    public final static transient int S_HANG_ORDER = 0;// 挂单
    public final static transient int S_FETCH_ORDER = 1;// 取单
    public final static transient int S_ADD_HANG_ORDER = 2;// 又添单
    public final static transient int S_SERVING = 3;// 上菜
    public final static transient int S_CHANGE_PRODUCT = 4;// 变更产品
    public final static transient int S_DEL_ORDER = 5;// 删除订单
    public final static transient int S_HALT = -9999;
    /**
     * 标记项
     */
    private String markNO = "0";
    protected int hangAction;
    private static final long serialVersionUID = -736088843777800453L;
    /***
     * 动作类型 *
     */
    protected int type;

    private String account;
    private String password;
    private int versionType;
    /**
     * These values are static, so they are never part of a job's serialized state.
     */
    public static transient int VERSIONTYPE_PAIHAO = 0;
    public static transient int VERSIONTYPE_TABLE = 1;

    public static transient int HANGACTION_SINGLE = 0;
    public static transient int HANGACTION_SPLIT = 1;
    public static transient int HANGACTION_COMBINE = 2;


    public HangJob() {
        // Any restaurant area makes this a table version. With 3 areas versionType becomes
        // VERSIONTYPE_TABLE (1); with none it becomes VERSIONTYPE_PAIHAO (0).
        this.versionType = GlobalState.sdkRestaurantAreas.size() > 0 ? VERSIONTYPE_TABLE : VERSIONTYPE_PAIHAO;
        // The account and password are copied only when showGuider is set; otherwise both stay
        // null.
        if(GlobalState.showGuider){
            this.account = GlobalState.account.getAccount();
            this.password = GlobalState.account.getPassword();
        }
    }


    public String getAccount() {
        return account;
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
