/*
 * Holds a combo rule's price, identifiers, products and groups; comboName has a setter but no
 * getter.
 */
package cn.garravan.valririo.checkout.promotion;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@lombok.Setter
@lombok.Getter
public class ComboRule {
    @lombok.Getter(lombok.AccessLevel.NONE)
    private String comboName;

    private BigDecimal comboPrice;
    private long promotionRuleUid;
    private long uid;
    /**
     * Both lists start empty, so they are never null unless a setter passes null.
     */
    private List<ComboProduct> comboProducts = new ArrayList();
    private List<ComboGroup> comboGroups = new ArrayList();
}
