/*
 * Holds one sales guider account tied to a user id: job number, name, phone, enable state and
 * create and update times. It has plain getters and setters and no checks.
 */
package cn.garravan.valririo.sync.entity;

/**  
 * 导购员模型
 */
public class SyncGuider extends Entity {
  /**
   * Unlike the Date timestamps in the cashier record, both times here are Strings. No date format
   * is parsed or checked, so a caller must parse them before ordering or comparing.
   */
  private String createdDatetime;
  private Integer enable; //是否启用
  private String jobNumber; //工号
  private String name; //姓名
  private String tel; //电话
  private Long uid;
  private String updatedDatetime;
  private Integer userId; //用户UID
  
  public String getCreatedDatetime() {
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
  
  public String getTel() {
    return tel;
  }
  
  public Long getUid() {
    return uid;
  }
  
  public String getUpdatedDatetime() {
    return updatedDatetime;
  }
  
  public Integer getUserId() {
    return userId;
  }
  
  public void setCreatedDatetime(String createdDatetime) {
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
  
  public void setTel(String tel) {
    this.tel = tel;
  }
  
  public void setUid(Long uid) {
    this.uid = uid;
  }
  
  public void setUpdatedDatetime(String updatedDatetime) {
    this.updatedDatetime = updatedDatetime;
  }
  
  public void setUserId(Integer userId) {
    this.userId = userId;
  }
}
