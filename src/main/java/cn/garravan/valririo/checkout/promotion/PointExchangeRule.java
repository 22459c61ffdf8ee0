/*
 * Holds a rule's point exchange and point reward settings as plain fields, each with a getter and
 * a setter.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

@lombok.Setter
@lombok.Getter
public class PointExchangeRule {
    private BigDecimal amountExchangePoint;
    private BigDecimal amountToExchange;
    private int barcodeProductPoint;
    private BigDecimal pointExchangeAmount;
    private BigDecimal pointExchangeOneProduct;
    private int pointExchangeType;
    private BigDecimal pointRewardRequiredAmount;
    private int pointRewardType;
    private long uid;
    private int enablePointReward;
    private int enablePointExchange;

}
