/*
 * Holds one user-defined payment method: its numeric code, display name, enable flag and a single
 * date. Every field except name and datetime is a primitive, so an unset code, enable, uid or
 * userId reads as 0 and can never be null.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

public class SyncCustomPayMethod extends Entity {
  private int code; //编号
  private Date datetime;
  private int enable; //是否启用
  private String name; //自定义支付方式名称
  private long uid;
  private int userId;
  
  public int getCode() {
    return code;
  }
  
  public Date getDatetime() {
    return datetime;
  }
  
  public int getEnable() {
    return enable;
  }
  
  public String getName() {
    return name;
  }
  
  public long getUid() {
    return uid;
  }
  
  public int getUserId() {
    return userId;
  }
  
  public void setCode(int code) {
    this.code = code;
  }
  
  public void setDatetime(Date datetime) {
    this.datetime = datetime;
  }
  
  public void setEnable(int enable) {
    this.enable = enable;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setUid(long uid) {
    this.uid = uid;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
}
