/*
 * Bundles a total amount, two Product lists, discount results and a logged-in customer as public
 * mutable fields that callers read and assign directly.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.valririo.www.vo.SdkCustomer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class SallingData implements Serializable {
    private static final long serialVersionUID = -1707676622788465873L;

    /**
     * 总金额
     */
    public BigDecimal amount = BigDecimal.ZERO;
    /**
     * discountResult and results stay null until assigned, while the two Product lists start empty
     * and amount starts at zero.
     */
    public DiscountResult discountResult;
    public ArrayList<Product> resultPlus = new ArrayList<Product>();
    public ArrayList<BasketItemDiscount> results;
    public ArrayList<Product> salingPlus = new ArrayList<Product>();
    public SdkCustomer loginMember = null;
}
