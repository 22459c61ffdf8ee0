/*
 * Holds a product's detail fields with Lombok getters and setters, and can be serialized and
 * cloned.
 */
package cn.garravan.valririo.checkout.promotion;

import java.io.Serializable;
import java.math.BigDecimal;

@lombok.Getter
@lombok.Setter
public class ProductDetail implements Serializable, Cloneable {
    private static final long serialVersionUID = -2052968007679311623L;
    private String description;
    private int enable;
    private BigDecimal price;
    private long productUid;
    private long uid;
    private int taxType;
    private int stockLimit;
    private long sourceUid;

    /**
     * Object.clone makes a shallow field copy; it is made public so callers outside the class can
     * copy a detail.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
