/*
 * Names one product uid that a promotion rule applies to.
 */
package cn.garravan.valririo.checkout.promotion;

@lombok.Setter
@lombok.Getter
public class RuleProduct {
	private long productUid;

}
