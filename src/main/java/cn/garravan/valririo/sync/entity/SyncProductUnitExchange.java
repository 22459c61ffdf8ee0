/*
 * Relates a product uid to a product unit uid through an exchange quantity and three int markers,
 * all behind plain getter and setter pairs.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductUnitExchange extends Entity {

	private int enable;

	/**
	 * exchangeQuantity is the only reference-typed field, so it alone can be null. The int fields
	 * read 0 until set, which cannot be told apart from an explicit 0.
	 */
	private BigDecimal exchangeQuantity;

	private int isBase;

	private int isRequest;

	private long productUid;

	private long productUnitUid;

	private int userId;

	public int getEnable() {
		return enable;
	}

	public BigDecimal getExchangeQuantity() {
		return exchangeQuantity;
	}

	public int getIsBase() {
		return isBase;
	}

	public int getIsRequest() {
		return isRequest;
	}

	public long getProductUid() {
		return productUid;
	}

	public long getProductUnitUid() {
		return productUnitUid;
	}

	public int getUserId() {
		return userId;
	}

	public void setEnable(final int v) {
		this.enable = v;
	}

	public void setExchangeQuantity(final BigDecimal v) {
		this.exchangeQuantity = v;
	}

	public void setIsBase(final int v) {
		this.isBase = v;
	}

	public void setIsRequest(final int v) {
		this.isRequest = v;
	}

	public void setProductUid(final long v) {
		this.productUid = v;
	}

	public void setProductUnitUid(final long v) {
		this.productUnitUid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}
}
