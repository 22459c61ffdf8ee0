/*
 * Describes one product image: its path, the owning product's uid, name and barcode, cover and
 * review flags, and timestamps.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * 商品图片，同步到productimage表。只以类名作为同步实体名使用。
 */
public class SyncProductImage extends Entity {
    private String barcode;
    private Date createdDatetime;
    private Integer isCover;
    private Integer isReview;
    private String path;
    private String productName;
    private Long productUid;
    private Long uid;
    private Date updatedDatetime;
}
