package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Holds a top-up rule: for a customer category, a required top-up amount, a gift amount and gift
 * type, and optional shopping-card rule links on both the charge and gift sides. It also holds an
 * enable flag and an expiry date. The class only stores and returns these values; no method
 * compares amounts or checks the expiry.
 */
public class SyncChargeRule extends Entity {
  private Long chargeShoppingCardRuleUid; //充值购物卡规则针对的具体购物卡
  private Integer chargeType; //充值类型
  /**
   * This is a primitive long, so it reads 0 when unset. The two shopping-card rule links are Long
   * and can be null.
   */
  private long customerCategoryUid; //客户类别ID
  private Integer enable; //是否启用
  private Date expiredDate; //到期时间
  /**
   * giftAmount and requireAmount are BigDecimal, so money values keep an exact decimal scale; the
   * setters accept null.
   */
  private BigDecimal giftAmount; //赠送额度
  private Long giftShoppingCardRuleUid; //增送的具体购物卡
  private Integer giftType; //充值赠送类型
  private BigDecimal requireAmount; //充值要求的金额
  /**
   * uid and userId are primitives and stay 0 until set.
   */
  private long uid; //uid
  private int userId; //用户ID
  
  public Long getChargeShoppingCardRuleUid() {
    return chargeShoppingCardRuleUid;
  }
  
  public Integer getChargeType() {
    return chargeType;
  }
  
  public long getCustomerCategoryUid() {
    return customerCategoryUid;
  }
  
  public Integer getEnable() {
    return enable;
  }
  
  public Date getExpiredDate() {
    return expiredDate;
  }
  
  public BigDecimal getGiftAmount() {
    return giftAmount;
  }
  
  public Long getGiftShoppingCardRuleUid() {
    return giftShoppingCardRuleUid;
  }
  
  public Integer getGiftType() {
    return giftType;
  }
  
  public BigDecimal getRequireAmount() {
    return requireAmount;
  }
  
  public long getUid() {
    return uid;
  }
  
  public int getUserId() {
    return userId;
  }
  
  public void setChargeShoppingCardRuleUid(Long chargeShoppingCardRuleUid) {
    this.chargeShoppingCardRuleUid = chargeShoppingCardRuleUid;
  }
  
  public void setChargeType(Integer chargeType) {
    this.chargeType = chargeType;
  }
  
  public void setCustomerCategoryUid(long customerCategoryUid) {
    this.customerCategoryUid = customerCategoryUid;
  }
  
  public void setEnable(Integer enable) {
    this.enable = enable;
  }
  
  public void setExpiredDate(Date expiredDate) {
    this.expiredDate = expiredDate;
  }
  
  public void setGiftAmount(BigDecimal giftAmount) {
    this.giftAmount = giftAmount;
  }
  
  public void setGiftShoppingCardRuleUid(Long giftShoppingCardRuleUid) {
    this.giftShoppingCardRuleUid = giftShoppingCardRuleUid;
  }
  
  public void setGiftType(Integer giftType) {
    this.giftType = giftType;
  }
  
  public void setRequireAmount(BigDecimal requireAmount) {
    this.requireAmount = requireAmount;
  }
  
  public void setUid(long uid) {
    this.uid = uid;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
}
