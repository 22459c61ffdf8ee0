/*
 * Holds one coupon definition: name, description, template text, code length, quantity counters, a
 * required amount, date bounds and daily time bounds, plus int markers and ids. All are exposed
 * through plain getters and setters with no checks between fields. The counters and code length
 * are Integer and may be null, while enable, the printing markers, uid and userId are int and
 * default to 0.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.sql.Time;
import java.util.Date;

public class SyncPromotionCoupon extends Entity {

	/**
	 * The avaliable time bounds are java.sql.Time values, meaning a time of day, while startDate
	 * and endDate are java.util.Date. Nothing here checks that begin precedes end in either pair.
	 */
	private Time avaliableBeginTime;

	private Time avaliableEndTime;

	/**
	 * The three quantity counters are independent fields. Nothing keeps usedQuantity at or below
	 * createdQuantity, and avaliableQuantity is not derived from them.
	 */
	private Integer avaliableQuantity;

	private Integer codeLength;

	private String couponTemplate;

	private Integer createdQuantity;

	private String description;

	private int enable;

	private Date endDate;

	private String name;

	private int printingRequireAmount;

	private int printingRequireCustomer;

	/**
	 * requiredAmount is a BigDecimal that stays null until set, unlike the int
	 * printingRequireAmount next to it.
	 */
	private BigDecimal requiredAmount;

	private Date startDate;

	private long uid;

	private Integer usedQuantity;

	private int userId;

	/**
	 * Returns the stored Time object itself, not a copy, so changing it alters this coupon.
	 */
	public Time getAvaliableBeginTime() {
		return avaliableBeginTime;
	}

	public Time getAvaliableEndTime() {
		return avaliableEndTime;
	}

	public Integer getAvaliableQuantity() {
		return avaliableQuantity;
	}

	public Integer getCodeLength() {
		return codeLength;
	}

	public String getCouponTemplate() {
		return couponTemplate;
	}

	public Integer getCreatedQuantity() {
		return createdQuantity;
	}

	public String getDescription() {
		return description;
	}

	public int getEnable() {
		return enable;
	}

	public Date getEndDate() {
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

	public Date getStartDate() {
		return startDate;
	}

	public long getUid() {
		return uid;
	}

	public Integer getUsedQuantity() {
		return usedQuantity;
	}

	public int getUserId() {
		return userId;
	}

	public void setAvaliableBeginTime(final Time v) {
		this.avaliableBeginTime = v;
	}

	public void setAvaliableEndTime(final Time v) {
		this.avaliableEndTime = v;
	}

	public void setAvaliableQuantity(final Integer v) {
		this.avaliableQuantity = v;
	}

	public void setCodeLength(final Integer v) {
		this.codeLength = v;
	}

	public void setCouponTemplate(final String v) {
		this.couponTemplate = v;
	}

	public void setCreatedQuantity(final Integer v) {
		this.createdQuantity = v;
	}

	public void setDescription(final String v) {
		this.description = v;
	}

	public void setEnable(final int v) {
		this.enable = v;
	}

	public void setEndDate(final Date v) {
		this.endDate = v;
	}

	public void setName(final String v) {
		this.name = v;
	}

	public void setPrintingRequireAmount(final int v) {
		this.printingRequireAmount = v;
	}

	public void setPrintingRequireCustomer(final int v) {
		this.printingRequireCustomer = v;
	}

	public void setRequiredAmount(final BigDecimal v) {
		this.requiredAmount = v;
	}

	public void setStartDate(final Date v) {
		this.startDate = v;
	}

	public void setUid(final long v) {
		this.uid = v;
	}

	public void setUsedQuantity(final Integer v) {
		this.usedQuantity = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}

}
