/*
 * A receipt record holding its products, restaurant tables, customer, count, amount, status and
 * cashier. It is serializable and sortable. compareTo orders receipts by mark number and then by
 * time. The two clone methods build copies whose lists and table objects can be changed without
 * touching the source.
 */
package cn.valririo.www.mo;

import cn.valririo.www.log.DebugLog;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkRestaurantTable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class HangReceipt implements Serializable, Comparable<HangReceipt> {
    private static final long serialVersionUID = 6959360102096654111L;
    private long uid;

    private String datetime;
    /**
     * 标记项
     */
    private String markNO = "0";

    private List<Product> products;
    private int cnt = 0;
    private BigDecimal amount = BigDecimal.ZERO;
    private Integer flag = 0;
    private SdkCustomer sdkCustomer;
    private List<SdkRestaurantTable> sdkRestaurantTables;
    private long sameId;
    // 餐桌或订单状态
    private int status;
    private String tableUids;
    private String servingTime;
    //收银员
    private long cashierUid;

    public HangReceipt() {
    }

    /**
     * Keeps the given lists by reference. cnt and amount are not derived from the products; they
     * stay at 0 and BigDecimal.ZERO until set.
     */
    public HangReceipt(long uid, String datetime, String markNo, List<Product> products, SdkCustomer sdkCustomer, List<SdkRestaurantTable> sdkRestaurantTables) {
        this.uid = uid;
        this.datetime = datetime;
        this.markNO = markNo;
        this.products = products;
        this.sdkCustomer = sdkCustomer;
        setSdkRestaurantTables(sdkRestaurantTables);
    }

    @Override
    public int compareTo(HangReceipt another) {
        // Both keys are compared as strings, so markNO "10" sorts before "9". Only equal mark
        // numbers fall back to datetime. A null markNO or datetime on either side throws
        // NullPointerException.
        int r = this.markNO.compareTo(another.markNO);
        if (r == 0) {
            return this.datetime.compareTo(another.datetime);
        }
        return r;
    }

    /**
     * Builds an independent copy, with each product copied through deepCopy and each table through
     * clone. sdkCustomer, tableUids and cashierUid are not set on the result, so they keep their
     * defaults. products must be non-null, because it is looped over without a check.
     */
    public HangReceipt deepClone() {
        HangReceipt hangReceipt = new HangReceipt();
        hangReceipt.setUid(uid);
        hangReceipt.setDatetime(datetime);
        hangReceipt.setMarkNO(markNO);

        List<Product> copyProducts = new ArrayList<>();
        for (Product product : products) {
            Product copyProduct = product.deepCopy();
            copyProducts.add(copyProduct);
        }
        hangReceipt.setProducts(copyProducts);

        List<SdkRestaurantTable> copyTables = new ArrayList<>();
        // When the source has no table list, the copy's list stays null rather than empty. A table
        // whose clone throws is logged and left out, so the copy can hold fewer tables than the
        // source.
        if (sdkRestaurantTables != null) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                try {
                    copyTables.add((SdkRestaurantTable) sdkRestaurantTable.clone());
                } catch (CloneNotSupportedException e) {
                    DebugLog.logException(e);
                }
            }
            hangReceipt.setSdkRestaurantTables(copyTables);
        }

        hangReceipt.setCnt(cnt);
        // BigDecimal is immutable, and adding zero yields an equal value with the same scale; for
        // example 12.50 stays 12.50.
        hangReceipt.setAmount(amount.add(BigDecimal.ZERO));
        hangReceipt.setSameId(sameId);
        hangReceipt.setStatus(status);
        hangReceipt.setFlag(flag);
        hangReceipt.setServingTime(servingTime);

        return hangReceipt;
    }

    /**
     * Copies the same fields as deepClone but also carries cashierUid. products is left null, and
     * sdkCustomer and tableUids are not copied.
     */
    public HangReceipt deepCloneWithoutProducts() {
        HangReceipt hangReceipt = new HangReceipt();
        hangReceipt.setUid(uid);
        hangReceipt.setDatetime(datetime);
        hangReceipt.setMarkNO(markNO);

        List<SdkRestaurantTable> copyTables = new ArrayList<>();
        if (sdkRestaurantTables != null) {
            for (SdkRestaurantTable sdkRestaurantTable : sdkRestaurantTables) {
                try {
                    copyTables.add((SdkRestaurantTable) sdkRestaurantTable.clone());
                } catch (CloneNotSupportedException e) {
                    DebugLog.logException(e);
                }
            }
            hangReceipt.setSdkRestaurantTables(copyTables);
        }

        hangReceipt.setCnt(cnt);
        hangReceipt.setAmount(amount.add(BigDecimal.ZERO));
        hangReceipt.setSameId(sameId);
        hangReceipt.setStatus(status);
        hangReceipt.setFlag(flag);
        hangReceipt.setServingTime(servingTime);
        hangReceipt.setCashierUid(cashierUid);

        return hangReceipt;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public long getCashierUid() {
        return cashierUid;
    }

    public int getCnt() {
        return cnt;
    }

    public String getDatetime() {
        return datetime;
    }

    public Integer getFlag() {
        return flag;
    }

    public String getMarkNO() {
        return markNO;
    }

    public List<Product> getProducts() {
        return products;
    }

    public long getSameId() {
        return sameId;
    }

    public SdkCustomer getSdkCustomer() {
        return sdkCustomer;
    }

    public List<SdkRestaurantTable> getSdkRestaurantTables() {
        return sdkRestaurantTables;
    }

    public String getServingTime() {
        return servingTime;
    }

    public int getStatus() {
        return status;
    }

    public String getTableUids() {
        return tableUids;
    }

    public long getUid() {
        return uid;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setCashierUid(long cashierUid) {
        this.cashierUid = cashierUid;
    }

    public void setCnt(int cnt) {
        this.cnt = cnt;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public void setMarkNO(String markNO) {
        this.markNO = markNO;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public void setSameId(long sameId) {
        this.sameId = sameId;
    }

    public void setSdkCustomer(SdkCustomer sdkCustomer) {
        this.sdkCustomer = sdkCustomer;
    }

    public void setSdkRestaurantTables(List<SdkRestaurantTable> sdkRestaurantTables) {
        this.sdkRestaurantTables = sdkRestaurantTables;
    }

    public void setServingTime(String servingTime) {
        this.servingTime = servingTime;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTableUids(String tableUids) {
        this.tableUids = tableUids;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
