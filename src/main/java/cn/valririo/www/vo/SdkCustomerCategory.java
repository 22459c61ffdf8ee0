/*
 * Serializable customer category with a name and a BigDecimal discount, compared and hashed by uid
 * only.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

public class SdkCustomerCategory implements Serializable {

    private static final long serialVersionUID = 9015229984842744609L;
    private BigDecimal discount;

    private String name;

    private long uid;

    /**
     * Leaves name and discount null; equality still works, since it needs nothing but uid.
     */
    public SdkCustomerCategory(long uid) {
        this.uid = uid;
    }

    public SdkCustomerCategory(final long uid,
                               final String name,
                               final BigDecimal discount) {
        this.uid = uid;
        this.name = name;
        this.discount = discount;
    }

    @SuppressWarnings("SimplifiableIfStatement")
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        // Exact class check, so a subclass instance never equals an SdkCustomerCategory, even with
        // the same uid.
        if (object.getClass() != SdkCustomerCategory.class) {
            return false;
        }

        return (((SdkCustomerCategory) object).uid
                == this.uid);
    }

    @Override
    public int hashCode() {
        // Folds the high half of uid into the low half, so equal uids always share a hash.
        return (int) (uid ^ (uid >>> 32));
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
