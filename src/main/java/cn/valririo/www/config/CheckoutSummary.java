/*
 * Plain holder pairing a checkout amount with its product list; setters keep the passed references
 * without copying, and both fields stay null until set.
 */
package cn.valririo.www.config;

import cn.valririo.www.mo.Product;

import java.math.BigDecimal;
import java.util.List;

public class CheckoutSummary {

    BigDecimal amount;
    List<Product> products;

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public List<Product> getProducts() {
        return products;
    }
}
