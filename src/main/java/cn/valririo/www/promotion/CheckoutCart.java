/*
 * Holds the state of one checkout: product lists, member, coupon, last discount result and running
 * totals. Static fields are shared by every cart in the process, and DiscountCalculator reads some
 * of them when it builds a discount context, so setting them changes the next calculation for any
 * cart.
 */
package cn.valririo.www.promotion;

import cn.garravan.valririo.checkout.discount.DiscountResult;
import cn.garravan.valririo.checkout.promotion.ProductDetail;
import cn.valririo.www.mo.Product;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkPromotionCombo;
import cn.valririo.www.vo.SdkPromotionCoupon;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.List;

public class CheckoutCart implements Serializable {
    public List<Product> selectedProducts = new LinkedList<>();
    public List<Product> resultPlus = new LinkedList<>();
    public List<Product> stagedProducts = new LinkedList<>();

    public SdkCustomer loginMember;
    /**
     * Transient, so Java serialization skips it and a deserialized cart holds null here until a
     * result is set again.
     */
    public transient DiscountResult discountResult;
    public SdkPromotionCoupon sdkPromotionCoupon;
    public static List<SdkPromotionCombo> promotionCombos;
    public String markNo = "0";
    public BigDecimal amount = new BigDecimal("0.00");
    public List<ProductDetail> passProducts;
    public int cnt;
    public BigDecimal totalQty = BigDecimal.ZERO;
    /**
     * Starts at DecimalUtil.HUNDRED, the value DiscountCalculator also uses as its default when no
     * discount applies.
     */
    public BigDecimal entireDiscount = DecimalUtil.HUNDRED;
    public BigDecimal spentCustomerPoint = BigDecimal.ZERO;
    public BigDecimal appliedMoneyFromCustomerPoint = BigDecimal.ZERO;
    public List<SdkRestaurantTable> sdkRestaurantTables;
    /**
     * Read by DiscountCalculator: 1 enables pass-product use, and applyCustomerPoint 1 applies
     * points when the exchange type is not 1.
     */
    public static int applyPassProduct = 0;
    public static int applyCustomerPoint = 0;

    public static BigDecimal passProductAmount = BigDecimal.ZERO;
    /**
     * When the point exchange rule has type 1, DiscountCalculator enables point use only if this
     * is above zero.
     */
    public static BigDecimal customerPointAmount = BigDecimal.ZERO;
    public static Long customerPassProductUid;

    private static final long serialVersionUID = -6891101554783502879L;
}
