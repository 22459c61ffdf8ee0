/*
 * A store account with contact fields, an enable flag and a numeric id.
 */
package cn.garravan.valririo.sync.entity;

/**
 * 门店账号。只以类名作为同步实体名使用；本地没有它的映射。
 */
public class SyncUser extends Entity {
    private String account;
    private String company;
    private String email;
    private int enable;
    private long id;
    private String tel;
}
