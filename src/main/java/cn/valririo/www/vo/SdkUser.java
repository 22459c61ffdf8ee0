/*
 * Holds a login account with its password, contact and company details, VIP level, creation time
 * and enable settings. Identity is the account string: equals and hashCode ignore id and every
 * other field. The constructors only store what they are given.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * 登录用户，账号
 */
public class SdkUser implements Serializable {

    private static final long serialVersionUID = -2759315043646708046L;
    private long id;
    private String account;
    private String password;
    private String email;
    private String address;
    private String tel;
    private String company;
    private String industry;
    private String ip;
    private int vip;
    private String createdDatetime;
    private int enable;
    private int isUserGroupParent;

    /**
     * Stores every argument as passed, password included, with no checks.
     */
    public SdkUser(long id, String account, String password, String email,
                   String address, String tel, String company, String industry,
                   String ip, int vip, String createdDatetime, int enable,
                   int isUserGroupParent) {
        super();
        this.id = id;
        this.account = account;
        this.password = password;
        this.email = email;
        this.address = address;
        this.tel = tel;
        this.company = company;
        this.industry = industry;
        this.ip = ip;
        this.vip = vip;
        this.createdDatetime = createdDatetime;
        this.enable = enable;
        this.isUserGroupParent = isUserGroupParent;
    }

    /**
     * Leaves every other field null or 0. The object therefore has no account, and equals returns
     * false for it against any object, itself included.
     */
    public SdkUser(long id) {
        super();
        this.id = id;
    }

    /**
     * Delegates with id 0; all other arguments pass through unchanged.
     */
    public SdkUser(String account, String password, String email,
                   String address, String tel, String company, String industry,
                   String ip, int vip, String createdDatetime, int enable,
                   int isUserGroupParent) {
        this(0, account, password, email, address, tel, company, industry, ip,
                vip, createdDatetime, enable, isUserGroupParent);
    }

    /**
     * Requires the exact class, so a subclass instance never equals an SdkUser. A null or empty
     * account on either side gives false, so two users with empty accounts are never equal.
     * Otherwise the accounts are compared exactly, case included.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null || o.getClass() != SdkUser.class){
            return false;
        }

        SdkUser sdkUser = (SdkUser) o;
        if(account == null || account.equals("") || sdkUser.account == null || sdkUser.account.equals("")){
            return false;
        }

        return  account.equals(sdkUser.account);
    }

    /**
     * Uses the account's hash, or 0 when it is null, so users equal by account always share a hash
     * code. Changing the account of a user already held in a hash set or map changes its hash.
     */
    @Override
    public int hashCode() {
        return account == null ? 0 : account.hashCode();
    }

    public String getAccount() {
        return account;
    }

    public String getAddress() {
        return address;
    }

    public String getCompany() {
        return company;
    }

    public String getCreatedDatetime() {
        return createdDatetime;
    }

    public String getEmail() {
        return email;
    }

    public int getEnable() {
        return enable;
    }

    public long getId() {
        return id;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIp() {
        return ip;
    }

    public int getIsUserGroupParent() {
        return isUserGroupParent;
    }

    public String getPassword() {
        return password;
    }

    public String getTel() {
        return tel;
    }

    public int getVip() {
        return vip;
    }

    /**
     * Changes the user's identity, since equals and hashCode depend only on the account.
     */
    public void setAccount(String account) {
        this.account = account;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCompany(String company) {
        this.company = company;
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

    /**
     * Changing the id does not affect equals or hashCode.
     */
    public void setId(long id) {
        this.id = id;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsUserGroupParent(int isUserGroupParent) {
        this.isUserGroupParent = isUserGroupParent;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }
}
