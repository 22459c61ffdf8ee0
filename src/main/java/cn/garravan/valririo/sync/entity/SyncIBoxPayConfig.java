/*
 * Holds one user's settings for a payment integration: key strings, an app code, a callback URL
 * and another service URL, all stored as given. Only userId is primitive and reads 0 when unset;
 * the String fields stay null until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncIBoxPayConfig extends Entity {
  private String apiKey;
  private String appCode;
  private String callbackUrl; //ibox回调地址
  private String md5key;
  private String tpfUrl;
  private int userId; //用户id
  
  public String getApiKey() {
    return apiKey;
  }
  
  public String getAppCode() {
    return appCode;
  }
  
  public String getCallbackUrl() {
    return callbackUrl;
  }
  
  public String getMd5key() {
    return md5key;
  }
  
  public String getTpfUrl() {
    return tpfUrl;
  }
  
  public int getUserId() {
    return userId;
  }
  
  public void setApiKey(String apiKey) {
    this.apiKey = apiKey;
  }
  
  public void setAppCode(String appCode) {
    this.appCode = appCode;
  }
  
  public void setCallbackUrl(String callbackUrl) {
    this.callbackUrl = callbackUrl;
  }
  
  public void setMd5key(String md5key) {
    this.md5key = md5key;
  }
  
  public void setTpfUrl(String tpfUrl) {
    this.tpfUrl = tpfUrl;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
}
