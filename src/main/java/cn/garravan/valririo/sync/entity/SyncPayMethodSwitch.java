/*
 * Holds one user's on/off switch for a payment method, keyed by a numeric code and carrying a
 * display name. Every field except payMethod is a primitive int, so an unset enable, code or
 * userId reads as 0 rather than null.
 */
package cn.garravan.valririo.sync.entity;

public class SyncPayMethodSwitch extends Entity {
  private int enable; //是否启用支付方式
  private String payMethod; //支付方式名称
  private int payMethodCode; //支付方式编码
  private int userId; //用户id
  
  public int getEnable() {
    return enable;
  }
  
  public String getPayMethod() {
    return payMethod;
  }
  
  public int getPayMethodCode() {
    return payMethodCode;
  }
  
  public int getUserId() {
    return userId;
  }
  
  public void setEnable(int enable) {
    this.enable = enable;
  }
  
  public void setPayMethod(String payMethod) {
    this.payMethod = payMethod;
  }
  
  public void setPayMethodCode(int payMethodCode) {
    this.payMethodCode = payMethodCode;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
}
