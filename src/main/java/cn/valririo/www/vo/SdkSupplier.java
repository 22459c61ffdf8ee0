/*
 * Holds one supplier record as a mutable serializable value: a numeric uid, name and contact
 * strings, an int enable flag, and created and updated times kept as plain strings. One
 * constructor takes only the uid and the other fills every field. The getters and setters read and
 * write the fields directly, with no checks or conversion.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * SdkSupplier SDK供应商对象
 *
 */
public class SdkSupplier implements Serializable {

    /**
     * Fixed version stamp for Java serialization; changing it makes streams written with the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -4117564976076587820L;

    /**
     * 供应商唯一编码
     */
    private long uid;

    /**
     * 供应商名称
     */
    private String name;

    /**
     * 联系人
     */
    private String linkman;

    /**
     * 所属性别
     */
    private String gender;

    /**
     * 联系电话
     */
    private String tel;

    /**
     * 邮箱
     */
    private String email;

    /**
     * 地址
     */
    private String address;

    /**
     * 备注
     */
    private String remarks;

    /**
     * 是否启用此供应商
     */
    private int enable;

    /**
     * 创建时间
     */
    private String createdDatetime;

    /**
     * 更新时间
     */
    private String updatedDatetime;

    /**
     * Only the uid is set: every String field stays null and enable stays 0 until a setter runs,
     * which is enough when a supplier is only referred to by uid.
     */
    public SdkSupplier(long uid) {
        this.uid = uid;
    }

    /**
     * Argument order matters because many String parameters sit next to each other; swapping tel
     * and email still compiles but stores each value in the other field.
     */
    public SdkSupplier(long uid, String name, String linkman, String gender, String tel, String email, String address, String remarks, int enable, String createdDatetime, String updatedDatetime) {
        this.uid = uid;
        this.name = name;
        this.linkman = linkman;
        this.gender = gender;
        this.tel = tel;
        this.email = email;
        this.address = address;
        this.remarks = remarks;
        this.enable = enable;
        this.createdDatetime = createdDatetime;
        this.updatedDatetime = updatedDatetime;
    }

    public String getAddress() {
        return address;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getEmail() {
        return email;
    }

    /**
     * The enable flag is an int rather than a boolean, and any int passed in is kept as given.
     */
    public int getEnable() {
        return enable;
    }

    public String getGender() {
        return gender;
    }

    public String getLinkman() {
        return linkman;
    }

    public String getName() {
        return name;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTel() {
        return tel;
    }

    public long getUid() {
        return uid;
    }

    public String getUpdatedDatetime() {
        return updatedDatetime;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCreatedDatetime(String createdDatetime) {
        this.createdDatetime = createdDatetime;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLinkman(String linkman) {
        this.linkman = linkman;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUpdatedDatetime(String updatedDatetime) {
        this.updatedDatetime = updatedDatetime;
    }
}
