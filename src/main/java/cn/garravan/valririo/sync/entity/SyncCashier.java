/*
 * Holds one cashier account tied to a user id: back-office and POS permission values, enable
 * state, job number, contact data, a password string, and create and update times. Values pass
 * through getters and setters with no validation. The only logic is the Byte overload of
 * setAuthFrontend, which maps null to 0.
 */
package cn.garravan.valririo.sync.entity;

import java.util.Date;

/**  
 * 收银员模型
 */
public class SyncCashier extends Entity {
  /**
   * Both permission fields are primitive ints, so an unset permission reads as 0. The wrapper
   * field enable reads as null until it is set.
   */
  private int authBackend; //后台管理权限
  private int authFrontend; //POS机权限
  /**
   * The Date setters store the reference passed in and the getters return that same object, so
   * mutating a returned Date changes this record.
   */
  private Date createdDatetime;
  private Integer enable; //是否启用
  private String jobNumber; //工号
  private String name; //姓名
  /**
   * Stored and returned exactly as given; this class does not transform it.
   */
  private String password; //密码
  private String tel; //电话
  private Long uid;
  private Date updatedDatetime;
  private Integer userId; //用户UID
  
  public int getAuthBackend() {
    return authBackend;
  }
  
  public int getAuthFrontend() {
    return authFrontend;
  }
  
  public Date getCreatedDatetime() {
    return createdDatetime;
  }
  
  public Integer getEnable() {
    return enable;
  }
  
  public String getJobNumber() {
    return jobNumber;
  }
  
  public String getName() {
    return name;
  }
  
  public String getPassword() {
    return password;
  }
  
  public String getTel() {
    return tel;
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
  
  public void setAuthBackend(int authBackend) {
    this.authBackend = authBackend;
  }
  
  /**
   * This int overload stores any int unchanged, while the Byte overload below narrows the range
   * and maps null to 0.
   */
  public void setAuthFrontend(int authFrontend) {
    this.authFrontend = authFrontend;
  }
  
  /**
   * Takes a Byte but stores an int, so the stored value lies in -128..127. A null argument stores 0,
   * the same as an unset value.
   */
  public void setAuthFrontend(Byte authFrontend) {
    this.authFrontend = authFrontend == null ? 0 : authFrontend.byteValue();
  }
  
  public void setCreatedDatetime(Date createdDatetime) {
    this.createdDatetime = createdDatetime;
  }
  
  public void setEnable(Integer enable) {
    this.enable = enable;
  }
  
  public void setJobNumber(String jobNumber) {
    this.jobNumber = jobNumber;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public void setPassword(String password) {
    this.password = password;
  }
  
  public void setTel(String tel) {
    this.tel = tel;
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
