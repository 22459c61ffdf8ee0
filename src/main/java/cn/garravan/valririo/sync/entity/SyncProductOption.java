/*
 * Holds per-product display options: a hide flag, an ordering number, and a separate display name
 * and sell price, each with a plain accessor pair. userId is the only primitive field.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncProductOption extends Entity {

	private Integer hideFromEShop;

	private Integer productOrder;

	private Long productUid;

	private int userId;

	private String eShopDisplayName;

	private BigDecimal eShopSellPrice;

	public Integer getHideFromEShop() {
		return hideFromEShop;
	}

	public Integer getProductOrder() {
		return productOrder;
	}

	public Long getProductUid() {
		return productUid;
	}

	public int getUserId() {
		return userId;
	}

	/**
	 * The lower-case e after get and set keeps the JavaBeans property name as eShopDisplayName. A
	 * getter spelled getEShopDisplayName would be introspected as EShopDisplayName instead.
	 */
	public String geteShopDisplayName() {
		return eShopDisplayName;
	}

	public BigDecimal geteShopSellPrice() {
		return eShopSellPrice;
	}

	public void setHideFromEShop(final Integer v) {
		this.hideFromEShop = v;
	}

	public void setProductOrder(final Integer v) {
		this.productOrder = v;
	}

	public void setProductUid(final Long v) {
		this.productUid = v;
	}

	public void setUserId(final int v) {
		this.userId = v;
	}

	public void seteShopDisplayName(final String v) {
		this.eShopDisplayName = v;
	}

	public void seteShopSellPrice(final BigDecimal v) {
		this.eShopSellPrice = v;
	}
}
