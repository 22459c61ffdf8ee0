/*
 * Holds one pass product that bundles a number of service uses for a price, linked to a product
 * uid and to its creator and owner user ids. enable is kept as a nullable Integer but read back as
 * an int, so its getter and setters do not form a symmetric pair.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**  
 * 服务包管理模型
 */
public class SyncPassProduct extends Entity {
  private Integer createUserId; //服务卡创建人id
  private String description; //备注
  private Integer enable; //是否启用
  private BigDecimal price; //价格
  private Long productUid; //商品UID
  /**
   * A null value means the count was never set.
   */
  private Integer times; //服务包中关联的服务次数
  private Long uid;
  private Integer userId; //用户UID
  
  public Integer getCreateUserId() {
    return createUserId;
  }
  
  public String getDescription() {
    return description;
  }
  
  /**
   * This getter returns int from an Integer field. It returns 0 if enable was
   * never set or was set to null.
   */
  public int getEnable() {
    return enable == null ? 0 : enable;
  }
  
  public BigDecimal getPrice() {
    return price;
  }
  
  public Long getProductUid() {
    return productUid;
  }
  
  public Integer getTimes() {
    return times;
  }
  
  public Long getUid() {
    return uid;
  }
  
  public Integer getUserId() {
    return userId;
  }
  
  public void setCreateUserId(Integer createUserId) {
    this.createUserId = createUserId;
  }
  
  public void setDescription(String description) {
    this.description = description;
  }
  
  /**
   * Two overloads set enable from either an int or an Integer. This one autoboxes, so it never
   * stores null, while the Integer overload below can.
   */
  public void setEnable(int enable) {
    this.enable = enable;
  }
  
  public void setEnable(Integer enable) {
    this.enable = enable;
  }
  
  public void setPrice(BigDecimal price) {
    this.price = price;
  }
  
  public void setProductUid(Long productUid) {
    this.productUid = productUid;
  }
  
  public void setTimes(Integer times) {
    this.times = times;
  }
  
  public void setUid(Long uid) {
    this.uid = uid;
  }
  
  public void setUserId(Integer userId) {
    this.userId = userId;
  }
}
