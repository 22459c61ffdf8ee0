package cn.valririo.www.service.bean;

/**
 * What the customer display is to show, sent by ShowDataClient as JSON: a show type, the sale
 * (null when there is none) and the time it was made.
 */
public class SdkShowData {
    private int showType;
    private SalesData salesData;
    private String datetime;

    public SdkShowData(int showType, SalesData salesData, String datetime) {
        this.showType = showType;
        this.salesData = salesData;
        this.datetime = datetime;
    }
}
