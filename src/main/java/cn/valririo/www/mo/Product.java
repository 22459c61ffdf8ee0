/*
 * Represents one sale line: an SdkProduct with quantity, chosen unit, manual and promotion
 * discounts, remarks, attribute tags and hang item and receipt uids. Two lines count as the same
 * when isAllSameProduct agrees on product, remarks, tags, discounts, temp flag and both hang uids.
 * equals and hashCode build on that check, so matching lines can be found in hashed collections.
 * deepCopy produces a line that shares the SdkProduct but has its own tag list. getBaseUnitQty
 * converts the quantity into the base unit through the selected unit's exchange quantity.
 */
package cn.valririo.www.mo;

import cn.garravan.valririo.checkout.vo.DiscountType;
import cn.valririo.www.net2.DecimalUtil;
import cn.valririo.www.vo.SdkCustomerPassProductCost;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkProductAttribute;
import cn.valririo.www.vo.SdkProductUnit;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Product implements Serializable, Comparable<Product> {

    public static final int MANUALDIACOUNTTYPE_DIS = 0;
    public static final int MANUALDIACOUNTTYPE_MIN = 1;
    public static final int FLAG_STOCK_RESET = -993684;
    private static final long serialVersionUID = 823945L;
    private BigDecimal amount;
    /**
     * Starts as a list holding only DiscountType.NONE. isDiscountsEquals compares it as a set, and
     * deepCopy hands the same list object to the copy.
     */
    private List<DiscountType> discountTypes;
    private Integer flag;
    /**
     * Both hang uids must match for isAllSameProduct, and both feed hashCode.
     */
    private long hangItemUid;
    private long hangReceiptUid;
    private boolean hasMore;
    /**
     * 手动折扣
     */
    private BigDecimal manualDiscount = DecimalUtil.HUNDRED;
    /**
     * 促销折扣
     */
    private BigDecimal promotionDiscount = DecimalUtil.HUNDRED;
    /**
     * 折扣类型 0 : 折扣 1 : 金额
     */
    private int manualDiacountType = MANUALDIACOUNTTYPE_DIS;

    /**
     * Starts at zero from the constructor; deepCopy calls add on it, so it must stay non-null.
     */
    private BigDecimal oldStock;
    private String productUnitName;
    /**
     * Null or 0 means the quantity is already in the base unit. Otherwise getBaseUnitQty looks
     * this uid up among the product's units.
     */
    private Long productUnitUid;
    /**
     * 对应促销的UID
     */
    private long promotionUid;
    private BigDecimal qty;
    /**
     * 商品备注
     */
    private String remarks;
    private SdkCustomerPassProductCost sdkCustomerPassProductCost;
    private SdkGuider sdkGuider;
    /**
     * POS商品对象
     */
    private SdkProduct sdkProduct;
    /**
     * 临时条目
     */
    private boolean isTemp = false;
    private String servingtime;
    private String showBarcode;
    private BigDecimal showMinPrice;
    private BigDecimal showMaxPrice;
    /**
     * Compared order-insensitively by isTagEquals, where a null list counts the same as an empty
     * one.
     */
    private List<SdkProductAttribute> tags;

    /**
     * Gives every line non-null remarks, tags, discount types and old stock, so the comparison
     * methods and deepCopy can dereference them. sdkProduct and qty are stored as given and later
     * dereferenced by compareTo, deepCopy and getBaseUnitQty.
     */
    public Product(SdkProduct sdkProduct, BigDecimal qty) {
        this.sdkProduct = sdkProduct;
        this.qty = qty;
        this.remarks = "";
        tags = new ArrayList<>();
        discountTypes = new ArrayList<>();
        discountTypes.add(DiscountType.NONE);
        manualDiscount = DecimalUtil.HUNDRED;
        manualDiacountType = MANUALDIACOUNTTYPE_DIS;
        oldStock = BigDecimal.ZERO;
        flag = 0;
    }

    /**
     * The manual discount decides which fields are compared. Only when both lines sit at the
     * default of 100 do the promotion discount and discount types matter; a null argument gives
     * false.
     */
    private boolean isDiscountsEquals(Product product) {
        if (product == null) {
            return false;
        } else {
            boolean result = true;
            // Neither line has a manual discount. The promotion discounts are compared by value
            // through compareTo, so 100 and 100.00 match.
            if (manualDiscount.compareTo(DecimalUtil.HUNDRED) == 0 && product.manualDiscount.compareTo(DecimalUtil.HUNDRED) == 0) {
                if (promotionDiscount.compareTo(product.promotionDiscount) == 0) {
                    // containsAll in both directions compares the lists as sets: order is ignored,
                    // and [NONE] matches [NONE, NONE].
                    if (!discountTypes.containsAll(product.discountTypes) || !product.discountTypes.containsAll(discountTypes)) {
                        result = false;
                    }
                } else {
                    result = false;
                }
            } else if (manualDiscount.compareTo(product.manualDiscount) != 0) {
                result = false;
            }

            return result;
        }
    }

    @Override
    public int compareTo(Product another) {
        // Ordering depends only on sdkProduct, so lines that differ only in remarks, tags or
        // discounts sort next to each other.
        return this.sdkProduct.compareTo(another.sdkProduct);
    }

    /**
     * Quantity, both discounts and old stock are rebuilt through add, so these four must be
     * non-null. sdkProduct, the discountTypes list, the guider and the pass cost are shared with
     * the original. isTemp, hasMore, showBarcode and the show prices are not carried over, so the
     * copy keeps their defaults.
     */
    public Product deepCopy() {
        BigDecimal deepQty = this.qty.add(new BigDecimal(0));
        // The constructor resets discount types to [NONE]; setDiscountTypes below replaces that
        // with this line's list.
        Product product = new Product(sdkProduct, deepQty);
        product.setAmount(amount);
        product.setDiscountTypes(discountTypes);
        product.setManualDiscount(manualDiscount.add(BigDecimal.ZERO));
        product.setManualDiacountType(manualDiacountType);
        product.setPromotionDiscount(promotionDiscount.add(BigDecimal.ZERO));
        product.setPromotionUid(promotionUid);
        product.setRemarks(remarks);
        product.setOldStock(oldStock.add(BigDecimal.ZERO));
        product.setFlag(flag);
        product.setServingtime(servingtime);
        product.setHangItemUid(hangItemUid);
        // A fresh ArrayList, so adding or removing tags on the copy leaves the original's list
        // unchanged, while the attribute objects themselves are shared.
        ArrayList<SdkProductAttribute> deepCopyTags = new ArrayList<SdkProductAttribute>();

        if (tags != null) {
            for (SdkProductAttribute attr : tags) {
                deepCopyTags.add(attr);
            }
        }

        product.setTags(deepCopyTags);
        product.setSdkCustomerPassProductCost(sdkCustomerPassProductCost);
        product.setSdkGuider(sdkGuider);
        product.setHangReceiptUid(hangReceiptUid);
        product.setProductUnitUid(productUnitUid);
        product.setProductUnitName(productUnitName);

        return product;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || !(o instanceof Product)) {
            return false;
        }
        return isAllSameProduct((Product) o);
    }

    @Override
    public int hashCode() {
        // Only fields that isAllSameProduct compares exactly; null and "" remarks both hash to 0.
        int result = remarks == null ? 0 : remarks.hashCode();
        // Only the size is hashed, because isTagEquals ignores tag order.
        result = 31 * result + (tags == null ? 0 : tags.size());
        result = 31 * result + (isTemp ? 1 : 0);
        result = 31 * result + (int) (hangReceiptUid ^ (hangReceiptUid >>> 32));
        result = 31 * result + (int) (hangItemUid ^ (hangItemUid >>> 32));
        return result;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Returns qty unchanged when it is zero or no unit is chosen (null or 0). Otherwise it
     * multiplies by the matching unit's exchange quantity; for example, qty 2 of a unit with
     * exchange quantity 12 gives 24. If no unit matches, qty is returned as is.
     */
    public BigDecimal getBaseUnitQty() {
        if (qty.compareTo(BigDecimal.ZERO) == 0
                || productUnitUid == null
                || productUnitUid == 0) {
            return qty;
        }

        // Walks the product's unit list; the first unit whose synced uid equals productUnitUid
        // decides the factor.
        for (SdkProductUnit item : sdkProduct.getSdkProductUnits()) {
            if (item.getSyncProductUnit().getUid() == productUnitUid) {
                return qty.multiply(item.getExchangeQuantity());
            }
        }
        return qty;
    }

    public List<DiscountType> getDiscountTypes() {
        return discountTypes;
    }

    public Integer getFlag() {
        return flag;
    }

    public long getHangItemUid() {
        return hangItemUid;
    }

    public long getHangReceiptUid() {
        return hangReceiptUid;
    }

    public boolean getIsTemp() {
        return isTemp;
    }

    public int getManualDiacountType() {
        return manualDiacountType;
    }

    public BigDecimal getManualDiscount() {
        return manualDiscount;
    }

    public BigDecimal getOldStock() {
        return oldStock;
    }

    public String getProductUnitName() {
        return productUnitName;
    }

    public Long getProductUnitUid() {
        return productUnitUid;
    }

    public BigDecimal getPromotionDiscount() {
        return promotionDiscount;
    }

    public long getPromotionUid() {
        return promotionUid;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public String getRemarks() {
        return remarks;
    }

    public SdkCustomerPassProductCost getSdkCustomerPassProductCost() {
        return sdkCustomerPassProductCost;
    }

    public SdkGuider getSdkGuider() {
        return sdkGuider;
    }

    public SdkProduct getSdkProduct() {
        return sdkProduct;
    }

    public String getServingtime() {
        return servingtime;
    }

    public String getShowBarcode() {
        return showBarcode;
    }

    public BigDecimal getShowMaxPrice() {
        return showMaxPrice;
    }

    public BigDecimal getShowMinPrice() {
        return showMinPrice;
    }

    public List<SdkProductAttribute> getTags() {
        return tags;
    }

    /**
     * Every check must pass for two lines to count as one. The null check comes first, so no field
     * of a null argument is read.
     */
    public boolean isAllSameProduct(Product product) {
        if (product != null
                && this.sdkProduct.equals(product.sdkProduct)
                && isRemarksEquals(product.getRemarks())
                && isTagEquals(product.getTags())
                && isDiscountsEquals(product)
                && isTemp == product.isTemp
                && hangReceiptUid == product.hangReceiptUid
                && hangItemUid == product.hangItemUid) {
            return true;
        }

        return false;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    /**
     * Treats null and the empty string as the same remark. For example, null vs "" is true, null
     * vs "x" is false, and two non-null strings compare with equals.
     */
    public boolean isRemarksEquals(String otherMark) {
        if (remarks != null && otherMark != null) {
            if (remarks.equals(otherMark)) {
                return true;
            }
        } else if ((remarks == null || remarks.equals("")) && (otherMark == null || otherMark.equals(""))) {

            return true;
        }
        return false;
    }

    /**
     * Looser than isAllSameProduct: only the SdkProduct is compared, ignoring remarks, tags,
     * discounts and hang uids.
     */
    public boolean isSameProduct(Product product) {
        if (product == null) {
            return false;
        } else {
            return this.sdkProduct.equals(product.sdkProduct);
        }
    }

    /**
     * When both lists have entries, sizes must match and each of this line's tags must be
     * contained (by equals) in the other, in any order. Otherwise both must be null or empty, so
     * null and [] match.
     */
    public boolean isTagEquals(List<SdkProductAttribute> other) {
        if (tags != null && tags.size() > 0 && other != null && other.size() > 0) {
            if (tags.size() == other.size()) {
                for (SdkProductAttribute tag : tags) {
                    if (!other.contains(tag)) {
                        return false;
                    }
                }
            } else {
                return false;
            }

            return true;
        } else return (tags == null || tags.size() == 0) && (other == null || other.size() == 0);
    }

    public void setAmount(BigDecimal amoutn) {
        this.amount = amoutn;
    }

    public void setDiscountTypes(List<DiscountType> discountTypes) {
        this.discountTypes = discountTypes;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setHangItemUid(long hangItemUid) {
        this.hangItemUid = hangItemUid;
    }

    public void setHangReceiptUid(long hangReceiptUid) {
        this.hangReceiptUid = hangReceiptUid;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setIsTemp(boolean isTemp) {
        this.isTemp = isTemp;
    }

    public void setManualDiacountType(int manualDiacountType) {
        this.manualDiacountType = manualDiacountType;
    }

    public void setManualDiscount(BigDecimal manualDiscount) {
        this.manualDiscount = manualDiscount;
    }

    public void setOldStock(BigDecimal oldStock) {
        this.oldStock = oldStock;
    }

    public void setProductUnitName(String productUnitName) {
        this.productUnitName = productUnitName;
    }

    public void setProductUnitUid(Long productUnitUid) {
        this.productUnitUid = productUnitUid;
    }

    public void setPromotionDiscount(BigDecimal promotionDiscount) {
        this.promotionDiscount = promotionDiscount;
    }

    public void setPromotionUid(long promotionUid) {
        this.promotionUid = promotionUid;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkCustomerPassProductCost(SdkCustomerPassProductCost sdkCustomerPassProductCost) {
        this.sdkCustomerPassProductCost = sdkCustomerPassProductCost;
    }

    public void setSdkGuider(SdkGuider sdkGuider) {
        this.sdkGuider = sdkGuider;
    }

    public void setSdkProduct(SdkProduct sdkProduct) {
        this.sdkProduct = sdkProduct;
    }

    public void setServingtime(String servingtime) {
        this.servingtime = servingtime;
    }

    public void setShowBarcode(String showBarcode) {
        this.showBarcode = showBarcode;
    }

    public void setShowMaxPrice(BigDecimal showMaxPrice) {
        this.showMaxPrice = showMaxPrice;
    }

    public void setShowMinPrice(BigDecimal showMinPrice) {
        this.showMinPrice = showMinPrice;
    }

    public void setTags(List<SdkProductAttribute> tags) {
        this.tags = tags;
    }
}
