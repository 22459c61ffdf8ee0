/*
 * Per-category options: display order, a discount, a name for the e-shop and flags hiding the
 * category from the client or the e-shop.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**
 * 商品类别选项，同步到categoryOption表。只以类名作为同步实体名使用。
 */
public class SyncCategoryOption extends Entity {
    private Integer categoryOrder;
    private Long categoryUid;
    private BigDecimal discount;
    private String eShopDisplayName;
    private Integer hidefromclient;
    private Integer hideFromEShop;
}
