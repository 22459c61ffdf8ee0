/*
 * Serializable, cloneable customer record: a uid and a number, contact and login fields, amounts
 * held as BigDecimal (point, discount, money), int flags, a customer category, and dates kept as
 * strings. Equality and hashing use only uid, so two customer objects with the same uid count as
 * equal whatever their other fields hold. clone gives a shallow copy that shares the category
 * object with the original.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomer implements Serializable, Cloneable {

    private static final long serialVersionUID =
            3514360729151102243L;
    /**
     * These flags are plain ints; this class gives their values no meaning and does not validate
     * them.
     */
    private int active;
    private String address;
    private String birthday;
    private String number;
    private int enable;
    /**
     * Dates here and in birthday and createdDate are held as strings, with no parsing or format
     * check in this class.
     */
    private String expiryDate;
    private String qq;
    private String remarks;
    private String tel;
    private long uid;
    private String name;
    private int credit;
    private String account;
    private String password;

    private String createdDate;
    /**
     * BigDecimal keeps amounts exact; any of them may be null, since the uid-only constructor
     * leaves them unset.
     */
    private BigDecimal point;
    private BigDecimal discount;
    private BigDecimal money;
    private String email;

    /**
     * Referenced, not owned: a clone and its original point at the same category object.
     */
    private SdkCustomerCategory sdkCustomerCategory;

    /**
     * Sets only uid; every other reference field stays null and every int stays 0.
     */
    public SdkCustomer(long uid) {
        this.uid = uid;
    }

    /**
     * Arguments come in a different order from the field declarations, so callers must follow the
     * parameter list, not the field list; nothing is copied or validated.
     */
    public SdkCustomer(long uid,
                       SdkCustomerCategory
                               sdkCustomerCategory,
                       String number,
                       String name, BigDecimal point,
                       BigDecimal discount, BigDecimal money,
                       String tel, String birthday,
                       String qq, String email,
                       String remarks,
                       String createdDate,
                       String account, String password,
                       int credit, int active,
                       int enable, String expiryDate,
                       String address) {
        this.uid = uid;
        this.sdkCustomerCategory = sdkCustomerCategory;
        this.uid = uid;
        this.number = number;
        this.name = name;
        this.point = point;
        this.discount = discount;
        this.money = money;
        this.tel = tel;
        this.birthday = birthday;
        this.qq = qq;
        this.email = email;
        this.remarks = remarks;
        this.createdDate = createdDate;
        this.account = account;
        this.password = password;
        this.credit = credit;
        this.active = active;
        this.enable = enable;
        this.expiryDate = expiryDate;
        this.address = address;
    }

    /**
     * Because the class implements Cloneable, super.clone does not throw here; it copies every
     * field, the category reference included, so the copy shares that SdkCustomerCategory. Setting
     * a field on either customer replaces only its own reference, but a change made inside the
     * shared category shows up in both.
     */
    @Override
    public Object clone()
            throws CloneNotSupportedException {
        SdkCustomer sdkCustomer =
                (SdkCustomer) super.clone();
        sdkCustomer.setSdkCustomerCategory(this
                .sdkCustomerCategory);
        return sdkCustomer;
    }

    @SuppressWarnings("UnnecessaryLocalVariable")
    @Override
    public boolean equals(Object obj) {
        boolean isEqual;
        if (this == obj) {
            isEqual = true;
        } else {
            // instanceof lets subclasses match too, and a null obj fails it, giving false.
            if (obj instanceof SdkCustomer) {
                SdkCustomer customer = (SdkCustomer) obj;
                isEqual = (customer.uid == this.uid);
            } else {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        // Long.hashCode-style fold of uid, for example uid 0x100000002 hashes to 3, which keeps it
        // consistent with the uid-only equals.
        return (int) (uid ^ (uid >>> 32));
    }

    public String getAccount() {
        return account;
    }

    public int getActive() {
        return active;
    }

    public String getAddress() {
        return address;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public int getCredit() {
        return credit;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getEmail() {
        return email;
    }

    public int getEnable() {
        return enable;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public BigDecimal getMoney() {
        return money;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    public String getPassword() {
        return password;
    }

    public BigDecimal getPoint() {
        return point;
    }

    public String getQq() {
        return qq;
    }

    public String getRemarks() {
        return remarks;
    }

    public SdkCustomerCategory getSdkCustomerCategory() {
        return sdkCustomerCategory;
    }

    public String getTel() {
        return tel;
    }

    public long getUid() {
        return uid;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setCredit(int credit) {
        this.credit = credit;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setMoney(BigDecimal money) {
        this.money = money;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPoint(BigDecimal point) {
        this.point = point;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void
            setSdkCustomerCategory(SdkCustomerCategory
                                           sdkCustomerCategory) {
        this.sdkCustomerCategory =
                sdkCustomerCategory;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
