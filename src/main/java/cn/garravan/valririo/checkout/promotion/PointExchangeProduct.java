/*
 * Pairs a product uid with its point value for one unit, with getters and setters.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

@lombok.Getter
@lombok.Setter
public class PointExchangeProduct {
    private BigDecimal pointExchangeOneProduct;
	private long productUid;

}
