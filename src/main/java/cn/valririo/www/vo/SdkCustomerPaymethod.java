/*
 * Serializable pay method with a name, an optional integer code, an enable flag, a datetime string
 * and a uid; its equality is by name and code rather than by uid.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class SdkCustomerPaymethod implements Serializable {

    private static final long serialVersionUID = 5061645778121981750L;

    private Integer code;
    private String datetime;
    private int enable;
    private String name;
    private long uid;

    @SuppressWarnings({"SimplifiableIfStatement", "ConstantConditions"})
    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (object.getClass() != SdkCustomerPaymethod.class) {
            return false;
        }

        SdkCustomerPaymethod sdkCustomerPaymethod =
                (SdkCustomerPaymethod) object;

        // A null code counts as 0, so a method with no code equals one with code 0 and the same
        // name.
        int thisCode = (code != null
                ? code.intValue() : 0);
        int otherCode = (sdkCustomerPaymethod.code != null
                ? sdkCustomerPaymethod.code.intValue() : 0);

        // name must be non-null on this side; uid, datetime and enable play no part in equality.
        return (name.equals(sdkCustomerPaymethod.name))
                && (thisCode == otherCode);
    }

    @Override
    public int hashCode() {
        int result = (name != null ? name.hashCode() : 0);
        // Mirrors equals: the name hashes through String.hashCode and a null code adds 0, so equal
        // methods always get equal hashes; a name hash h with code 3 gives 31*h + 3.
        result = 31 * result + (code != null ? code.intValue() : 0);
        return result;
    }

    public Integer getCode() {
        return code;
    }

    public String getDatetime() {
        return datetime;
    }

    public int getEnable() {
        return enable;
    }

    public String getName() {
        return name;
    }

    public long getUid() {
        return uid;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
