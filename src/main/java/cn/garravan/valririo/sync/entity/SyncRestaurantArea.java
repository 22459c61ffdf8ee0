/*
 * A dining area, holding only its name and uid.
 */
package cn.garravan.valririo.sync.entity;

/**
 * 餐区，同步到restaurantArea表。只以类名作为同步实体名使用。
 */
public class SyncRestaurantArea extends Entity {
    private String name;
    private Long uid;
}
