/*
 * Carries a cashier's permission grant with its own uid, an enable flag and created and updated
 * timestamps.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**
 * 收银员权限，同步到cashierauth表。只以类名作为同步实体名使用。
 */
public class SyncCashierAuth extends Entity {
    private Long authUid;
    private Long cashierUid;
    private Date createdDatetime;
    private Integer enable;
    private Long uid;
    private Date updatedDatetime;
}
