/*
 * Carries one production entry: which semi-finished product was made, by which cashier, when (as a
 * string) and in what quantity, under its own uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProduceItem implements Serializable {

    private static final long serialVersionUID = -9134132713735844874L;

    /**
     * The ids are boxed Longs, so each may be null until its setter runs.
     */
    private Long cashierUid;
    private String produceTime;
    private BigDecimal quantity = BigDecimal.ONE; // 构造时默认为1件
    private Long semiFinishedProductUid;
    private Long uid;

    public Long getCashierUid() {
        return cashierUid;
    }

    public String getProduceTime() {
        return produceTime;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public Long getSemiFinishedProductUid() {
        return semiFinishedProductUid;
    }

    public Long getUid() {
        return uid;
    }

    public void setCashierUid(Long pCashierUid) {
        this.cashierUid = pCashierUid;
    }

    public void setProduceTime(String pProduceTime) {
        this.produceTime = pProduceTime;
    }

    /**
     * Accepts null and replaces the default; nothing here checks sign or scale.
     */
    public void setQuantity(BigDecimal pQuantity) {
        this.quantity = pQuantity;
    }

    public void setSemiFinishedProductUid(Long pSemiFinishedProductUid) {
        this.semiFinishedProductUid = pSemiFinishedProductUid;
    }

    public void setUid(Long pUid) {
        this.uid = pUid;
    }

}
