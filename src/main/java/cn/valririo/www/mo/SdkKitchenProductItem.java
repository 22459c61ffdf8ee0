/*
 * Serializable holder for one kitchen product item: its uid and order uid, name, price, quantity,
 * a datetime string, remarks and a list of product attributes. Values enter through the full
 * constructor or the setters and are returned unchanged by the getters.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkProductAttribute;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class SdkKitchenProductItem implements Serializable {
    private static final long serialVersionUID = -5854722148136082176L;
    private long uid;
    private long orderUid;
    private String name;
    private BigDecimal price;
    private BigDecimal qty;
    private String datetime;
    private String remarks;
    private List<SdkProductAttribute> sdkProductAttributes;

    /**
     * Leaves every field at its default (0 or null), to be filled through the setters.
     */
    public SdkKitchenProductItem() {
    }

    /**
     * Stores each argument as given. The attribute list is kept by reference, so later changes to
     * the caller's list show through getSdkProductAttributes.
     */
    public SdkKitchenProductItem(long uid, long orderUid, String name, BigDecimal price,
                                 BigDecimal qty, String datetime, String remarks,
                                 List<SdkProductAttribute> sdkProductAttributes) {
        this.uid = uid;
        this.orderUid = orderUid;
        this.name = name;
        this.price = price;
        this.qty = qty;
        this.datetime = datetime;
        this.remarks = remarks;
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getName() {
        return name;
    }

    public long getOrderUid() {
        return orderUid;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public BigDecimal getQty() {
        return qty;
    }

    public String getRemarks() {
        return remarks;
    }

    public List<SdkProductAttribute> getSdkProductAttributes() {
        return sdkProductAttributes;
    }

    public long getUid() {
        return uid;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderUid(long orderUid) {
        this.orderUid = orderUid;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public void setQty(BigDecimal qty) {
        this.qty = qty;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setSdkProductAttributes(List<SdkProductAttribute> sdkProductAttributes) {
        this.sdkProductAttributes = sdkProductAttributes;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    /**
     * Prints every field except the attribute list, under the label SdkProductItem.
     */
    @Override
    public String toString() {
        return "SdkProductItem [uid=" + uid + ", orderUid=" + orderUid + ", name=" + name
                + ", price=" + price + ", qty=" + qty + ", datetime=" + datetime + ", remarks="
                + remarks + "]";
    }

}
