/*
 * Holds, for one product, the running best exchange findBestProduct builds: how many units the
 * balance covers, the points they cost, their sell-price total, and the product they came from.
 */
package cn.garravan.valririo.checkout.pointdiscount;

import cn.garravan.valririo.checkout.promotion.PointExchangeProduct;

import java.math.BigDecimal;

class PointExchangeCandidate {
    private long productUid;
    /**
     * Package-private, unlike the other fields, so ProductDiscountComparator reads it directly; it
     * has a setter but no getter.
     */
    BigDecimal discountAmount;
    private BigDecimal exchangedQuantity;
    private BigDecimal exchangedPoints;
    private PointExchangeProduct product;

    public PointExchangeCandidate(long productUid, BigDecimal discountAmount, BigDecimal exchangedQuantity, BigDecimal exchangedPoints, PointExchangeProduct product) {
        this.productUid = productUid;
        this.discountAmount = discountAmount;
        this.exchangedQuantity = exchangedQuantity;
        this.exchangedPoints = exchangedPoints;
        this.product = product;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setExchangedQuantity(BigDecimal exchangedQuantity) {
        this.exchangedQuantity = exchangedQuantity;
    }

    public void setExchangedPoints(BigDecimal exchangedPoints) {
        this.exchangedPoints = exchangedPoints;
    }

    public BigDecimal getExchangedQuantity() {
        return exchangedQuantity;
    }

    public BigDecimal getExchangedPoints() {
        return exchangedPoints;
    }

    public PointExchangeProduct getProduct() {
        return product;
    }

    public long getProductUid() {
        return productUid;
    }
}
