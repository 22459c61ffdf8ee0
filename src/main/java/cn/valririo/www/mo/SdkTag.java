/*
 * Holds a named tag with a price. Two tags are equal when their names match, whatever their
 * prices, and hashCode follows the name to stay consistent.
 */
package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkTag implements Serializable {
    private static final long serialVersionUID = -3918326311495293385L;
    private String name;
    private BigDecimal price;

    public SdkTag(String name, BigDecimal price) {
        this.name = name;
        this.price = price;
    }

    public SdkTag deepCopy() {
        // Passes the same name and price, both immutable types, so later setter calls on either
        // tag do not affect the other.
        return new SdkTag(name, price);
    }

    @Override
    public boolean equals(Object o) {

        if (o instanceof SdkTag) {
            if (this == o) {
                return true;
            } else {
                // Price is not compared, so SdkTag("ice", 1) equals SdkTag("ice", 2). getName() is
                // called on the other tag, so its name must be non-null.
                return ((SdkTag) o).getName().equals(this.name);
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    @Override
    public String toString() {
        return "SdkTag[name:" + name + ", price:" + price + "]";
    }
}
