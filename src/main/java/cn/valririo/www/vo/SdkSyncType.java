/*
 * Lists numbered sync type codes as public static ints, grouped in blocks of ten per kind of
 * record: products 10 to 14, categories 20 to 21, and so on up to suppliers 80 to 81. Within a
 * block the last digit is 0 for add and 1 for update, while 12 to 14 mark product stock flows. An
 * instance pairs one such number with an id and an action text.
 */
package cn.valririo.www.vo;

/**
 * Instances do not look up the constants, so callers have to compare getNumber against them
 * themselves.
 */
public class SdkSyncType {
    //0增加，1修改

    //10-19
    /**
     * 商品，增加
     */
    public static int NUMBER_PRODUCT_ADD = 10;

    /**
     * 商品，更新
     */
    public static int NUMBER_PRODUCT_UPDATE = 11;

    /**
     * 库存进货流水
     */
    public static int NUMBER_PRODUCT_STOCKFLOW_IN = 12;

    /**
     * 库存销货流水
     */
    public static int NUMBER_PRODUCT_STOCKFLOW_OUT = 13;

    /**
     * 库存退货流水
     */
    public static int NUMBER_PRODUCT_STOCKFLOW_REFUND = 14;

    //20-29
    /**
     * 商品类型，增加
     */
    public static int NUMBER_CATEGORY_ADD = 20;

    /**
     * 商品类型，更新
     */
    public static int NUMBER_CATEGORY_UPDATE = 21;

    //30-39
    /**
     * 客户，登记
     */
    public static int NUMBER_CUSTOMER_ADD = 30;

    /**
     * 客户，更新
     */
    public static int NUMBER_CUSTOMER_UPDATE = 31;

    //40-49
    /**
     * 收银员，增加
     */
    public static int NUMBER_CASHIER_ADD = 40;

    /**
     * 收银员，更新
     */
    public static int NUMBER_CASHIER_UPDATE = 41;

    //50-59
    /**
     * 导购员，增加
     */
    public static int NUMBER_GUIDER_ADD = 50;

    /**
     * 导购员，更新
     */
    public static int NUMBER_GUIDER_UPDATE = 51;

    //60-69
    /**
     * 优惠券/活动，增加
     */
    public static int NUMBER_PROMOTION_ADD = 60;

    /**
     * 优惠券/活动，更新
     */
    public static int NUMBER_PROMOTION_UPDATE = 61;

    //70-79
    /**
     * 桌台，增加
     */
    public static int NUMBER_RESTAURANTTABLE_ADD = 70;

    /**
     * 桌台，更新
     */
    public static int NUMBER_RESTAURANTTABLE_UPDATE = 71;

    //80-89
    /**
     * 供应商，增加
     */
    public static int NUMBER_SUPPLIER_ADD = 80;

    /**
     * 供应商，更新
     */
    public static int NUMBER_SUPPLIER_UPDATE = 81;

    private long id;

    /**
     * Meant to hold one of the codes above; nothing checks that it does.
     */
    private int number;

    /**
     * Free text describing the action, stored as given.
     */
    private String action;

    /**
     * Any int is accepted as the number, including values outside the declared blocks.
     */
    public SdkSyncType(long id, int number, String action) {
        this.id = id;
        this.number = number;
        this.action = action;
    }

    public String getAction() {
        return action;
    }

    public long getId() {
        return id;
    }

    public int getNumber() {
        return number;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
