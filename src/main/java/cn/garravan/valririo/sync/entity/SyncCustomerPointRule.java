/*
 * Holds one user's loyalty-point settings: separate switches for earning points and for redeeming
 * them as cash, with a type code for each. It also holds the spend amount tied to earning and
 * several BigDecimal amounts used by the exchange rules. The class only holds values; no method
 * computes points or amounts from them.
 */
package cn.garravan.valririo.sync.entity;

import java.math.BigDecimal;

public class SyncCustomerPointRule extends Entity {
  /**
   * The four BigDecimal fields without comments are stored as given and may be null, and no
   * relation between them is enforced. Exact decimals keep these amounts free of binary rounding.
   */
  private BigDecimal amountExchangePoint;
  private BigDecimal amountToExchange;
  private Integer enablePointExchange; //启用积分抵现功能
  private Integer enablePointReward; //启用积分奖励功能
  private BigDecimal pointExchangeAmount;
  private BigDecimal pointExchangeOneProduct;
  /**
   * The two type codes are primitive ints and read 0 when unset, while the two enable switches are
   * Integer and read null when unset.
   */
  private int pointExchangeType; //积分抵现类型
  private BigDecimal pointRewardRequiredAmount; //消费金额,用来获得积分
  private int pointRewardType; //积分奖励类型
  /**
   * uid and userId are primitives and default to 0.
   */
  private long uid;
  private int userId;
  
  public BigDecimal getAmountExchangePoint() {
    return amountExchangePoint;
  }
  
  public BigDecimal getAmountToExchange() {
    return amountToExchange;
  }
  
  public Integer getEnablePointExchange() {
    return enablePointExchange;
  }
  
  public Integer getEnablePointReward() {
    return enablePointReward;
  }
  
  public BigDecimal getPointExchangeAmount() {
    return pointExchangeAmount;
  }
  
  public BigDecimal getPointExchangeOneProduct() {
    return pointExchangeOneProduct;
  }
  
  public int getPointExchangeType() {
    return pointExchangeType;
  }
  
  public BigDecimal getPointRewardRequiredAmount() {
    return pointRewardRequiredAmount;
  }
  
  public int getPointRewardType() {
    return pointRewardType;
  }
  
  public long getUid() {
    return uid;
  }
  
  public int getUserId() {
    return userId;
  }
  
  public void setAmountExchangePoint(BigDecimal amountExchangePoint) {
    this.amountExchangePoint = amountExchangePoint;
  }
  
  public void setAmountToExchange(BigDecimal amountToExchange) {
    this.amountToExchange = amountToExchange;
  }
  
  public void setEnablePointExchange(Integer enablePointExchange) {
    this.enablePointExchange = enablePointExchange;
  }
  
  public void setEnablePointReward(Integer enablePointReward) {
    this.enablePointReward = enablePointReward;
  }
  
  public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
    this.pointExchangeAmount = pointExchangeAmount;
  }
  
  public void setPointExchangeOneProduct(BigDecimal pointExchangeOneProduct) {
    this.pointExchangeOneProduct = pointExchangeOneProduct;
  }
  
  public void setPointExchangeType(int pointExchangeType) {
    this.pointExchangeType = pointExchangeType;
  }
  
  public void setPointRewardRequiredAmount(BigDecimal pointRewardRequiredAmount) {
    this.pointRewardRequiredAmount = pointRewardRequiredAmount;
  }
  
  public void setPointRewardType(int pointRewardType) {
    this.pointRewardType = pointRewardType;
  }
  
  public void setUid(long uid) {
    this.uid = uid;
  }
  
  public void setUserId(int userId) {
    this.userId = userId;
  }
}
