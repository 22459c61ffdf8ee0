/*
 * Holds one promotion rule as a mutable bean with a public getter and setter for each private
 * field. No method validates or derives anything, so every value comes back exactly as it was set.
 * The timing is spread over startDatetime, endDatetime, a cronExpression string and an
 * excludeDateTime string, and nothing here checks that they agree. It extends Entity and adds only
 * plain accessors.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncPromotionRule extends Entity {

    /**
     * uid and promotionCouponUid are Long, so they read null until set, while userId, enable and
     * the three for* flags are int and read 0.
     */
    private Long uid;
    private int userId;
    private String name;
    private String type;
    private String cronExpression;
    private int enable;
    private int forCustomer;//是否客户专享
    private int forRShop;
    private int forEShop;
    /**
     * The Date fields are stored and returned by reference, not copied, so changing a Date after
     * setStartDatetime or setEndDatetime also changes this rule.
     */
    private Date startDatetime;
    private Date endDatetime;
    private String excludeDateTime;
    private Long promotionCouponUid;
    /**
     * enjoyCustomerDiscount is an Integer, so unlike the int flags above it can be null and must
     * be checked before unboxing.
     */
    private Integer enjoyCustomerDiscount;

    public String getCronExpression() {
        return cronExpression;
    }

    public int getEnable() {
        return enable;
    }

    public Date getEndDatetime() {
        return endDatetime;
    }

    public Integer getEnjoyCustomerDiscount() {
        return enjoyCustomerDiscount;
    }

    public String getExcludeDateTime() {
        return excludeDateTime;
    }

    public int getForCustomer() {
        return forCustomer;
    }

    public int getForEShop() {
        return forEShop;
    }

    public int getForRShop() {
        return forRShop;
    }

    public String getName() {
        return name;
    }

    public Long getPromotionCouponUid() {
        return promotionCouponUid;
    }

    public Date getStartDatetime() {
        return startDatetime;
    }

    public String getType() {
        return type;
    }

    public Long getUid() {
        return uid;
    }

    public int getUserId() {
        return userId;
    }

    public void setCronExpression(String cronExpression) {
        this.cronExpression = cronExpression;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndDatetime(Date endDatetime) {
        this.endDatetime = endDatetime;
    }

    public void setEnjoyCustomerDiscount(Integer enjoyCustomerDiscount) {
        this.enjoyCustomerDiscount = enjoyCustomerDiscount;
    }

    public void setExcludeDateTime(String excludeDateTime) {
        this.excludeDateTime = excludeDateTime;
    }

    public void setForCustomer(int forCustomer) {
        this.forCustomer = forCustomer;
    }

    public void setForEShop(int forEShop) {
        this.forEShop = forEShop;
    }

    public void setForRShop(int forRShop) {
        this.forRShop = forRShop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPromotionCouponUid(Long promotionCouponUid) {
        this.promotionCouponUid = promotionCouponUid;
    }

    public void setStartDatetime(Date startDatetime) {
        this.startDatetime = startDatetime;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
