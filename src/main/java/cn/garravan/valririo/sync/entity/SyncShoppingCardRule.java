/*
 * Holds a stored-value card rule as a bean with three constructors: an empty one that leaves every
 * field at its default for the setters to fill, and two that set identity, name and enable in one
 * step.
 */
package cn.garravan.valririo.sync.entity;

/**
 * 会员储值
 */
public class SyncShoppingCardRule extends Entity {

    private long uid;
    private int userId;
    private String name;
    private int enable;
    private Integer durationInDays;

    public SyncShoppingCardRule() {
    }

    /**
     * Takes userId before uid; this form leaves durationInDays null.
     */
    public SyncShoppingCardRule(int userId, long uid, String name, int enable) {
        this.userId = userId;
        this.uid = uid;
        this.name = name;
        this.enable = enable;
    }

    /**
     * Same as the four-argument form plus durationInDays, which is passed as an Integer and may
     * itself be null.
     */
    public SyncShoppingCardRule(int userId, long uid, String name, Integer durationInDays, int enable) {
        this.userId = userId;
        this.uid = uid;
        this.name = name;
        this.durationInDays = durationInDays;
        this.enable = enable;
    }

    /**
     * Returns null when the rule was built without a duration.
     */
    public Integer getDurationInDays() {
        return durationInDays;
    }

    public int getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setDurationInDays(Integer durationInDays) {
        this.durationInDays = durationInDays;
    }

    public void setEnable(int enable) {
        this.enable = enable;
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
