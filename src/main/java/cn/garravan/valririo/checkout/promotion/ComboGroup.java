/*
 * Holds a combo group's quantity, uid and product list, which starts empty rather than null.
 */
package cn.garravan.valririo.checkout.promotion;

import java.util.ArrayList;
import java.util.List;

@lombok.Setter
@lombok.Getter
public class ComboGroup {
    private int groupQuantity;
    private List<ComboProduct> comboProducts = new ArrayList();
	private long uid;

}
