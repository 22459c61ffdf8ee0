/*
 * Holds per-product, per-user settings: a self-service ordering flag and a printer UID string.
 * productUid and userId are primitives and read 0 when unset, while canSelfHelp and printerUids
 * stay null until set.
 */
package cn.garravan.valririo.sync.entity;

public class SyncCate extends Entity {
  private Integer canSelfHelp; //是否自助点餐
  private String printerUids; //打印机UID
  private long productUid; //食品UID
  private int userId; //用户id
  
  public Integer getCanSelfHelp() {
    return canSelfHelp;
  }
  
  public String getPrinterUids() {
    return printerUids;
  }
  
  public long getProductUid() {
    return productUid;
  }
  
  public int getUserId() {
    return userId;
  }
  
  public void setCanSelfHelp(Integer canSelfHelp) {
    this.canSelfHelp = canSelfHelp;
  }
  
  public void setPrinterUids(String printerUids) {
    this.printerUids = printerUids;
  }
  
  public void setProductUid(long productUid) {
    this.productUid = productUid;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
}
