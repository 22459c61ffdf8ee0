/*
 * Holds one line of a network order. Product name, barcode, price, quantity, discount and totals
 * are strings under fixed JSON keys, alongside an attribute list, customer-discount and
 * customer-price values, a promotion rule uid, a customer-point flag and a comment. The only
 * constructor sets every field except the attribute list. The class has no equals or hashCode, so
 * items compare by reference.
 */
package cn.valririo.www.vo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * 来自服务器网络订单项
 */

public class SdkSocketOrderItem implements Serializable {
    private static final long serialVersionUID = 2817048333943413093L;

    @SerializedName("productName")
    private String productName;
    @SerializedName("productBarcode")
    private String productBarcode;
    @SerializedName("productPrice")
    private String productPrice;
    @SerializedName("productQuantity")
    private String productQuantity;
    /**
     * The constructor always assigns productDiscount from its argument, which replaces this "100"
     * initializer. A null argument therefore leaves this field null.
     */
    @SerializedName("productDiscount")
    private String productDiscount = "100";
    @SerializedName("productTotalAmount")
    private String productTotalAmount;
    @SerializedName("productTotalProfit")
    private String productTotalProfit;
    /**
     * This list is not a constructor parameter, so it stays null until setSdkProductAttributes is
     * called.
     */
    @SerializedName("orderItemAttributes")
    private List<SdkProductAttribute> sdkProductAttributes;

    private boolean isCustomerDiscount;
    /**
     * customerDiscount and customerPrice are BigDecimal, while productPrice and productDiscount
     * are strings. Code that mixes them must parse the string side first.
     */
    private BigDecimal customerDiscount;
    private BigDecimal customerPrice;
    private long promotionRuleUid;
    private boolean isCustomerPoint;

    private String comment;

    /**
     * Price, quantity, discount, total amount and total profit are consecutive String parameters,
     * so swapping two of them still compiles and silently stores wrong values.
     */
    public SdkSocketOrderItem(String productName, String productBarcode, String productPrice, String productQuantity, String productDiscount, String productTotalAmount, String productTotalProfit, boolean isCustomerDiscount, BigDecimal customerDiscount, BigDecimal customerPrice, long promotionRuleUid, boolean isCustomerPoint, String comment) {
        this.productName = productName;
        this.productBarcode = productBarcode;
        this.productPrice = productPrice;
        this.productQuantity = productQuantity;
        this.productDiscount = productDiscount;
        this.productTotalAmount = productTotalAmount;
        this.productTotalProfit = productTotalProfit;
        this.isCustomerDiscount = isCustomerDiscount;
        this.customerDiscount = customerDiscount;
        this.customerPrice = customerPrice;
        this.promotionRuleUid = promotionRuleUid;
        this.isCustomerPoint = isCustomerPoint;
        this.comment = comment;
    }

    public String getComment() {
        return comment;
    }

    public BigDecimal getCustomerDiscount() {
        return customerDiscount;
    }

    public BigDecimal getCustomerPrice() {
        return customerPrice;
    }

    public boolean getIsCustomerDiscount() {
        return isCustomerDiscount;
    }

    public boolean getIsCustomerPoint() {
        return isCustomerPoint;
    }

    public String getProductBarcode() {
        return productBarcode;
    }

    public String getProductDiscount() {
        return productDiscount;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public String getProductTotalAmount() {
        return productTotalAmount;
    }

    public String getProductTotalProfit() {
        return productTotalProfit;
    }

    public long getPromotionRuleUid() {
        return promotionRuleUid;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCustomerDiscount(BigDecimal customerDiscount) {
        this.customerDiscount = customerDiscount;
    }

    public void setCustomerPrice(BigDecimal customerPrice) {
        this.customerPrice = customerPrice;
    }

    public void setIsCustomerDiscount(boolean isCustomerDiscount) {
        this.isCustomerDiscount = isCustomerDiscount;
    }

    public void setIsCustomerPoint(boolean isCustomerPoint) {
        this.isCustomerPoint = isCustomerPoint;
    }

    public void setProductBarcode(String productBarcode) {
        this.productBarcode = productBarcode;
    }

    public void setProductDiscount(String productDiscount) {
        this.productDiscount = productDiscount;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public void setProductTotalAmount(String productTotalAmount) {
        this.productTotalAmount = productTotalAmount;
    }

    public void setProductTotalProfit(String productTotalProfit) {
        this.productTotalProfit = productTotalProfit;
    }

    public void setPromotionRuleUid(long promotionRuleUid) {
        this.promotionRuleUid = promotionRuleUid;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }
}
