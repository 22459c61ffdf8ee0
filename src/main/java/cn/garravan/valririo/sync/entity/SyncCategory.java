/*
 * Holds one product category owned by a user: display order, enable flag, name, optional parent
 * and create and update times. Every field is a nullable wrapper or a Date reference stored as
 * given. No method checks the values or how they relate to each other.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncCategory extends Entity {
  /**
   * This is Integer rather than int, so an order that was never set reads as null, not 0.
   */
  private Integer categoryOrder; //商品显示顺序
  private Date createdDatetime; //创建时间
  private Integer enable; //是否启用
  private String name; //名称
  /**
   * Refers to another category's uid, which lets categories nest; a null value is stored as is.
   */
  private Long parentUid; //上级商品类别id
  private Long uid; //uid
  private Date updatedDatetime; //修改时间
  private Integer userId; //用户UID
  
  public Integer getCategoryOrder() {
    return categoryOrder;
  }
  
  public Date getCreatedDatetime() {
    return createdDatetime;
  }
  
  public Integer getEnable() {
    return enable;
  }
  
  public String getName() {
    return name;
  }
  
  public Long getParentUid() {
    return parentUid;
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
  
  public void setCategoryOrder(Integer categoryOrder) {
    this.categoryOrder = categoryOrder;
  }
  
  public void setCreatedDatetime(Date createdDatetime) {
    this.createdDatetime = createdDatetime;
  }
  
  public void setEnable(Integer enable) {
    this.enable = enable;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setParentUid(Long parentUid) {
    this.parentUid = parentUid;
  }
  
  public void setUid(Long uid) {
    this.uid = uid;
  }
  
  public void setUpdatedDatetime(Date updatedDatetime) {
    this.updatedDatetime = updatedDatetime;
  }
  
  public void setUserId(Integer userId) {
    this.userId = userId;
  }
  
}
