/*
 * Serializable description of a coupon: name, description, required amount, start and end dates,
 * available quantity, begin and end times, template text, two printing requirements, code length
 * and an enable flag. Dates and times are all kept as strings, with no parsing and no check that a
 * start comes before its end. SdkPromotionRule holds one of these together with a separate coupon
 * uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkPromotionCoupon implements Serializable {
    private static final long serialVersionUID = -4810098114421117043L;

    private long uid;

    private String name;

    private String description;

    /**
     * A BigDecimal keeps its scale, so values such as 10 and 10.00 are equal only under compareTo,
     * not under equals.
     */
    private BigDecimal requiredAmount;

    /**
     * Free text; no date format is enforced by this class.
     */
    private String startDate;

    private String endDate;

    /**
     * The accessor names carry the same spelling as the field, so bean tools see the property as
     * avaliableQuantity.
     */
    private int avaliableQuantity;

    /**
     * Kept as text like the dates; nothing compares this with avaliableEndTime.
     */
    private String avaliableBeginTime;

    private String avaliableEndTime;

    /**
     * Template content is held as an opaque string and is not parsed here.
     */
    private String couponTemplate;

    /**
     * Both printing requirements are plain ints with no range check.
     */
    private int printingRequireCustomer;

    private int printingRequireAmount;

    /**
     * Stored only; nothing in this class uses it to validate or generate codes.
     */
    private int codeLength;

    /**
     * An int rather than a boolean, accepted without checking.
     */
    private int enable;

    /**
     * Static, so it belongs to the class rather than to any coupon, and bean introspection does
     * not list it as an instance property.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getAvaliableBeginTime() {
        return avaliableBeginTime;
    }

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public int getAvaliableQuantity() {
        return avaliableQuantity;
    }

    public int getCodeLength() {
        return codeLength;
    }

    public String getCouponTemplate() {
        return couponTemplate;
    }

    public String getDescription() {
        return description;
    }

    public int getEnable() {
        return enable;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getName() {
        return name;
    }

    public int getPrintingRequireAmount() {
        return printingRequireAmount;
    }

    public int getPrintingRequireCustomer() {
        return printingRequireCustomer;
    }

    public BigDecimal getRequiredAmount() {
        return requiredAmount;
    }

    public String getStartDate() {
        return startDate;
    }

    public long getUid() {
        return uid;
    }

    public void setAvaliableBeginTime(String avaliableBeginTime) {
        this.avaliableBeginTime = avaliableBeginTime;
    }

    public void setAvaliableEndTime(String avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setAvaliableQuantity(int avaliableQuantity) {
        this.avaliableQuantity = avaliableQuantity;
    }

    public void setCodeLength(int codeLength) {
        this.codeLength = codeLength;
    }

    public void setCouponTemplate(String couponTemplate) {
        this.couponTemplate = couponTemplate;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrintingRequireAmount(int printingRequireAmount) {
        this.printingRequireAmount = printingRequireAmount;
    }

    public void setPrintingRequireCustomer(int printingRequireCustomer) {
        this.printingRequireCustomer = printingRequireCustomer;
    }

    public void setRequiredAmount(BigDecimal requiredAmount) {
        this.requiredAmount = requiredAmount;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
