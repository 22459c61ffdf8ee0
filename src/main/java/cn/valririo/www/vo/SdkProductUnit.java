/*
 * Serializable wrapper that pairs a SyncProductUnit entity with an exchange quantity and two
 * flags, isBase and isRequest. Every field is set only through setters, so a new instance has null
 * references and both flags false.
 */
package cn.valririo.www.vo;

import cn.garravan.valririo.sync.entity.SyncProductUnit;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkProductUnit implements Serializable {

    private static final long serialVersionUID = 8566036808439981036L;
    private SyncProductUnit syncProductUnit;

    private BigDecimal exchangeQuantity;

    /**
     * Defaults to false until setIsBase is called; the getter is isBase() while the setter is
     * setIsBase(boolean).
     */
    private boolean isBase;

    private boolean isRequest;

    public BigDecimal getExchangeQuantity() {
        return exchangeQuantity;
    }

    public SyncProductUnit getSyncProductUnit() {
        return syncProductUnit;
    }

    public boolean isBase() {
        return isBase;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setExchangeQuantity(BigDecimal exchangeQuantity) {
        this.exchangeQuantity = exchangeQuantity;
    }

    public void setIsBase(boolean isBase) {
        this.isBase = isBase;
    }

    public void setIsRequest(boolean isRequest) {
        this.isRequest = isRequest;
    }

    public void setSyncProductUnit(SyncProductUnit syncProductUnit) {
        this.syncProductUnit = syncProductUnit;
    }

}
