/*
 * Carries one table record with its name, number, area link and timestamps, as a plain bean whose
 * accessors only store and return each field.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * 餐台
 */
public class SyncRestaurantTable extends Entity {

    /**
     * Every field is a wrapper type, so each getter returns null until its setter runs, and enable
     * or userId must be null-checked before unboxing to int.
     */
    private Date createdDatetime;
    private Integer enable;
    private String name;
    /**
     * number is a String kept apart from name, so it holds the text exactly as set rather than a
     * numeric value.
     */
    private String number;
    private Long restaurantAreaUid;
    private Long uid;
    private Date updatedDatetime;
    private Integer userId;

    /**
     * Both Date getters hand back the stored object, not a copy.
     */
    public Date getCreatedDatetime() {
        return createdDatetime;
    }

    public Integer getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public Long getRestaurantAreaUid() {
        return restaurantAreaUid;
    }

    public Long getUid() {
        return uid;
    }

    public Date getUpdatedDatetime() {
        return updatedDatetime;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setCreatedDatetime(Date createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEnable(Integer enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setRestaurantAreaUid(Long restaurantAreaUid) {
        this.restaurantAreaUid = restaurantAreaUid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(Date updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
