package cn.valririo.www.service.bean;

import cn.garravan.valririo.checkout.vo.BasketItemDiscount;
import cn.valririo.www.vo.SdkCustomer;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * The sale shown on the customer display: its customer, total and discounted items. Travels as
 * the "salesData" extra of the cn.valririo.www.display broadcast.
 */
public class SalesData implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCustomer sdkCustomer;
    private BigDecimal total;
    private List<BasketItemDiscount> basketItemDiscounts;

    public SalesData(SdkCustomer sdkCustomer, BigDecimal total, List<BasketItemDiscount> basketItemDiscounts) {
        this.sdkCustomer = sdkCustomer;
        this.total = total;
        this.basketItemDiscounts = basketItemDiscounts;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public List<BasketItemDiscount> getBasketItemDiscounts() {
        return basketItemDiscounts;
    }
}
