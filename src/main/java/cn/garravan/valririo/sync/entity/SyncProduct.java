/*
 * Holds one product record as a mutable bean: each private field has a public getter that returns
 * it unchanged and a public setter that replaces it, with no validation, defaults or derived
 * values. Every field uses a wrapper or reference type, so a field that was never set reads as
 * null rather than zero. Callers must check for null before unboxing or doing arithmetic. Prices
 * and stock levels are BigDecimal, the two timestamps are java.util.Date, and links to other
 * records are Long fields.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

public class SyncProduct extends Entity {
	/**
	 * The four attribute fields are plain strings with no format imposed here; whatever a caller
	 * sets is returned as is.
	 */
	private String attribute1;

	private String attribute2;

	private String attribute3;

	private String attribute4;

	private String barcode;

	/**
	 * Money and quantity values use BigDecimal, so the scale is kept exactly as set. For example,
	 * a price set as 2.50 keeps scale 2 and is unequal under equals to 2.5, so compare such values
	 * with compareTo.
	 */
	private BigDecimal buyPrice;

	private Long categoryUid;

	private Date createdDatetime;

	private BigDecimal customerPrice;

	private String description;

	/**
	 * The enable and is-prefixed fields are Integer, not boolean, so null, zero and any other
	 * integer can all be stored; nothing here limits them to two values.
	 */
	private Integer enable;

	private Integer isCaseProduct;

	private Integer isCustomerDiscount;

	private Integer isGift;

	private Integer isPoint;

	private BigDecimal maxStock;

	private BigDecimal minStock;

	private String name;

	private String pinyin;

	/**
	 * productionDate is kept as a String, unlike the Date timestamps, so no parsing or format
	 * check happens when it is set.
	 */
	private String productionDate;

	private BigDecimal sellPrice;

	private BigDecimal sellPrice2;

	private Integer shelfLife;

	private BigDecimal stock;

	private Long supplierUid;

	/**
	 * uid is a nullable Long: a record whose uid was never set returns null, and unboxing that to
	 * long throws NullPointerException.
	 */
	private Long uid;

	private Date updatedDatetime;

	private Integer userId;

	public String getAttribute1() {
		return attribute1;
	}

	public String getAttribute2() {
		return attribute2;
	}

	public String getAttribute3() {
		return attribute3;
	}

	public String getAttribute4() {
		return attribute4;
	}

	public String getBarcode() {
		return barcode;
	}

	public BigDecimal getBuyPrice() {
		return buyPrice;
	}

	public Long getCategoryUid() {
		return categoryUid;
	}

	/**
	 * Returns the stored Date object itself, so calling setTime on the result changes this
	 * record's value too.
	 */
	public Date getCreatedDatetime() {
		return createdDatetime;
	}

	public BigDecimal getCustomerPrice() {
		return customerPrice;
	}

	public String getDescription() {
		return description;
	}

	public Integer getEnable() {
		return enable;
	}

	public Integer getIsCaseProduct() {
		return isCaseProduct;
	}

	public Integer getIsCustomerDiscount() {
		return isCustomerDiscount;
	}

	public Integer getIsGift() {
		return isGift;
	}

	public Integer getIsPoint() {
		return isPoint;
	}

	public BigDecimal getMaxStock() {
		return maxStock;
	}

	public BigDecimal getMinStock() {
		return minStock;
	}

	public String getName() {
		return name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public String getProductionDate() {
		return productionDate;
	}

	public BigDecimal getSellPrice() {
		return sellPrice;
	}

	public BigDecimal getSellPrice2() {
		return sellPrice2;
	}

	public Integer getShelfLife() {
		return shelfLife;
	}

	public BigDecimal getStock() {
		return stock;
	}

	public Long getSupplierUid() {
		return supplierUid;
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

	public void setAttribute1(final String v) {
		this.attribute1 = v;
	}

	public void setAttribute2(final String v) {
		this.attribute2 = v;
	}

	public void setAttribute3(final String v) {
		this.attribute3 = v;
	}

	public void setAttribute4(final String v) {
		this.attribute4 = v;
	}

	public void setBarcode(final String v) {
		this.barcode = v;
	}

	public void setBuyPrice(final BigDecimal v) {
		this.buyPrice = v;
	}

	public void setCategoryUid(final Long v) {
		this.categoryUid = v;
	}

	/**
	 * Stores the caller's Date reference directly, so later changes the caller makes to that Date
	 * show through getCreatedDatetime.
	 */
	public void setCreatedDatetime(final Date v) {
		this.createdDatetime = v;
	}

	public void setCustomerPrice(final BigDecimal v) {
		this.customerPrice = v;
	}

	public void setDescription(final String v) {
		this.description = v;
	}

	public void setEnable(final Integer v) {
		this.enable = v;
	}

	public void setIsCaseProduct(final Integer v) {
		this.isCaseProduct = v;
	}

	public void setIsCustomerDiscount(final Integer v) {
		this.isCustomerDiscount = v;
	}

	public void setIsGift(final Integer v) {
		this.isGift = v;
	}

	public void setIsPoint(final Integer v) {
		this.isPoint = v;
	}

	public void setMaxStock(final BigDecimal v) {
		this.maxStock = v;
	}

	public void setMinStock(final BigDecimal v) {
		this.minStock = v;
	}

	public void setName(final String v) {
		this.name = v;
	}

	public void setPinyin(final String v) {
		this.pinyin = v;
	}

	public void setProductionDate(final String v) {
		this.productionDate = v;
	}

	public void setSellPrice(final BigDecimal v) {
		this.sellPrice = v;
	}

	public void setSellPrice2(final BigDecimal v) {
		this.sellPrice2 = v;
	}

	public void setShelfLife(final Integer v) {
		this.shelfLife = v;
	}

	public void setStock(final BigDecimal v) {
		this.stock = v;
	}

	public void setSupplierUid(final Long v) {
		this.supplierUid = v;
	}

	public void setUid(final Long v) {
		this.uid = v;
	}

	public void setUpdatedDatetime(final Date v) {
		this.updatedDatetime = v;
	}

	public void setUserId(final Integer v) {
		this.userId = v;
	}
}
