/*
 * Holds one cashier sign-in or sign-out record: the action, the cashier uid and job number, a
 * password, start and end times as strings, and a revolving amount. All access goes through plain
 * getters and setters with no validation or conversion.
 */
package cn.valririo.www.mo;

import java.math.BigDecimal;

public class SdkHandover {
    /**
     * 登录
     */
    public static final transient int ACTION_LOGIN = 0;
    /**
     * 签出
     */
    public static final transient int ACTION_LOGOUT = 1;
    /**
     * 签入/签出操作类型(登陆/签出)
     */
    private int action;
    /**
     * 收银员ID
     */
    private long cashierUid;
    /**
     * 结束时间
     */
    private String endDatetime;
    /**
     * handover id
     */
    private long id;
    /**
     * 收银员工号
     */
    private String jobNumber;
    /**
     * 收银员签入签出密码
     */
    private String password;

    /**
     * 周转金
     */
    private BigDecimal revolvingAmount;
    /**
     * 开始时间
     */
    private String startDatetime;

    /**
     * Meant to return ACTION_LOGIN or ACTION_LOGOUT. An action that was never set reads as 0, the
     * same value as ACTION_LOGIN.
     */
    public int getAction() {
        return action;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    /**
     * Times are kept as strings exactly as set; no format is parsed or checked here.
     */
    public String getEndDatetime() {
        return endDatetime;
    }

    public long getId() {
        return id;
    }

    public String getJobNumber() {
        return jobNumber;
    }

    public String getPassword() {
        return password;
    }

    /**
     * 获取周转金
     *
     * @return 周转金
     */
    public BigDecimal getRevolvingAmount() {
        return revolvingAmount;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setJobNumber(String jobNumber) {
        this.jobNumber = jobNumber;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * 设置周转金
     *
     * @param revolvingAmount 周转金
     */
    public void setRevolvingAmount(BigDecimal revolvingAmount) {
        this.revolvingAmount = revolvingAmount;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }
}
