/*
 * Holds one service-to-consumable link: a service product, the consumable product it uses, the
 * unit that consumable is counted in and the amount consumed. Every field is a nullable wrapper,
 * set and read through plain getters and setters with no checks.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

/**  
 * 服务明细模型
 */
public class SyncCaseProductItem extends Entity {
  /**
   * BigDecimal keeps fractional quantities exact; the setter stores null or any value unchanged.
   */
  private BigDecimal caseItemProductQuantity; //服务耗材需要消耗的数量
  private Long caseItemProductUid; //服务中的耗材   关联商品UID
  private Long caseItemProductUnitUid; //服务中的耗材  关联商品单位UID
  private Long caseProductUid; //服务   关联商品UID
  /**
   * This row's own identifier, separate from the two product UIDs it joins.
   */
  private Long uid;
  private Integer userId; //用户UID
  
  public BigDecimal getCaseItemProductQuantity() {
    return caseItemProductQuantity;
  }
  
  public Long getCaseItemProductUid() {
    return caseItemProductUid;
  }
  
  public Long getCaseItemProductUnitUid() {
    return caseItemProductUnitUid;
  }
  
  public Long getCaseProductUid() {
    return caseProductUid;
  }
  
  public Long getUid() {
    return uid;
  }
  
  public Integer getUserId() {
    return userId;
  }
  
  public void setCaseItemProductQuantity(BigDecimal caseItemProductQuantity) {
    this.caseItemProductQuantity = caseItemProductQuantity;
  }
  
  public void setCaseItemProductUid(Long caseItemProductUid) {
    this.caseItemProductUid = caseItemProductUid;
  }
  
  public void setCaseItemProductUnitUid(Long caseItemProductUnitUid) {
    this.caseItemProductUnitUid = caseItemProductUnitUid;
  }
  
  public void setCaseProductUid(Long caseProductUid) {
    this.caseProductUid = caseProductUid;
  }
  
  public void setUid(Long uid) {
    this.uid = uid;
  }
  
  public void setUserId(Integer userId) {
    this.userId = userId;
  }
}
