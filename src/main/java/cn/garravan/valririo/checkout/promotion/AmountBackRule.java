/*
 * Holds an amount-back rule's fields; back amount and rule uid can be read, while required amount
 * and uid have setters only.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

@lombok.Getter
@lombok.Setter
public class AmountBackRule {
    private BigDecimal backAmount;
    private long promotionRuleUid;
    @lombok.Getter(lombok.AccessLevel.NONE)
    private BigDecimal requireAmount;
    @lombok.Getter(lombok.AccessLevel.NONE)
	private long uid;

}
