/*
 * Links one customer to a purchased pass product. It holds the usable count, the purchase and
 * expiry times, the cashier and guider involved, the payment method as text and the enable state.
 * Each field is a nullable wrapper or object reference, set and read without checks. Nothing here
 * decrements availableTimes or compares expireDate with the current time.
 */
package cn.garravan.valririo.sync.entity;

import java.sql.Timestamp;
import java.util.Date;

/**  
 * 客户次卡关联模型
 */
public class SyncCustomerPassProduct extends Entity {
  private Integer availableTimes; //购买的次卡的可用总次数
  private Date buyDate; //购买时间
  private Long cashierUId; //营业员
  private Integer chargeUserId;
  private Long customerUid; //客户
  private Integer enable; //是否启用
  /**
   * This field is java.sql.Timestamp while buyDate is a plain Date. Timestamp extends Date and
   * adds nanosecond precision, so this setter needs a Timestamp and will not accept an arbitrary
   * Date.
   */
  private Timestamp expireDate; //过期时间
  private Long guiderUid; //导购员
  private Integer passProductCreateUserId; //服务包创建人id
  /**
   * The pass product is referenced both by this Integer id and by the Long uid below. They are
   * kept as two separate values, and nothing checks that they agree.
   */
  private Integer passProductId; //服务包id
  private Long passProductUid; //服务包UID
  private String payMethod; //支付方式
  private Long uid;
  
  public Integer getAvailableTimes() {
    return availableTimes;
  }
  
  public Date getBuyDate() {
    return buyDate;
  }
  
  public Long getCashierUId() {
    return cashierUId;
  }
  
  public Integer getChargeUserId() {
    return chargeUserId;
  }
  
  public Long getCustomerUid() {
    return customerUid;
  }
  
  public Integer getEnable() {
    return enable;
  }
  
  public Timestamp getExpireDate() {
    return expireDate;
  }
  
  public Long getGuiderUid() {
    return guiderUid;
  }
  
  public Integer getPassProductCreateUserId() {
    return passProductCreateUserId;
  }
  
  public Integer getPassProductId() {
    return passProductId;
  }
  
  public Long getPassProductUid() {
    return passProductUid;
  }
  
  public String getPayMethod() {
    return payMethod;
  }
  
  public Long getUid() {
    return uid;
  }
  
  public void setAvailableTimes(Integer availableTimes) {
    this.availableTimes = availableTimes;
  }
  
  public void setBuyDate(Date buyDate) {
    this.buyDate = buyDate;
  }
  
  public void setCashierUId(Long cashierUId) {
    this.cashierUId = cashierUId;
  }
  
  public void setChargeUserId(Integer chargeUserId) {
    this.chargeUserId = chargeUserId;
  }
  
  public void setCustomerUid(Long customerUid) {
    this.customerUid = customerUid;
  }
  
  public void setEnable(Integer enable) {
    this.enable = enable;
  }
  
  public void setExpireDate(Timestamp expireDate) {
    this.expireDate = expireDate;
  }
  
  public void setGuiderUid(Long guiderUid) {
    this.guiderUid = guiderUid;
  }
  
  public void setPassProductCreateUserId(Integer passProductCreateUserId) {
    this.passProductCreateUserId = passProductCreateUserId;
  }
  
  public void setPassProductId(Integer passProductId) {
    this.passProductId = passProductId;
  }
  
  public void setPassProductUid(Long passProductUid) {
    this.passProductUid = passProductUid;
  }
  
  public void setPayMethod(String payMethod) {
    this.payMethod = payMethod;
  }
  
  public void setUid(Long uid) {
    this.uid = uid;
  }
}
