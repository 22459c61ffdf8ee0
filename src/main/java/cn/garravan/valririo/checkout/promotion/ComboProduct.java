/*
 * Holds one combo product's quantity, product uid and combo uid, with getters and setters.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;

@lombok.Setter
@lombok.Getter
public class ComboProduct {
    private BigDecimal productQuantity;
    private long productUid;
    private long comboUid;

}
